/*
 * Static hub for audio playback. init builds one MediaPlayer, the local player manager, the
 * playlist manager and a PlaylistPlayer that switches between local and Cast output; it also binds
 * the background sound service and listens for headset and noisy-audio broadcasts. Other calls
 * dereference the fields init fills, so init must run first. playPlaylist routes a list to Cast
 * when a session is connected, else locally. Adding or removing default playlist items also starts
 * or deletes a cached download and reports the new count to the player callback.
 */
package com.quarivel.playlistmanager;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.IBinder;
import android.os.PowerManager;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.sample.castcompanionlibrary.cast.VideoCastManager;
import com.quarivel.npr.publicradioplayer.R;
import com.quarivel.playlistmanager.callback.PlaylistPlayerCallback;
import com.quarivel.playlistmanager.data.DownloadControl;
import com.quarivel.playlistmanager.model.MediaInfoWrapperFetcherInterface;
import com.quarivel.playlistmanager.model.MediaInfoWrapperInterface;
import com.quarivel.playlistmanager.model.Playlist;
import com.quarivel.playlistmanager.model.PlaylistItem;
import com.quarivel.playlistmanager.receiver.AudioChange;
import com.quarivel.playlistmanager.service.BackgroundSoundService;

public class AssetMananger {

    /**
     * Null until the service connection reports in; bindService is asynchronous, so the player may
     * be built before the service exists and receives it later through setBackgroundSoundService.
     */
    private static BackgroundSoundService service;
    private static MediaPlayer mediaPlayer;
    private static PlaylistPlayer playlistPlayer;
    private static PlaylistManager playlistManager;
    private static Context context;
    private static AssetMananger instance;
    /**
     * Both flags go to downloadFile whenever an item is added to the default playlist.
     */
    private static boolean cacheOnWifi = false;
    private static boolean cacheOnData = false;
    private static boolean isBound;
    /**
     * Handed to the PlaylistPlayer builder in init and read by add and remove for count updates,
     * which need it set.
     */
    private static PlaylistPlayerCallback playlistPlayerCallback;

    private static VideoCastManager videoCastManager;
    private static boolean playServices = false;

    private static AudioChange audioChange;

    private static MediaPlayerManager mediaPlayerManager;

    private static ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className,
                                       IBinder iBinder) {

            // called when the connection is made.
            service = ((BackgroundSoundService.BackgroundSoundServiceBinder) iBinder).getService();
            isBound = true;

            playlistPlayer.setBackgroundSoundService(service);
        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) {
            isBound = false;
        }
    };

    private static AudioChange.AudioChangeCallback audioChangeCallback = new AudioChange.AudioChangeCallback() {
        @Override
        public void headsetPlug() {

        }

        @Override
        public void headsetUnplug() {

        }

        @Override
        public void noisy() {
            // Pauses only when playing; the noisy broadcast comes when audio is about to leave
            // headphones for the speaker.
            if (AssetMananger.getPlaylistPlayer().isPlaying()) {
                playlistPlayer.pause();
            }
        }
    };

    public static void init(Context ctx) {
        // Only the first call does any work; later calls keep the first context, which destroy
        // also uses.
        if (AssetMananger.context == null) {
            AssetMananger.context = ctx;
            instance = new AssetMananger();

            startServices(AssetMananger.context);

            mediaPlayer = new MediaPlayer();
            mediaPlayer.setWakeMode(AssetMananger.context, PowerManager.PARTIAL_WAKE_LOCK);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

            mediaPlayerManager = MediaPlayerManager.getInstance().init(AssetMananger.context, mediaPlayer);
            playlistManager = PlaylistManager.getInstance().init(AssetMananger.context);

            // getVideoCastManager runs here whether or not Play Services are present, so
            // videoCastManager is set once init returns.
            playlistPlayer = new PlaylistPlayer.Builder(playlistPlayerCallback, service)
                    .setChromecastPlayer(getVideoCastManager(AssetMananger.context))
                    .setLocalPlayer(mediaPlayerManager)
                    .build();
        }
    }


    public static void destroy() {
        if (audioChange != null) {
            context.unregisterReceiver(audioChange);
        }

        // The service is unbound and the player stopped only when the service exists and reports
        // it isn't running; context stays set, so a later init does nothing.
        if (service != null && !service.isRunning()) {
            context.unbindService(serviceConnection);
            mediaPlayer.stop();
        }
    }

    public static PlaylistPlayer getPlaylistPlayer() {
        return playlistPlayer;
    }

    public static void setPlaylistPlayerCallback(PlaylistPlayerCallback playerCallback) {
        playlistPlayerCallback = playerCallback;
        // Needs playlistPlayer, so this must follow init.
        playlistPlayer.setPlaylistPlayerCallback(playerCallback);
    }

    public static void setCacheOnWifi(boolean cache) {
        cacheOnWifi = cache;
    }

    public static void setCacheOnData(boolean cache) {
        cacheOnData = cache;
    }

    public static boolean isCacheOnWifi() {
        return cacheOnWifi;
    }

    public static boolean isCacheOnData() {
        return cacheOnData;
    }


    public static void playDefaultPlaylist() {
        playPlaylist(playlistManager.getDefaultPlaylist());
    }

    public static void playPlaylist(Playlist playlist) {
        // An empty playlist is ignored.
        if (playlist.size() >= 1) {
            playlistPlayer.setPlaylist(playlist);
            // The Cast session decides the output each time a playlist starts.
            if (videoCastManager.isConnected()) {
                playlistPlayer.setLocal(false);
            } else {
                playlistPlayer.setLocal(true);

            }

            playlistPlayer.play();

        }
    }


    public static void setItemFetcher(MediaInfoWrapperFetcherInterface fetcher) {
        playlistManager.setFetcher(fetcher);
    }

    public static void addToDefaultPlaylist(MediaInfoWrapperInterface item) {
        // The download runs with the current cache flags before the item is appended.
        DownloadControl downloadControl = new DownloadControl(context);
        downloadControl.downloadFile(item, cacheOnData, cacheOnWifi);

        PlaylistItem playlistItem = new PlaylistItem(playlistManager.getDefaultPlaylist().getId(), item.getId(), 0);
        playlistManager.getDefaultPlaylist().add(playlistItem);
        playlistPlayerCallback.countChanged(playlistManager.getDefaultPlaylist().size());
    }

    public static void removeFromDefaultPlaylist(MediaInfoWrapperInterface item) {
        DownloadControl downloadControl = new DownloadControl(context);
        // The cached file is deleted before the item leaves the playlist.
        downloadControl.deleteFile(item);
        playlistManager.getDefaultPlaylist().remove(item);
        playlistPlayerCallback.countChanged(playlistManager.getDefaultPlaylist().size());
    }

    public static MediaInfoWrapperInterface getCurrentMediaItem() {
        return mediaPlayerManager.getCurrentMediaItem();
    }

    public static Playlist getDefaultPlaylist() {
        return playlistManager.getDefaultPlaylist();
    }

    public static int getDefaultPlaylistCount() {
        return playlistManager.getDefaultPlaylist().size();
    }


    private static void startServices(Context context) {
        Intent playIntent = new Intent(context, BackgroundSoundService.class);
        context.bindService(playIntent, serviceConnection, Context.BIND_AUTO_CREATE);

        // Play Services count as present only when the check returns SUCCESS.
        playServices = GooglePlayServicesUtil.isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS;

        IntentFilter filter = new IntentFilter(
                Intent.ACTION_HEADSET_PLUG);
        filter.addAction(AudioManager.ACTION_AUDIO_BECOMING_NOISY);

        audioChange = new AudioChange();

        audioChange.setAudioChangeCallback(audioChangeCallback);

        // The receiver stays registered until destroy unregisters it with the same context.
        context.registerReceiver(audioChange, filter);

        // With Play Services, a previous Cast session is resumed if possible and the UI counter is
        // incremented.
        if (playServices) {
            videoCastManager = getVideoCastManager(context);
            videoCastManager.reconnectSessionIfPossible(context, false);
            videoCastManager.incrementUiCounter();
        }
    }

    /**
     * Creates the Cast manager once with the app id; every call then points it at the given
     * context, so the last caller's context wins.
     */
    public static VideoCastManager getVideoCastManager(Context ctx) {
        if (videoCastManager == null) {
            videoCastManager = VideoCastManager.initialize(ctx, ctx.getString(R.string.app_id), null, null);
            videoCastManager.enableFeatures(11);
        }

        videoCastManager.setContext(ctx);


        return videoCastManager;
    }
}
