/*
 * Drives the story list, the player and playlist panels, the playlist screen and the sound service
 * through Robolectric, checking playback from a click on a story row down to the media player and
 * the saved playlist store. Each test starts the story list activity and waits for a full first
 * page of stories. It then clicks rows, buttons or menu items, or fires system broadcasts and
 * focus changes, and waits on conditions through Host.await, because loading, playback and the
 * service finish their work on background tasks and the main looper. The shadow media player
 * reports every stream as DURATION ms long, so the shown times and the seek targets are worked out
 * from that length. Within one test, state carries over from step to step in the AssetMananger and
 * MediaPlayerManager singletons and in the playlist store; AppTest clears it between tests.
 */
package com.quarivel.npr.publicradioplayer;

import android.app.DownloadManager;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.quarivel.npr.publicradioplayer.api.NPR;
import com.quarivel.npr.publicradioplayer.data.Story;
import com.quarivel.playlistmanager.AssetMananger;
import com.quarivel.playlistmanager.MediaPlayerManager;
import com.quarivel.playlistmanager.data.PlaylistContentProvider;
import com.quarivel.playlistmanager.service.BackgroundSoundService;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowDrawable;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PlaybackTest extends AppTest {
    /**
     * Length in milliseconds that every media source reports: it shows as "0:03", a scrub to 10%
     * lands on 300 ms and a seek to half lands on 1500 ms.
     */
    static final int DURATION = 3000;

    /**
     * JUnit runs AppTest's startApp before this, so the app is already up; the provider only has
     * to be set before any stream is prepared, which happens later in each test.
     */
    @Before
    public void giveMediaDurations() {
        // the host's media player knows each stream's length
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(DURATION, 0));
    }

    /**
     * Read afresh on each call rather than kept, because a permanent focus loss releases the
     * manager's player and the next play uses a different one.
     */
    static ShadowMediaPlayer player() {
        return shadowOf(MediaPlayerManager.getInstance().getMediaPlayer());
    }

    /**
     * Taken by reflection from AssetMananger's static field; it is null until the service has been
     * set there.
     */
    static BackgroundSoundService soundService() {
        return ReflectionHelpers.getStaticField(AssetMananger.class, "service");
    }

    /**
     * Resource id of the drawable the row's shade was created from, so rows can be compared with
     * the default, playlist and cached teaser backgrounds.
     */
    static int shade(View row) {
        ShadowDrawable drawable = shadowOf(row.findViewById(R.id.storyShade).getBackground());
        return drawable.getCreatedFromResId();
    }

    /**
     * Runs the seek and lets the main thread act on it. Robolectric's frames move the clock while
     * animations run, so the player may have played on from the position by as long as that took.
     */
    static void assertSeeksTo(int position, Runnable seek) {
        // The clock read before the seek sets the upper bound on how far playback may have moved
        // on by the time of the check.
        long before = SystemClock.uptimeMillis();
        seek.run();
        // Idling the main looper lets the seek reach the player before its position is read.
        shadowOf(getMainLooper()).idle();
        int now = player().getCurrentPositionRaw();
        // For example, a seek to 300 whose frames took 16 ms passes for any position from 300
        // through 316.
        assertTrue(now + " after a seek to " + position,
                now >= position && now <= position + SystemClock.uptimeMillis() - before);
    }

    /**
     * Playing and pausing take effect asynchronously, so this polls the playlist player until its
     * state matches.
     */
    static void awaitPlaying(boolean playing) {
        Host.await(() -> AssetMananger.getPlaylistPlayer().isPlaying() == playing);
    }

    @Test
    public void addPutsStoryInSavedPlaylistAndAddAgainRemovesIt() throws Exception {
        StoryListActivity activity = startStoryList();
        // Waiting for NPR.PER_PAGE stories means the first page has fully loaded and the adapter
        // shows every story.
        Story story = awaitStories(activity, NPR.PER_PAGE).get(0);
        View row = row(activity, 0);

        // The first click on the add button puts the story into the default playlist.
        row.findViewById(R.id.storyAdd).performClick();
        assertTrue(AssetMananger.getDefaultPlaylist().contains(story));
        assertEquals("1", text(activity, R.id.count_text));
        assertEquals(R.drawable.background_story_teaser_playlist, shade(row));
        // A fresh provider reads what was written to the store, not the in-memory playlist.
        PlaylistContentProvider store = new PlaylistContentProvider(RuntimeEnvironment.getApplication());
        // In this setup, index 1 of the saved playlists holds the default playlist's rows.
        assertEquals(story.getId(), store.getAllPlaylists().get(1).get(0).getMediaId());

        // A second click on the same row takes the story back out of the playlist and the store,
        // and its shade returns to the default background.
        row.findViewById(R.id.storyAdd).performClick();
        assertFalse(AssetMananger.getDefaultPlaylist().contains(story));
        assertEquals("0", text(activity, R.id.count_text));
        assertEquals(R.drawable.background_story_teaser_default, shade(row));
        assertEquals(0, store.getAllPlaylists().get(1).size());
    }

    @Test
    public void playShowsStoryInPanelPausesResumesSeeksAndPlaysNext() throws Exception {
        StoryListActivity activity = startStoryList();
        List<Story> stories = awaitStories(activity, NPR.PER_PAGE);

        // Play starts the story directly, without queueing it in the default playlist.
        row(activity, 0).findViewById(R.id.storyPlay).performClick();
        awaitPlaying(true);
        // The wifi lock is kept now so the end of the test can check that it was released once the
        // playlist ran out.
        WifiManager.WifiLock streaming = ReflectionHelpers.getField(MediaPlayerManager.getInstance(), "wifiLock");
        assertEquals(stories.get(0).getTitle(), text(activity, R.id.playerTitle));
        // Play does not touch the default playlist, in memory or saved
        assertEquals(0, AssetMananger.getDefaultPlaylist().size());
        assertEquals(0, new PlaylistContentProvider(RuntimeEnvironment.getApplication()).getAllPlaylists().get(1).size());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.seek).getVisibility());
        // While playing, the service runs in the foreground, and its notification carries the
        // story title as its text.
        Notification notification = shadowOf(soundService()).getLastForegroundNotification();
        assertEquals(stories.get(0).getTitle(), notification.extras.getString(Notification.EXTRA_TEXT));

        // the times show while the panel is open
        activity.findViewById(R.id.count_icon).performClick();
        // Waiting for "0:01" also ensures at least one second has played, which the paused
        // position checked below relies on.
        Host.await(() -> text(activity, R.id.position).equals("0:01"));
        assertEquals("0:03", text(activity, R.id.duration));

        activity.findViewById(R.id.playerPlayPause).performClick();
        awaitPlaying(false);
        // Pausing stores the position reached on the story itself.
        int paused = stories.get(0).getPosition();
        assertTrue(paused >= 1000);
        // A pause takes the service out of the foreground.
        assertTrue(shadowOf(soundService()).isForegroundStopped());
        activity.findViewById(R.id.playerPlayPause).performClick();
        awaitPlaying(true);
        // Resuming continues from the stored position rather than starting from zero.
        assertTrue(player().getCurrentPositionRaw() >= paused);

        SeekBar seekBar = (SeekBar) activity.findViewById(R.id.playerScrub);
        // The listener the app set on the scrub bar is driven by hand, in the order a drag would
        // call it.
        SeekBar.OnSeekBarChangeListener drag = shadowOf(seekBar).getOnSeekBarChangeListener();
        drag.onStartTrackingTouch(seekBar);
        seekBar.setProgress(10);
        // The expected target DURATION / 10 = 300 ms treats progress 10 as ten percent of the
        // stream.
        assertSeeksTo(DURATION / 10, () -> drag.onStopTrackingTouch(seekBar));

        // a playlist of two: the second follows the first, then the service stops
        AssetMananger.addToDefaultPlaylist(stories.get(1));
        AssetMananger.addToDefaultPlaylist(stories.get(2));
        AssetMananger.playDefaultPlaylist();
        // Each title is awaited in turn: story 1 plays first, then story 2 follows when it ends.
        Host.await(() -> text(activity, R.id.playerTitle).equals(stories.get(1).getTitle()));
        Host.await(() -> text(activity, R.id.playerTitle).equals(stories.get(2).getTitle()));
        // After the last item, the service stops and leaves the foreground.
        Host.await(() -> !soundService().isRunning() && shadowOf(soundService()).isForegroundStopped());
        // Items that have played leave the default playlist, so the badge falls back to 0.
        assertEquals("0", text(activity, R.id.count_text));
        assertFalse(streaming.isHeld());
    }

    @Test
    public void playlistPanelListsOpensAndPlaysItsItemsAndBackHidesItFirst() throws Exception {
        StoryListActivity activity = startStoryList();
        List<Story> stories = awaitStories(activity, NPR.PER_PAGE);
        AssetMananger.addToDefaultPlaylist(stories.get(3));
        AssetMananger.addToDefaultPlaylist(stories.get(4));

        ListView items = (ListView) activity.findViewById(R.id.playlist_frame).findViewById(android.R.id.list);
        // Two stories give three entries: the entry at 0 is the play control, so the stories sit
        // at 1 and 2.
        assertEquals(3, items.getAdapter().getCount());
        TextView first = (TextView) items.getAdapter().getView(1, null, items).findViewById(android.R.id.text1);
        assertEquals(stories.get(3).getTitle(), first.getText().toString());
        // Tapping a story entry opens its detail screen, identified by the story id in "item_id".
        items.performItemClick(null, 1, 0);
        assertEquals(stories.get(3).getId(), shadowOf(activity).getNextStartedActivity().getLongExtra("item_id", 0));

        // Clicking the entry at 0 plays the playlist from its head, story 3.
        items.getAdapter().getView(0, null, items).performClick();
        awaitPlaying(true);
        assertEquals(stories.get(3).getTitle(), text(activity, R.id.playerTitle));
        AssetMananger.getPlaylistPlayer().stop();
        // After a stop, the menu's play-queue action starts the playlist again.
        shadowOf(activity).clickMenuItem(R.id.action_play_queue);
        awaitPlaying(true);

        // the badge opens the panel; a tap closes it, a drag up opens it
        assertFalse(activity.playListVisible);
        activity.findViewById(R.id.count_icon).performClick();
        assertTrue(activity.playListVisible);
        View panel = activity.findViewById(R.id.playlist);
        View.OnTouchListener touch = shadowOf(panel).getOnTouchListener();
        // A press at y 300 released at y 310 moves only 10 px and counts as a tap, which closes
        // the panel.
        touch.onTouch(panel, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 300, 0));
        touch.onTouch(panel, MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 10, 310, 0));
        assertFalse(activity.playListVisible);
        // A press at y 380 dragged up to y 60 moves 320 px upward, which opens the panel.
        touch.onTouch(panel, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 380, 0));
        touch.onTouch(panel, MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 10, 200, 0));
        touch.onTouch(panel, MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 10, 60, 0));
        assertTrue(activity.playListVisible);

        // Back hides the panel, then steps back to the first list, then leaves
        StoryListFragment audioList = storyList(activity);
        // Switching to the business list shows a new list fragment in the story_list slot.
        activity.doAction(StoryListActivityInterface.ACTION_LIST_BUSINESS);
        awaitStories(activity, 1);
        // The panel is opened again so that the first Back has something to hide.
        activity.findViewById(R.id.count_icon).performClick();
        activity.onBackPressed();
        assertFalse(activity.playListVisible);
        // That Back only hid the panel; the business list is still showing.
        assertFalse(storyList(activity) == audioList);
        activity.onBackPressed();
        // Awaited because returning to the earlier fragment completes asynchronously.
        Host.await(() -> storyList(activity) == audioList);
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void cachingQueuesDownloadAndDownloadedFilePlaysFromDisk() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Wifi caching is turned on before the activity starts, so adding a story queues its
        // download.
        AssetMananger.setCacheOnWifi(true);
        StoryListActivity activity = startStoryList();
        Story story = awaitStories(activity, NPR.PER_PAGE).get(0);

        row(activity, 0).findViewById(R.id.storyAdd).performClick();
        DownloadManager downloads = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(1, shadowOf(downloads).getRequestCount());
        DownloadManager.Request request = shadowOf(downloads).getRequest(0);
        // The download is expected at the story's id plus ".mp3" in the app's podcasts folder,
        // from the story's audio URL, over wifi only.
        File file = new File(app.getExternalFilesDir(android.os.Environment.DIRECTORY_PODCASTS), story.getId() + ".mp3");
        assertEquals(Uri.fromFile(file), shadowOf(request).getDestination());
        assertEquals(Uri.parse(story.getAudio()), shadowOf(request).getUri());
        assertEquals(DownloadManager.Request.NETWORK_WIFI, shadowOf(request).getAllowedNetworkTypes());

        // the system downloads the file and says so
        assertTrue(file.createNewFile());
        shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        // Reloading the audio list rebinds the rows, so the first row now shows the cached shade.
        activity.doAction(StoryListActivityInterface.ACTION_LIST_AUDIO);
        awaitStories(activity, NPR.PER_PAGE);
        assertEquals(R.drawable.background_story_teaser_cached, shade(row(activity, 0)));

        row(activity, 0).findViewById(R.id.storyPlay).performClick();
        awaitPlaying(true);
        // A story that is on disk plays from the file path, not from its stream URL.
        assertEquals(DataSource.toDataSource(file.getPath()), player().getDataSource());

        // a file that can't be opened ends its item
        ShadowMediaPlayer.addException(DataSource.toDataSource(file.getPath()), new IOException("unreadable"));
        row(activity, 0).findViewById(R.id.storyPlay).performClick();
        // The failed item ends the way an emptied playlist does: the title reads "No media" and
        // the service is no longer running.
        assertEquals("No media", text(activity, R.id.playerTitle));
        assertFalse(soundService().isRunning());
    }

    @Test
    public void playlistScreenOpensTappedItemsStory() throws Exception {
        StoryListActivity list = startStoryList();
        Story story = awaitStories(list, NPR.PER_PAGE).get(0);
        AssetMananger.addToDefaultPlaylist(story);

        // The separate playlist screen lists the default playlist like the panel does, with the
        // story at entry 1.
        PlaylistActivity activity = Robolectric.buildActivity(PlaylistActivity.class).setup().get();
        ListView items = (ListView) activity.findViewById(android.R.id.list);
        items.performItemClick(null, 1, 0);
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(StoryDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(story.getId(), detail.getLongExtra("item_id", 0));
    }

    /**
     * Starts the list, waits for a page, plays the first row and returns once it is playing, so
     * tests can start from playback.
     */
    private static StoryListActivity playFirstStory() throws Exception {
        StoryListActivity activity = Robolectric.buildActivity(StoryListActivity.class).setup().get();
        awaitStories(activity, NPR.PER_PAGE);
        row(activity, 0).findViewById(R.id.storyPlay).performClick();
        awaitPlaying(true);
        return activity;
    }

    @Test
    public void headphonesPulledOutPausePlayback() throws Exception {
        playFirstStory();
        // A becoming-noisy broadcast, as when headphones are unplugged, pauses playback.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
        awaitPlaying(false);
    }

    @Test
    public void audioFocusLossPausesGainResumesDuckLowersAndPermanentLossStopsUntilNextPlay() throws Exception {
        StoryListActivity activity = playFirstStory();
        AudioManager audio = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
        // The listener comes from the focus request made when playback started.
        AudioManager.OnAudioFocusChangeListener focus = shadowOf(audio).getLastAudioFocusRequest().listener;

        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        awaitPlaying(false);
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        awaitPlaying(true);

        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK);
        // A loss that allows ducking lowers the volume to 0.1 and keeps playing; the gain that
        // follows restores it to 1.0.
        assertEquals(0.1f, player().getLeftVolume(), 0.001f);
        assertTrue(AssetMananger.getPlaylistPlayer().isPlaying());
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        assertEquals(1.0f, player().getLeftVolume(), 0.001f);

        // Kept because a permanent loss releases this player, which the END state below confirms.
        MediaPlayer released = MediaPlayerManager.getInstance().getMediaPlayer();
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
        assertFalse(AssetMananger.getPlaylistPlayer().isPlaying());
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(released).getState());
        // A seek and a stop with no prepared player run here; the test only goes on if both return
        // normally.
        AssetMananger.getPlaylistPlayer().seek(1000);
        AssetMananger.getPlaylistPlayer().stop();

        // The next play sets up a new player and starts it.
        row(activity, 0).findViewById(R.id.storyPlay).performClick();
        awaitPlaying(true);
        assertEquals(ShadowMediaPlayer.State.STARTED, player().getState());
    }

    @Test
    public void notificationOpensStoryList() throws Exception {
        playFirstStory();
        Story playing = (Story) AssetMananger.getCurrentMediaItem();
        // Sending the notification's content intent opens the story list for the current item,
        // identified by its id in "item_id".
        shadowOf(soundService()).getLastForegroundNotification().contentIntent.send();
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(StoryListActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(playing.getId(), opened.getLongExtra("item_id", 0));
    }

    @Test
    public void withoutCastDevicePlaybackStaysLocal() throws Exception {
        playFirstStory();
        // No cast device is connected in the test, so play, stop and the player's state all stay
        // on the local media player.
        assertFalse(AssetMananger.getVideoCastManager(RuntimeEnvironment.getApplication()).isConnected());
        assertEquals(ShadowMediaPlayer.State.STARTED, player().getState());
        AssetMananger.getPlaylistPlayer().stop();
        assertEquals(ShadowMediaPlayer.State.STOPPED, player().getState());
        assertFalse(AssetMananger.getPlaylistPlayer().isPlaying());

        // a cast session that ends after a stop has nothing to bring back
        AssetMananger.getPlaylistPlayer().setLocal(false);
        AssetMananger.getPlaylistPlayer().mDataCastConsumerImpl.onDisconnected();
        assertEquals(ShadowMediaPlayer.State.STOPPED, player().getState());
    }
}
