/*
 * Robolectric tests of the story detail screen. On a phone, a tapped row starts
 * StoryDetailActivity; on the tablet layout, the detail fills a pane beside the list; share goes
 * out as a chooser Intent. openDetail builds a StoryDetailActivity from an item_id extra and idles
 * the main looper so posted work finishes before views are read. The detail's add button and the
 * list's badge use the same default playlist and its stored copy, so a change made on one screen
 * is checked on the other. The tests depend on the fixed stories and ids that the test server
 * serves.
 */
package com.quarivel.npr.publicradioplayer;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import com.quarivel.npr.publicradioplayer.api.NPR;
import com.quarivel.npr.publicradioplayer.data.Story;
import com.quarivel.npr.publicradioplayer.view.SlidingDualLayout;
import com.quarivel.playlistmanager.AssetMananger;
import com.quarivel.playlistmanager.data.PlaylistContentProvider;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

public class StoryDetailTest extends AppTest {

    private static StoryDetailActivity openDetail(long id) {
        // StoryDetailActivity gets the story id as a long from the item_id extra, the same key the
        // list's own started Intent carries.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StoryDetailActivity.class).putExtra("item_id", id);
        StoryDetailActivity detail = Robolectric.buildActivity(StoryDetailActivity.class, intent).setup().get();
        // setup() returns before messages posted to the main looper have run. Idling the looper
        // lets the detail finish binding, so the checks that follow see filled views.
        shadowOf(getMainLooper()).idle();
        return detail;
    }

    private static int visibility(android.app.Activity activity, int id) {
        return activity.findViewById(id).getVisibility();
    }

    @Test
    public void phoneOpensTappedStoryOnItsOwnScreenWhereAddQueuesItAndUpReturns() throws Exception {
        StoryListActivity activity = startStoryList();
        Story first = awaitStories(activity, NPR.PER_PAGE).get(0);

        // On a phone the tap starts a new activity. The shadow records it, and the test reopens it
        // by hand with the same id.
        row(activity, 0).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(StoryDetailActivity.class.getName(), started.getComponent().getClassName());
        StoryDetailActivity detail = openDetail(started.getLongExtra("item_id", 0));

        assertEquals(first.getTitle(), detail.getTitle().toString());
        assertEquals(first.getTitle(), text(detail, R.id.storyTitle));
        // When a story has both, the show line joins parent and show with a slash.
        assertEquals("U.S. / Morning Edition", text(detail, R.id.storyShow));
        // Only a prefix is compared, so later paragraphs in the body do not affect the check.
        assertTrue(text(detail, R.id.storyContent).startsWith("The first paragraph of " + first.getTitle()));
        assertEquals(View.VISIBLE, visibility(detail, R.id.storyImage));
        assertEquals(View.VISIBLE, visibility(detail, R.id.storyAdd));
        assertEquals(View.VISIBLE, visibility(detail, R.id.storyPlay));

        // Add works as a toggle. The first click puts the story in the default playlist and writes
        // it to the stored playlist at list index 1; the second click takes it out of both.
        detail.findViewById(R.id.storyAdd).performClick();
        assertTrue(AssetMananger.getDefaultPlaylist().contains(first));
        PlaylistContentProvider store = new PlaylistContentProvider(RuntimeEnvironment.getApplication());
        assertEquals(first.getId(), store.getAllPlaylists().get(1).get(0).getMediaId());
        // remove there too: the badge of the list behind it follows
        detail.findViewById(R.id.storyAdd).performClick();
        assertFalse(AssetMananger.getDefaultPlaylist().contains(first));
        assertEquals(0, store.getAllPlaylists().get(1).size());
        assertEquals("0", text(activity, R.id.count_text));

        // Up is the platform's navigateUpTo, which Robolectric leaves out: the detail only has to take it
        assertTrue(shadowOf(detail).clickMenuItem(android.R.id.home));
    }

    @Test
    public void detailFallsBackToTeaserAndHidesWhatStoryLacks() throws Exception {
        StoryListActivity activity = startStoryList();
        // The top-stories list runs first because the ids opened below are read back by id
        // afterwards, as the story box lookup shows.
        activity.doAction(StoryListActivityInterface.ACTION_LIST_TOP_STORIES);
        awaitStories(activity, NPR.PER_PAGE);

        // the stand-in's fifth story has only empty paragraphs of text
        StoryDetailActivity detail = openDetail(500104);
        Story story = PublicRadioPlayer.getStoryBox().getStory(500104);
        // With no paragraph text, the content falls back to the teaser wrapped in single quotes.
        assertEquals("'" + story.getTeaser() + "'", text(detail, R.id.storyContent));

        // the third has no image; the fourth has no audio, and a parent but no show
        detail = openDetail(500102);
        assertEquals(View.GONE, visibility(detail, R.id.storyImage));
        detail = openDetail(500103);
        // With no show, the show line holds the parent alone, without the slash seen when both
        // exist.
        assertEquals("Latin America", text(detail, R.id.storyShow));
        assertEquals(View.GONE, visibility(detail, R.id.storyAdd));
        assertEquals(View.GONE, visibility(detail, R.id.storyPlay));
        // Share does not depend on audio, so it stays visible while add and play are hidden.
        assertEquals(View.VISIBLE, visibility(detail, R.id.storyShare));
    }

    @Test
    @Config(qualifiers = "sw600dp-w1024dp-h600dp-land")
    public void tabletShowsDetailInRightPaneAndBackBringsListBack() throws Exception {
        StoryListActivity activity = startStoryList();
        Story first = awaitStories(activity, NPR.PER_PAGE).get(0);
        SlidingDualLayout panes = (SlidingDualLayout) activity.findViewById(R.id.slide_pane);

        row(activity, 0).performClick();
        // The condition requires the detail title to be bound and the panes to be closed before
        // the title is compared.
        Host.await(() -> {
            View title = activity.findViewById(R.id.story_detail_container).findViewById(R.id.storyTitle);
            return title != null && ((TextView) title).getText().length() > 0 && !panes.isOpen();
        });
        TextView title = (TextView) activity.findViewById(R.id.story_detail_container).findViewById(R.id.storyTitle);
        assertEquals(first.getTitle(), title.getText().toString());
        assertFalse(panes.isOpen());

        activity.onBackPressed();
        // A 1x1 ARGB bitmap only gives draw a Canvas to draw on; the pixels are never checked.
        Canvas frame = new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
        Host.await(() -> {
            // Android draws a frame as time passes; the pane slides as it is drawn
            activity.getWindow().getDecorView().draw(frame);
            return panes.isOpen();
        });
        // Once the list has slid back, its first page is still there in full.
        assertEquals(NPR.PER_PAGE, stories(storyList(activity)).size());
    }

    @Test
    public void shareSendsTitleAndLinkThroughChooser() throws Exception {
        StoryListActivity activity = startStoryList();
        List<Story> stories = awaitStories(activity, NPR.PER_PAGE);

        // Each list row has its own share button, so sharing works without opening the detail.
        row(activity, 0).findViewById(R.id.storyShare).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Share via", chooser.getStringExtra(Intent.EXTRA_TITLE));
        // The chooser wraps the actual send Intent in EXTRA_INTENT, which is taken out here to
        // check its action, type and text.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        // The text is the prefix, the title, a dash and a link made from the server root, /s/ and
        // the story id.
        assertEquals("NPR: " + stories.get(0).getTitle() + " - " + server.getRoot() + "/s/" + stories.get(0).getId(),
                send.getStringExtra(Intent.EXTRA_TEXT));
    }
}
