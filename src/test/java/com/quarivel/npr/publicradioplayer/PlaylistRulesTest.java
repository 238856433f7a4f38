/*
 * Checks the rules below the screens: how PlaylistPlayer moves through a playlist, how Playlist
 * keeps one item per media id and mirrors changes into PlaylistContentProvider, which networks
 * DownloadControl allows and which files it skips, the download check, and MediaPlayerManager's
 * focus handling. Most tests first load a page of stories so the app's singletons exist and real
 * story ids are available. Downloads are seen only through the shadow DownloadManager's request
 * count and requests, so each check compares the count before and after a call.
 */
package com.quarivel.npr.publicradioplayer;

import android.app.DownloadManager;
import android.content.Context;
import android.media.AudioManager;
import android.net.Uri;

import com.quarivel.npr.publicradioplayer.api.NPR;
import com.quarivel.npr.publicradioplayer.data.Story;
import com.quarivel.playlistmanager.AssetMananger;
import com.quarivel.playlistmanager.MediaPlayerManager;
import com.quarivel.playlistmanager.PlaylistManager;
import com.quarivel.playlistmanager.PlaylistPlayer;
import com.quarivel.playlistmanager.data.DownloadControl;
import com.quarivel.playlistmanager.data.PlaylistContentProvider;
import com.quarivel.playlistmanager.model.Playlist;
import com.quarivel.playlistmanager.model.PlaylistItem;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PlaylistRulesTest extends AppTest {

    @Before
    public void giveMediaDurations() {
        // Streams get the same length as in PlaybackTest, so a seek to 0.5 lands at 1500 ms.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(PlaybackTest.DURATION, 0));
    }

    @Test
    public void playerSeeksOnlyWhilePlayingMovesToNextAndStopsBackToTheHead() throws Exception {
        List<Story> stories = awaitStories(startStoryList(), NPR.PER_PAGE);
        PlaylistPlayer player = AssetMananger.getPlaylistPlayer();
        // An in-memory playlist holding stories 0 and 1 by id, handed straight to the player.
        Playlist playlist = new Playlist(-1, "", 0);
        playlist.add(new PlaylistItem(-1, stories.get(0).getId(), 0));
        playlist.add(new PlaylistItem(-1, stories.get(1).getId(), 1));
        player.setPlaylist(playlist);

        // A seek before play has no current item to act on.
        player.seek(0.5);
        assertNull(player.getCurrent());
        player.play();
        PlaybackTest.awaitPlaying(true);
        assertEquals(stories.get(0), player.getCurrent());
        PlaybackTest.assertSeeksTo(PlaybackTest.DURATION / 2, () -> player.seek(0.5));

        // Moving on drops the head: the playlist shrinks from 2 to 1 and story 1 becomes current.
        player.tryPlayNext();
        assertEquals(1, playlist.size());
        assertEquals(stories.get(1), player.getCurrent());
        PlaybackTest.awaitPlaying(true);

        // Stop clears the current item, and the next play takes the head again, which is now story
        // 1.
        player.stop();
        assertFalse(player.isPlaying());
        assertNull(player.getCurrent());
        player.play();
        assertEquals(stories.get(1), player.getCurrent());
    }

    @Test
    public void playlistKeepsOneRowPerMediaInOrderAndRemovesFromStore() {
        PlaylistContentProvider store = PlaylistManager.getContentProvider();
        Playlist playlist = new Playlist(5, "test", 0);
        // Media 11 at position 2, then media 22 inserted at index 0, then media 11 again at
        // position 7.
        playlist.add(new PlaylistItem(5, 11, 2));
        playlist.add(0, new PlaylistItem(5, 22, 1));
        playlist.add(new PlaylistItem(5, 11, 7));
        // The second add of 11 adds no entry, so the playlist and the store both hold 2.
        assertEquals(2, playlist.size());
        assertEquals(22, playlist.get(0).getMediaId());
        assertEquals(2, store.getItemsForPlaylist(playlist).size());
        // the store orders by position; the second add of 11 rewrote its row
        assertEquals(22, store.getItemsForPlaylist(playlist).get(0).getMediaId());
        assertEquals(7, store.getItemsForPlaylist(playlist).get(1).getPosition());

        // removing by index leaves the stored row; removing the item deletes it
        playlist.remove(0);
        // The stored row has position 1, yet the lookup with position 0 finds it, so matching goes
        // by playlist and media id.
        assertTrue(store.playListContains(new PlaylistItem(5, 22, 0)));
        // Removal by item matches media 11 despite the differing position, returns true and
        // deletes the row; media 33 is absent, so removing it returns false.
        assertTrue(playlist.remove(new PlaylistItem(5, 11, 0)));
        assertFalse(store.playListContains(new PlaylistItem(5, 11, 0)));
        assertFalse(playlist.remove(new PlaylistItem(5, 33, 0)));
        // Items with the same media id but different playlists and positions count as equal, so
        // the set keeps one.
        assertEquals(1, new HashSet<>(Arrays.asList(new PlaylistItem(5, 11, 2), new PlaylistItem(6, 11, 0))).size());

        // a deleted playlist takes its rows along, so a new one that gets its id starts empty
        awaitBackgroundTasks();
        // addPlaylist returns the new row's id, which the in-memory Playlist is given.
        Playlist old = new Playlist((int) store.addPlaylist(new Playlist(0, "old", 1)), "old", 1);
        store.addPlaylistItem(new PlaylistItem(old.getId(), 33, 0));
        store.deletePlaylist(old);
        // After the delete, the next playlist gets the same id again.
        assertEquals(old.getId(), store.addPlaylist(new Playlist(0, "new", 1)));
        // That id has no item rows, so media 33's row went with the deleted playlist.
        assertEquals(0, store.getItemsForPlaylist(old).size());
    }

    /**
     * Returns the allowed network flags of the request downloadFile queued, or -1 when it queued
     * none; new requests are added after the earlier ones, so the first new one is at index
     * before.
     */
    private static int networks(boolean overData, boolean overWifi, String name) {
        Context app = RuntimeEnvironment.getApplication();
        DownloadManager downloads = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        int before = shadowOf(downloads).getRequestCount();
        new DownloadControl(app).downloadFile(Uri.parse("http://127.0.0.1/" + name), name, "mp3", overData, overWifi);
        if (shadowOf(downloads).getRequestCount() == before) {
            return -1;
        }
        return shadowOf(shadowOf(downloads).getRequest(before)).getAllowedNetworkTypes();
    }

    @Test
    public void downloadUsesTheAllowedNetworksAndSkipsFilesItHas() throws Exception {
        // a file in the folder when the app first looks is one it has
        Context app = RuntimeEnvironment.getApplication();
        // This file is created before DownloadControl is first made, and deleteFile removes it and
        // returns true.
        File kept = new File(app.getExternalFilesDir(android.os.Environment.DIRECTORY_PODCASTS), "6.mp3");
        assertTrue(kept.createNewFile());
        assertTrue(new DownloadControl(app).deleteFile("6", "mp3"));
        assertFalse(kept.exists());
        assertTrue(new File(app.getExternalFilesDir(android.os.Environment.DIRECTORY_PODCASTS), "5.mp3").createNewFile());
        // 5.mp3 is already on disk, so no request is queued even with both networks allowed.
        assertEquals(-1, networks(true, true, "5"));

        // Both flags allow wifi and mobile, each flag alone allows only its network, and neither
        // flag queues nothing.
        assertEquals(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE, networks(true, true, "1"));
        assertEquals(DownloadManager.Request.NETWORK_WIFI, networks(false, true, "2"));
        assertEquals(DownloadManager.Request.NETWORK_MOBILE, networks(true, false, "3"));
        assertEquals(-1, networks(false, false, "4"));

        // Once 5.mp3 is deleted, fileExists reports it missing.
        assertTrue(new DownloadControl(app).deleteFile("5", "mp3"));
        assertFalse(DownloadControl.fileExists(app, "5", "mp3"));
    }

    @Test
    public void downloadCheckQueuesMissingFilesWhenOnlyMobileDataCachingIsOn() throws Exception {
        Story story = awaitStories(startStoryList(), NPR.PER_PAGE).get(0);
        // the start's own check, in the playlists' background load, has ended
        awaitBackgroundTasks();
        // With caching off, adding the story queues no download.
        AssetMananger.addToDefaultPlaylist(story);
        DownloadManager downloads = (DownloadManager) RuntimeEnvironment.getApplication().getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(0, shadowOf(downloads).getRequestCount());

        // With mobile-data caching on, the next check queues the one missing file from the story's
        // audio URL.
        AssetMananger.setCacheOnData(true);
        PlaylistManager.getInstance().checkForAvailableDownloads();
        assertEquals(1, shadowOf(downloads).getRequestCount());
        assertEquals(Uri.parse(story.getAudio()), shadowOf(shadowOf(downloads).getRequest(0)).getUri());
    }

    @Test
    public void focusGainResumesOnlyWhatATransientLossPaused() throws Exception {
        List<Story> stories = awaitStories(startStoryList(), NPR.PER_PAGE);
        MediaPlayerManager manager = MediaPlayerManager.getInstance();

        // With nothing playing, a transient loss, a duck and a gain start nothing.
        manager.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        manager.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK);
        manager.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        assertFalse(manager.isPlaying());

        manager.play(stories.get(0));
        PlaybackTest.awaitPlaying(true);
        // Playback paused by the user before a transient loss stays paused when focus returns.
        manager.pause();
        manager.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        manager.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        assertFalse(manager.isPlaying());
    }
}
