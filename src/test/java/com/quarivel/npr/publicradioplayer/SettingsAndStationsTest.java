/*
 * Robolectric tests that use the story list's navigation drawer to reach the settings screen, the
 * topic and program lists and the live-radio screens, then check what each screen shows and what
 * it changes. Most tests start with openFromDrawer, which builds a StoryListActivity, waits for
 * its first page of stories and clicks the drawer row with the matching title. shown then fetches
 * whatever fragment sits in the story_list container, and rowText renders one adapter row to read
 * a TextView. Live radio leaves the story list through a started Intent, so the test replays that
 * Intent into StateListActivity and then StateDetailActivity by hand. The tablet test runs under a
 * large landscape qualifier, where the state list and a station pane share one activity.
 */
package com.quarivel.npr.publicradioplayer;

import android.app.Fragment;
import android.app.ListFragment;
import android.content.Intent;
import android.preference.Preference;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.quarivel.npr.publicradioplayer.api.NPR;
import com.quarivel.playlistmanager.AssetMananger;
import com.quarivel.playlistmanager.MediaPlayerManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SettingsAndStationsTest extends AppTest {

    /**
     * Builds and sets up a StoryListActivity and waits until its first page holds NPR.PER_PAGE
     * stories. It then renders each drawer row with a null convertView and clicks every row whose
     * menuTitle text equals title, so each comparison sees a freshly bound row. If no title
     * matches, nothing is clicked and the activity comes back as it started.
     */
    private static StoryListActivity openFromDrawer(String title) throws Exception {
        StoryListActivity activity = Robolectric.buildActivity(StoryListActivity.class).setup().get();
        awaitStories(activity, NPR.PER_PAGE);
        ListView drawer = (ListView) activity.findViewById(R.id.list_slidermenu);
        for (int i = 0; i < drawer.getCount(); i++) {
            View row = drawer.getAdapter().getView(i, null, drawer);
            if (((TextView) row.findViewById(R.id.menuTitle)).getText().toString().equals(title)) {
                // performItemClick passes the rendered row, its position and id 0, which is what
                // the drawer's item-click listener gets from a tap.
                drawer.performItemClick(row, i, 0);
            }
        }
        return activity;
    }

    /**
     * The drawer actions replace the fragment in this container, so callers call this again after
     * each step instead of keeping the old reference.
     */
    private static Fragment shown(StoryListActivity activity) {
        return activity.getFragmentManager().findFragmentById(R.id.story_list);
    }

    /**
     * Binds the row at position into a new view and reads the text of the view with the given id;
     * it throws if that view is missing or is not a TextView.
     */
    private static String rowText(ListView list, int position, int id) {
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
    }

    @Test
    public void settingsSaveTheCacheChoicesThatTheNextStartFollows() throws Exception {
        StoryListActivity activity = openFromDrawer("Settings");
        // The settings fragment is swapped in after the click, and its preference list is filled
        // later still. The condition therefore checks the fragment's type, its view and a row
        // count of two before any row is read.
        Host.await(() -> shown(activity) instanceof SettingsFragment && shown(activity).getView() != null
                && ((ListView) shown(activity).getView().findViewById(android.R.id.list)).getCount() == 2);
        ListView list = (ListView) shown(activity).getView().findViewById(android.R.id.list);
        assertEquals("Cache over Wi-Fi", ((Preference) list.getItemAtPosition(0)).getTitle());
        assertEquals("Cache over mobile data", ((Preference) list.getItemAtPosition(1)).getTitle());

        // Tapping the second preference sets the mobile-data cache flag in preferences at once.
        // The assertions show that AssetMananger does not report the change until the
        // application's onCreate runs again.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 0);
        assertTrue(PublicRadioPlayer.preferences.getBoolean(SettingsFragment.PREF_CACHE_DATA, false));
        assertFalse(AssetMananger.isCacheOnData());

        // the next start reads the settings again
        RuntimeEnvironment.getApplication().onCreate();
        // After onCreate has run again, mobile caching is on, and Wi-Fi caching, which was never
        // clicked, reads as off.
        assertTrue(AssetMananger.isCacheOnData());
        assertFalse(AssetMananger.isCacheOnWifi());
    }

    @Test
    public void topicsAndProgramsListWhatTheApiLists() throws Exception {
        StoryListActivity activity = openFromDrawer("Topics");
        // The condition re-reads shown(activity) each time and needs a category fragment whose
        // adapter holds 16 rows before the first row is read.
        Host.await(() -> shown(activity) instanceof NPRCategoryFragment
                && ((ListFragment) shown(activity)).getListAdapter() != null
                && ((ListFragment) shown(activity)).getListAdapter().getCount() == 16);
        assertEquals("U.S.", rowText(((ListFragment) shown(activity)).getListView(), 0, android.R.id.text1));

        // The condition below looks the fragment up again, so it passes whether the action rebinds
        // the list or puts in a new fragment, as long as six rows appear.
        activity.doAction(StoryListActivityInterface.ACTION_SHOW_FEED_PROGRAMS);
        Host.await(() -> ((ListFragment) shown(activity)).getListAdapter() != null
                && ((ListFragment) shown(activity)).getListAdapter().getCount() == 6);
        assertEquals("Morning Edition", rowText(((ListFragment) shown(activity)).getListView(), 0, android.R.id.text1));
    }

    @Test
    public void liveRadioListsStatesAndStationsAndPlaysAStationStream() throws Exception {
        // Every media source reports a 60000 ms duration and no preparation delay, so the shadow
        // MediaPlayer can prepare and play a stream URL without real audio.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        StoryListActivity activity = openFromDrawer("Live Radio");
        // Robolectric records started activities instead of launching them, so the Intent the
        // drawer started is taken from the shadow and replayed into a new StateListActivity.
        Intent live = shadowOf(activity).getNextStartedActivity();
        StateListActivity states = Robolectric.buildActivity(StateListActivity.class, live).setup().get();
        StateListFragment stateList = (StateListFragment) states.getSupportFragmentManager().findFragmentById(R.id.state_list);
        assertEquals(51, stateList.getListAdapter().getCount());

        // The row position is looked up in the state_names resource, not hard-coded, so a
        // reordered array still selects the same state.
        int newYork = Arrays.asList(states.getResources().getStringArray(R.array.state_names)).indexOf("New York");
        stateList.getListView().performItemClick(null, newYork, 0);
        Intent stations = shadowOf(states).getNextStartedActivity();
        StateDetailActivity detail = Robolectric.buildActivity(StateDetailActivity.class, stations).setup().get();
        ListView list = (ListView) detail.findViewById(android.R.id.list);
        // Stations fill the adapter after setup returns, so rows are read only once it holds
        // three.
        Host.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        assertEquals("WQRV 93.9 FM", rowText(list, 0, R.id.title));
        assertEquals("WBLN 820 AM", rowText(list, 1, R.id.title));
        // Only the first station is expected to offer a play button; the second's is GONE.
        assertEquals(View.GONE, list.getAdapter().getView(1, null, list).findViewById(R.id.play).getVisibility());

        View play = list.getAdapter().getView(0, null, list).findViewById(R.id.play);
        assertEquals(View.VISIBLE, play.getVisibility());
        // The click should start the shared MediaPlayerManager player. awaitPlaying waits for
        // playback, and the player's data source must then be the live path under the test
        // server's root.
        play.performClick();
        PlaybackTest.awaitPlaying(true);
        assertEquals(DataSource.toDataSource(server.getRoot() + "/live/wqrv.mp3"),
                shadowOf(MediaPlayerManager.getInstance().getMediaPlayer()).getDataSource());
        // The player panel of the first StoryListActivity, still alive behind the live-radio
        // screens, now shows the station. This shows the panel follows the shared player, not the
        // screen that started it.
        assertEquals("WQRV 93.9 FM", text(activity, R.id.playerTitle));
    }

    @Test
    @Config(qualifiers = "sw600dp-w1024dp-h600dp-land")
    public void tabletShowsStateStationsBesideTheStates() {
        StateListActivity states = Robolectric.buildActivity(StateListActivity.class).setup().get();
        StateListFragment stateList = (StateListFragment) states.getSupportFragmentManager().findFragmentById(R.id.state_list);
        assertEquals(ListView.CHOICE_MODE_SINGLE, stateList.getListView().getChoiceMode());

        // This test finds its row through state_codes; the phone test uses state_names.
        int california = Arrays.asList(states.getResources().getStringArray(R.array.state_codes)).indexOf("CA");
        stateList.getListView().performItemClick(null, california, 0);
        Host.await(() -> {
            // The list is looked up inside the container on every check because the detail pane
            // and its list are created after the click. The null checks cover the moments before
            // they exist.
            View pane = states.findViewById(R.id.state_detail_container).findViewById(android.R.id.list);
            return pane != null && ((ListView) pane).getAdapter() != null && ((ListView) pane).getAdapter().getCount() == 2;
        });
        ListView list = (ListView) states.findViewById(R.id.state_detail_container).findViewById(android.R.id.list);
        assertEquals("KXPR 89.9 FM", rowText(list, 0, R.id.title));
    }
}
