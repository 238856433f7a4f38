/*
 * Robolectric tests of the story list screen. They cover the drawer and the empty player panel at
 * start, paging of the audio list as it scrolls, topic and top-story lists chosen from the drawer,
 * toolbar search, and what appears when the first page cannot be fetched. The tests reach the list
 * through inherited helpers such as startStoryList, awaitStories and storyList. They drive it by
 * scrolling the RecyclerView, clicking drawer rows or calling doAction. storyListEmptyAndIdle
 * builds the condition for lists that should end up empty.
 */
package com.quarivel.npr.publicradioplayer;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.quarivel.npr.publicradioplayer.adapter.AdapterStoryRecycler;
import com.quarivel.npr.publicradioplayer.api.NPR;
import com.quarivel.npr.publicradioplayer.data.Story;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class StoryListTest extends AppTest {

    @Test
    public void startShowsDrawerAndEmptyPlayerPanel() {
        StoryListActivity activity = startStoryList();

        ListView drawer = (ListView) activity.findViewById(R.id.list_slidermenu);
        // The titles are checked at fixed drawer positions, so any change to the menu order breaks
        // these assertions.
        assertEquals(21, drawer.getAdapter().getCount());
        assertEquals("Top Stories", menuTitle(drawer, 0));
        assertEquals("Books", menuTitle(drawer, 16));
        assertEquals("Live Radio", menuTitle(drawer, 19));
        assertEquals("Settings", menuTitle(drawer, 20));
        assertEquals("No media", text(activity, R.id.playerTitle));
    }

    @Test
    public void audioListPagesWhileFullAndStopsAfterShortPage() throws Exception {
        StoryListActivity activity = startStoryList();
        List<Story> stories = awaitStories(activity, NPR.PER_PAGE);
        assertEquals(NPR.PER_PAGE, stories.size());

        // the stand-in holds 26 stories with audio: a full page, then a short one
        RecyclerView recycler = storyList(activity).getRecyclerView();
        // Scrolling to the last row of a full page asks for page 2. The total of 26 below means
        // page 2 held 26 minus NPR.PER_PAGE stories.
        recycler.scrollToPosition(NPR.PER_PAGE - 1);
        stories = awaitStories(activity, 26);
        assertEquals(2, storyList(activity).getPage());
        // Every loaded story must have audio, and the merged pages must stay ordered by compareTo,
        // which StoryRulesTest shows sorts newest first.
        for (int i = 0; i < stories.size(); i++) {
            assertTrue(stories.get(i).hasAudio());
            if (i > 0) {
                assertTrue(stories.get(i - 1).compareTo(stories.get(i)) <= 0);
            }
        }

        // After a short page, scrolling to the end must not fetch a third page, so the page
        // counter stays at 2.
        recycler.scrollToPosition(25);
        awaitStories(activity, 26);
        assertEquals(2, storyList(activity).getPage());

        // the progress row moves to a new holder while an older one still holds it
        AdapterStoryRecycler adapter = (AdapterStoryRecycler) recycler.getAdapter();
        // The progress view is a private field of the fragment. Reflection is used so the same
        // View object can be bound twice.
        View progress = ReflectionHelpers.getField(storyList(activity), "progress");
        adapter.addFooter(progress);
        int footer = adapter.getItemCount() - 1;
        // Each pass binds the footer into a fresh holder and checks that the single progress view
        // now sits in that holder's itemView. Android throws when a View that still has a parent
        // is added again, so the adapter has to move it out of the older holder.
        for (int i = 0; i < 2; i++) {
            RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(recycler, adapter.getItemViewType(footer));
            adapter.onBindViewHolder(holder, footer);
            assertEquals(holder.itemView, progress.getParent());
        }
        adapter.removeFooter(progress);
    }

    @Test
    public void drawerTopicShowsItsStoriesAndTopStoriesShowsAll() throws Exception {
        StoryListActivity activity = startStoryList();
        awaitStories(activity, NPR.PER_PAGE);
        ListView drawer = (ListView) activity.findViewById(R.id.list_slidermenu);

        // Row 2 is clicked by position; every one of its three stories must have the parent U.S.
        drawer.performItemClick(null, 2, 0);
        List<Story> stories = awaitStories(activity, 3);
        assertEquals(3, stories.size());
        for (Story story : stories) {
            assertEquals("U.S.", story.getParent());
        }

        // Top Stories is not limited to audio: finding at least one story without audio tells it
        // apart from the audio list shown at start.
        drawer.performItemClick(null, 0, 0);
        stories = awaitStories(activity, NPR.PER_PAGE);
        boolean withoutAudio = false;
        for (Story story : stories) {
            withoutAudio |= !story.hasAudio();
        }
        assertTrue(withoutAudio);
    }

    @Test
    public void searchShowsMatchingStoriesAndNoMatchLeavesAnEmptyList() throws Exception {
        StoryListActivity activity = startStoryList();
        awaitStories(activity, NPR.PER_PAGE);
        Toolbar toolbar = (Toolbar) activity.findViewById(R.id.toolbar);
        SearchView search = (SearchView) toolbar.getMenu().findItem(R.id.action_search).getActionView();

        // The query is in upper case and the titles are compared in lower case, so the search must
        // ignore case.
        search.setQuery("FERRY", true);
        List<Story> stories = awaitStories(activity, 2);
        assertEquals(2, stories.size());
        for (Story story : stories) {
            assertTrue(story.getTitle().toLowerCase().contains("ferry"));
        }

        // A query that matches nothing must leave an empty list, not the previous results.
        search.setQuery("no such words", true);
        Host.await(storyListEmptyAndIdle(activity));
    }

    @Test
    public void failedFirstPageShowsSavedStoriesOrNothing() throws Exception {
        // The server is stopped before the activity starts, so the first fetch fails with nothing
        // saved yet, and the list ends empty.
        server.stop();
        StoryListActivity activity = startStoryList();
        Host.await(storyListEmptyAndIdle(activity));

        // a run that reached the server saved what it showed
        server = Host.startServer();
        activity.doAction(StoryListActivityInterface.ACTION_LIST_AUDIO);
        awaitStories(activity, NPR.PER_PAGE);

        server.stop();
        // With the server down again, a full page still appears, and it can only come from what
        // the earlier run saved.
        activity.doAction(StoryListActivityInterface.ACTION_LIST_BUSINESS);
        assertEquals(NPR.PER_PAGE, awaitStories(activity, NPR.PER_PAGE).size());
    }

    /**
     * The condition holds when the fragment and its RecyclerView exist, at least one page has been
     * requested, and both the adapter and the fragment's stories are empty. The page check stops
     * it from passing before any load has run.
     */
    private static Callable<Boolean> storyListEmptyAndIdle(StoryListActivity activity) {
        return () -> {
            StoryListFragment list = storyList(activity);
            return list != null && list.getRecyclerView() != null && list.getPage() > 0
                    && list.getRecyclerView().getAdapter().getItemCount() == 0 && stories(list).isEmpty();
        };
    }

    /**
     * Binds a fresh drawer row at position and returns its menuTitle text.
     */
    private static String menuTitle(ListView drawer, int position) {
        View row = drawer.getAdapter().getView(position, null, drawer);
        return ((TextView) row.findViewById(R.id.menuTitle)).getText().toString();
    }
}
