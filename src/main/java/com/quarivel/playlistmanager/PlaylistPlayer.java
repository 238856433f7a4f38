package com.quarivel.playlistmanager;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.google.android.gms.cast.ApplicationMetadata;
import com.google.android.gms.cast.MediaStatus;
import com.google.sample.castcompanionlibrary.cast.VideoCastManager;
import com.google.sample.castcompanionlibrary.cast.callbacks.VideoCastConsumerImpl;
import com.google.sample.castcompanionlibrary.cast.exceptions.CastException;
import com.google.sample.castcompanionlibrary.cast.exceptions.NoConnectionException;
import com.google.sample.castcompanionlibrary.cast.exceptions.TransientNetworkDisconnectionException;
import com.quarivel.playlistmanager.callback.PlaylistPlayerCallback;
import com.quarivel.playlistmanager.model.MediaInfoWrapperInterface;
import com.quarivel.playlistmanager.model.Playlist;
import com.quarivel.playlistmanager.model.PlaylistItem;
import com.quarivel.playlistmanager.service.BackgroundSoundService;

/**
 * Handles the control and playback of {@link Playlist} audio, using a {@link BackgroundSoundService} for the service side of playback, a {@link MediaPlayerManager} for local playback and a {@link VideoCastManager} for Chromecast playback.
 */
public class PlaylistPlayer {

    private static final int SHOW_PROGRESS = 1;


    private MediaInfoWrapperInterface current;
    private Playlist playlist;

    private PlaylistItem item;

    private PlaylistPlayerCallback playlistPlayerCallback;

    private MediaPlayerManager mediaPlayerManager;
    private BackgroundSoundService soundService;

    private VideoCastManager videoCastManager;

    private boolean local = true;

    private final static String TAG = "PlaylistPlayer";

    public PlaylistPlayer() {
    }

    /**
     * Play the currently set {@link #current} item
     */
    public void play() {
        //if we're playing, pause it
        if (isPlaying()) {
            // Both players are paused whatever the value of local. Each has its own catch, so an
            // unset or unconnected cast manager cannot stop the local pause.
            try {
                mediaPlayerManager.pause();
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                videoCastManager.pause();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        //if it hasn't been set, set it
        if (current == null && playlist.size() > 0) {
            item = playlist.get(0);
            current = PlaylistManager.getMediaInfoWrapperItem(item);
        }
        // Loading is reported before the service and player start, so listeners see it first.
        playlistPlayerCallback.loading(current);
        //start our foreground loading service
        soundService.play(current);

        //start playing the broadcast from the current position
        resume();
    }

    /**
     * Resume a broadcast from the {@link #current} position
     */
    public void resume() {
        // Without a current item nothing plays and the progress loop is not started.
        if (!hasCurrent())
            return;
        if (local) {
            mediaPlayerManager.play(current, current.getPosition());
        } else {
            try {
                // Autoplays on the cast device from the stored position. A connection error is
                // only logged, and the service and progress loop still start below.
                videoCastManager.loadMedia(current.createMediaInfo(), true, current.getPosition());
            } catch (TransientNetworkDisconnectionException e) {
                e.printStackTrace();
            } catch (NoConnectionException e) {
                e.printStackTrace();
            }
        }
        soundService.resume();
        playlistPlayerCallback.countChanged(playlist.size());
        // Starts the progress loop. The handler reposts every 500 ms until pause removes the
        // message.
        mHandler.sendEmptyMessage(SHOW_PROGRESS);
    }

    /**
     * Take the current broadcast off of the playlist and continue playing the next broadcast, if there is one
     */
    public void tryPlayNext() {
        // The finished item's position goes back to 0 before it is dropped.
        setItemSeek(item, 0);
        //remove the old one
        playlist.remove(current);
        // Clearing current makes play() take playlist.get(0), which is now the item after the
        // removed one.
        current = null;
        //check if there is another one to play
        if (playlist.hasNext()) {
            play();
        } else {
            //nothing left to play
            soundService.stop();
            playlistPlayerCallback.countChanged(playlist.size());
        }
    }

    /**
     * Pause the current broadcast
     */
    public void pause() {
        setItemSeek(item, mediaPlayerManager.getCurrentPosition());
        //pause sound
        if (local) {
            mediaPlayerManager.pause();
        } else {
            try {
                videoCastManager.pause();
            } catch (CastException e) {
                e.printStackTrace();
            } catch (TransientNetworkDisconnectionException e) {
                e.printStackTrace();
            } catch (NoConnectionException e) {
                e.printStackTrace();
            }
        }
        //stop the service from broadcasting
        soundService.pause();
        //stop updating the current progress
        mHandler.removeMessages(SHOW_PROGRESS);
    }

    /**
     * Seek to a specified position (float between 0-1 as percentage of progress)
     *
     * @param position position as a percentage to set the sound file
     */
    public void seek(double position) {
        // Ignored while not playing. Example: duration 300000 ms and position 0.25 give 75000 ms.
        // The cast truncates toward zero.
        if (isPlaying()) {
            int length = getDuration();
            int pos = (int) (length * position);
            seek(pos);
        }
    }

    /**
     * Return the duration of the current play, independent of which player it is
     *
     * @return duration of the currently playing item
     */
    public int getDuration() {
        // Stays 0 if the cast device cannot be reached, so a percentage seek then goes to 0.
        int length = 0;
        if (local) {
            length = mediaPlayerManager.getDuration();
        } else {
            try {
                // The cast duration is a long, narrowed to int.
                length = (int) videoCastManager.getMediaDuration();
            } catch (TransientNetworkDisconnectionException e) {
                e.printStackTrace();
            } catch (NoConnectionException e) {
                e.printStackTrace();
            }
        }
        return length;
    }

    /**
     * Seek to a specific position
     *
     * @param position specific millisecond position to seek to
     */
    public void seek(int position) {
        // Takes milliseconds. Overload choice matters: seek(1) is 1 ms, while seek(1.0) is the end
        // of the item.
        setItemSeek(item, position);
        if (local) {
            mediaPlayerManager.seekTo(position);
        } else {
            try {
                videoCastManager.seek(position);
            } catch (TransientNetworkDisconnectionException e) {
                e.printStackTrace();
            } catch (NoConnectionException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Stop the playlist entirely
     */
    public void stop() {
        // Both players are stopped whatever the value of local. Cast errors are logged and the
        // rest still runs.
        setItemSeek(item, mediaPlayerManager.getCurrentPosition());
        mediaPlayerManager.stop();
        try {
            videoCastManager.stop();
        } catch (CastException e) {
            e.printStackTrace();
        } catch (TransientNetworkDisconnectionException e) {
            e.printStackTrace();
        } catch (NoConnectionException e) {
            e.printStackTrace();
        }
        // The next play() starts again from the playlist head.
        current = null;
        soundService.stop();
        playlistPlayerCallback.countChanged(playlist.size());
    }

    /**
     * Placeholder for storing the seek position of a playlist item; currently does nothing.
     */
    private void setItemSeek(PlaylistItem playlistItem, int seek) {
    }

    /**
     * Check if there is an item in the {@link #current} that can be played
     *
     * @return true if the current field has been set
     */
    public boolean hasCurrent() {
        return current != null;
    }

    /**
     * Get the current broadcast {@link #current}
     *
     * @return current broadcast (or null if it hasn't been set)
     */
    public MediaInfoWrapperInterface getCurrent() {
        return current;
    }

    /**
     * Set the player to use the local media player.
     *
     * @param local true to use local, false to use remote
     */
    public void setLocal(boolean local) {
        this.local = local;
    }

    /**
     * Set the {@link VideoCastManager} that will manage the Chromecast connection.
     *
     * @param videoCastManager instance of the {@link VideoCastManager} that will manage the Chromecast connection
     */
    public void setVideoCastManager(VideoCastManager videoCastManager) {
        this.videoCastManager = videoCastManager;
        // Registers the consumer that switches between local and cast playback on connect and
        // disconnect.
        this.videoCastManager.addVideoCastConsumer(mDataCastConsumerImpl);
    }

    /**
     * Get the playlist currently used by the player
     *
     * @return the current playlist
     */
    public Playlist getPlaylist() {
        return playlist;
    }

    public void setPlaylist(Playlist playlist) {
        this.playlist = playlist;
        // Playback is not stopped here. The next play() starts from the new playlist's first item.
        this.current = null;
    }

    /**
     * Set the {@link BackgroundSoundService} that we should use to control the notifications and foreground service
     *
     * @param backgroundSoundService service
     */
    public void setBackgroundSoundService(BackgroundSoundService backgroundSoundService) {
        this.soundService = backgroundSoundService;
    }

    /**
     * Check if the player is currently playing the broadcast
     *
     * @return true if the local or remote player is playing
     */
    public boolean isPlaying() {
        if (local) {
            return mediaPlayerManager.isPlaying();
        } else {
            try {
                // Any cast connection error counts as not playing.
                return videoCastManager.isRemoteMoviePlaying();
            } catch (TransientNetworkDisconnectionException e) {
                e.printStackTrace();
            } catch (NoConnectionException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Set the {@link PlaylistPlayerCallback} that will broadcast the update/change bus events when items are played, paused, etc
     *
     * @param mediaPlayerCallback interface to the bus providing the callback
     */
    public void setPlaylistPlayerCallback(PlaylistPlayerCallback mediaPlayerCallback) {
        playlistPlayerCallback = mediaPlayerCallback;
        // Needs the local player set first, as Builder.setLocalPlayer does.
        mediaPlayerManager.setPlaylistPlayerCallback(playlistPlayerCallback);
    }

    public PlaylistPlayerCallback getPlaylistPlayerCallback() {
        return playlistPlayerCallback;
    }

    /**
     * Report the current position and duration of the playing item to the callback
     */
    private void setProgress() {
        long position = 0;
        // Starts at 1 so a failed cast read still reports a nonzero duration.
        long duration = 1;
        if (local) {
            position = mediaPlayerManager.getCurrentPosition();
            duration = mediaPlayerManager.getDuration();
        } else {
            try {
                position = videoCastManager.getCurrentMediaPosition();
                duration = videoCastManager.getMediaDuration();
            } catch (TransientNetworkDisconnectionException e) {
                e.printStackTrace();
            } catch (NoConnectionException e) {
                e.printStackTrace();
            }
        }
        // A duration of 0 or less is reported as 1.
        if (duration < 1) duration = 1;
        playlistPlayerCallback.position(current, (int) position, (int) duration);
    }


    /**
     * Handler that keeps track of the seek position and broadcasts a callback with changed position through the {@link PlaylistPlayerCallback}
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SHOW_PROGRESS:
                    if (isPlaying()) {
                        //broadcast the new position value
                        AssetMananger.getPlaylistPlayer().setProgress();
                    }
                    //send the message again (loop) so that we get another chance to calculate it again
                    sendMessageDelayed(obtainMessage(SHOW_PROGRESS), 500);
                    break;
            }
        }
    };

    /**
     * Builder that constructs a PlaylistPlayer
     * with a local player
     * and a chromecast player
     */
    public static class Builder {
        PlaylistPlayer playlistPlayer;

        /**
         * @param playlistPlayerCallback Callback to use
         * @param soundService           Sound service to use
         */
        public Builder(PlaylistPlayerCallback playlistPlayerCallback, BackgroundSoundService soundService) {
            playlistPlayer = new PlaylistPlayer();
            // Fields are set directly, so setLocalPlayer can pass this callback to the local
            // player.
            playlistPlayer.playlistPlayerCallback = playlistPlayerCallback;
            playlistPlayer.soundService = soundService;
        }

        /**
         * Set the local {@link MediaPlayerManager} to the player
         */
        public PlaylistPlayer.Builder setLocalPlayer(MediaPlayerManager mediaPlayerManager) {
            playlistPlayer.mediaPlayerManager = mediaPlayerManager;
            playlistPlayer.mediaPlayerManager.setPlaylistPlayerCallback(playlistPlayer.playlistPlayerCallback);
            return this;
        }

        public PlaylistPlayer.Builder setChromecastPlayer(VideoCastManager videoCastManager) {
            playlistPlayer.setVideoCastManager(videoCastManager);
            return this;
        }


        public PlaylistPlayer build() {
            //return the configured PlaylistPlayer
            return playlistPlayer;
        }
    }

    /**
     * Chromecast callbacks that switch between local and remote playback and report the remote player state.
     */
    public VideoCastConsumerImpl mDataCastConsumerImpl = new VideoCastConsumerImpl() {
        @Override
        public void onApplicationConnected(ApplicationMetadata applicationMetadata, String sessionId, boolean wasLaunched) {
            Log.i(TAG, "Chromecast: Application connected");
            // Switches only when this app launched the receiver and local audio is playing.
            if (wasLaunched && mediaPlayerManager.isPlaying()) {
                //if it was launched by us, pause the local player
                pause();
                //start using the remote player
                setLocal(false);
                // With local now false, resume loads the item on the cast device from current's
                // stored position.
                play();
            }
        }

        @Override
        public boolean onApplicationConnectionFailed(int errorCode) {
            Log.i(TAG, "Chromecast: Application connection failed");
            return true;
        }

        @Override
        public void onApplicationStatusChanged(String appStatus) {
            Log.i(TAG, "Chromecast: Application status changed");
        }

        @Override
        public void onApplicationDisconnected(int errorCode) {
            Log.i(TAG, "Chromecast: Application disconnected");
        }

        @Override
        public void onDisconnected() {
            Log.i(TAG, "Chromecast: Application disconnected");
            if (!local && current != null) {
                //if we were playing on the Chromecast device and had not stopped
                try {
                    //set our current position on the items to the updated value (for seeking on the device)
                    current.setPosition((int) videoCastManager.getCurrentMediaPosition());
                } catch (TransientNetworkDisconnectionException e) {
                    e.printStackTrace();
                } catch (NoConnectionException e) {
                    e.printStackTrace();
                }
                //pause the remote playback
                pause();
                //setup to use the local player
                setLocal(true);
                //play using current position
                play();
            }
        }

        public void onRemoteMediaPlayerMetadataUpdated() {
            Log.i(TAG, "Chromecast: Remote media player metadata updated");
            try {
                playlistPlayerCallback.prepared(current);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public void onRemoteMediaPlayerStatusUpdated() {
            int playerState = videoCastManager.getRemoteMediaPlayer().getMediaStatus().getPlayerState();

            switch (playerState) {
                case MediaStatus.PLAYER_STATE_IDLE:
                    Log.i(TAG, "Chromecast: Remote media player status updated: idle");
                    // Only a finished idle counts as the end. Other idle reasons fall through to
                    // the changed callback.
                    if (videoCastManager.getRemoteMediaPlayer().getMediaStatus().getIdleReason() == MediaStatus.IDLE_REASON_FINISHED) {
                        //Media finished
                        pause();
                        playlistPlayerCallback.finish(current);
                    }
                    break;
                case MediaStatus.PLAYER_STATE_PLAYING:
                    Log.i(TAG, "Chromecast: Remote media player status updated: playing");
                    playlistPlayerCallback.prepared(current);
                    playlistPlayerCallback.start(current);
                    break;
                case MediaStatus.PLAYER_STATE_PAUSED:
                    Log.i(TAG, "Chromecast: Remote media player status updated: paused");
                    try {
                        int currentPosition = (int) videoCastManager.getCurrentMediaPosition();
                        playlistPlayerCallback.pause(current, currentPosition);
                    } catch (TransientNetworkDisconnectionException e) {
                        e.printStackTrace();
                    } catch (NoConnectionException e) {
                        e.printStackTrace();
                    }
                    break;
                case MediaStatus.PLAYER_STATE_BUFFERING:
                    Log.i(TAG, "Chromecast: Remote media player status updated: buffering");
                    break;
                case MediaStatus.PLAYER_STATE_UNKNOWN:
                default:
                    break;
            }
            Log.i(TAG, "Chromecast: Remote media player status updated");
            //update UI
            playlistPlayerCallback.changed(current);
        }

        @Override
        public void onVolumeChanged(double value, boolean isMute) {
            Log.i(TAG, "Chromecast: Volume changed");
        }

        @Override
        public void onApplicationStopFailed(int errorCode) {
            Log.i(TAG, "Chromecast: Application stopped/failed");
        }
    };
}
