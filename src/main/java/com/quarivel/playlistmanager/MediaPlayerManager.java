/*
 * Singleton that drives one MediaPlayer for a single media item and reports each step to a
 * PlaylistPlayerCallback. play resets the player, picks a cached mp3 or the stream URL, and
 * prepares asynchronously. onPrepared makes the item current, and resume then seeks to its saved
 * position and starts. pause and stop save the position back into the item, and stop and
 * completion release the wifi lock held while streaming. Audio focus changes pause, resume, duck
 * or release the player, and play builds a new one when a focus loss released it.
 */
package com.quarivel.playlistmanager;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.wifi.WifiManager;
import android.os.PowerManager;

import com.quarivel.playlistmanager.callback.PlaylistPlayerCallback;
import com.quarivel.playlistmanager.data.DownloadControl;
import com.quarivel.playlistmanager.model.MediaInfoWrapperInterface;

public class MediaPlayerManager implements AudioManager.OnAudioFocusChangeListener {

    private static MediaPlayerManager instance;
    private Context context;

    private MediaPlayer mediaPlayer;
    private WifiManager.WifiLock wifiLock;

    /**
     * True between start in resume and the next pause, stop or completion; play uses it to stop an
     * earlier item first.
     */
    private boolean playing =false;
    /**
     * Set only when a transient focus loss paused playback, and consumed by the next focus gain.
     */
    private boolean resume = false;

    AudioManager audioManager;

    /**
     * Set only once preparation finishes, so during loading pause and resume act on no item and
     * just send callbacks.
     */
    private MediaInfoWrapperInterface currentMediaItem;

    final private String LOCK = "mediaplayerwrapper";

    /**
     * A no-op default keeps every callback call valid until setPlaylistPlayerCallback supplies a
     * real one.
     */
    private PlaylistPlayerCallback playlistPlayerCallback = new PlaylistPlayerCallback() {
        @Override
        public void loading(MediaInfoWrapperInterface mediaItem) {

        }

        @Override
        public void prepared(MediaInfoWrapperInterface mediaItem) {

        }

        @Override
        public void finish(MediaInfoWrapperInterface mediaItem) {

        }

        @Override
        public void stop(MediaInfoWrapperInterface mediaItem, int position) {

        }

        @Override
        public void pause(MediaInfoWrapperInterface mediaItem, int position) {

        }

        @Override
        public void start(MediaInfoWrapperInterface mediaItem) {

        }

        @Override
        public void seek(MediaInfoWrapperInterface mediaItem, int position) {

        }

        @Override
        public void position(MediaInfoWrapperInterface mediaItem, int position, int duration) {

        }

        @Override
        public void changed(MediaInfoWrapperInterface mediaItem) {

        }

        @Override
        public void countChanged(int count) {

        }
    };

    /**
     * Creates the instance on first use; init must follow before play or focus handling can work.
     */
    public static MediaPlayerManager getInstance(){
        if(instance==null){
            instance = new MediaPlayerManager();
        }
        return instance;
    }

    /**
     * Writes into the singleton rather than this object and asks for music focus with
     * AUDIOFOCUS_GAIN, using the singleton as listener; play calls it again to install a new
     * player after a release.
     */
    public MediaPlayerManager init(Context context, MediaPlayer mediaPlayer){
        instance.mediaPlayer = mediaPlayer;
        instance.context = context;
        instance.audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        audioManager.requestAudioFocus(instance,AudioManager.STREAM_MUSIC,
                AudioManager.AUDIOFOCUS_GAIN);
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        return instance;
    }

    public void play(MediaInfoWrapperInterface mediaItem){
        play(mediaItem, 0);
    }

    public void play(final MediaInfoWrapperInterface mediaItem, int position){
        // An item already playing is stopped first, which saves any current item's position and
        // releases any wifi lock.
        if(isPlaying()){
            stop();
        }


        if(playlistPlayerCallback!=null){
            playlistPlayerCallback.loading(mediaItem);
            playlistPlayerCallback.changed(mediaItem);

        }

        // A permanent focus loss released the player, so a new one is supplied here, kept awake
        // as the first one is.
        if(mediaPlayer==null){
            MediaPlayer player = new MediaPlayer();
            player.setWakeMode(context, PowerManager.PARTIAL_WAKE_LOCK);
            init(context, player);
        }

        // reset brings a used player back to idle, which MediaPlayer needs before setDataSource.
        mediaPlayer.reset();

        String mediaSource = getMediaSource(mediaItem);

        // The player calls it when the item ends; play calls it too when the source can't be set.
        final MediaPlayer.OnCompletionListener completion = new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Clears the item and the lock, then sends finish followed by changed with null,
                // so listeners see nothing playing.
                currentMediaItem = null;
                if(wifiLock!=null){
                    wifiLock.release();
                    wifiLock = null;
                }
                if(playlistPlayerCallback!=null) {
                    playlistPlayerCallback.finish(mediaItem);
                    playlistPlayerCallback.changed(null);
                }
                playing = false;
            }
        };

        try{
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    // The item becomes current only now, and resume then starts it.
                    currentMediaItem = mediaItem;
                    if(playlistPlayerCallback!=null){
                        playlistPlayerCallback.prepared(mediaItem);
                    }
                    resume();
                }
            });

            mediaPlayer.setOnCompletionListener(completion);



            mediaPlayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
                @Override
                public void onSeekComplete(MediaPlayer mp) {
                    if(playlistPlayerCallback!=null) {
                        // Reports the position the player landed on after seekTo.
                        playlistPlayerCallback.seek(currentMediaItem, mp.getCurrentPosition());
                        playlistPlayerCallback.changed(mediaItem);
                    }
                }
            });

            // Preparation is asynchronous and playback begins in onPrepared. A source that can't
            // be set ends the item, as a failed preparation does, and leaves the player reset.
            mediaPlayer.setDataSource(mediaSource);
            mediaPlayer.prepareAsync();
        } catch(Exception e){
            e.printStackTrace();
            completion.onCompletion(mediaPlayer);
        }
    }

    /**
     * Looks for a cached file named after the item id, e.g. id 42 checks "42" with extension mp3.
     * If the file is there its path is played, else the item's audio URL.
     */
    private String getMediaSource(MediaInfoWrapperInterface mediaItem){
        String mediaSource;

        String name = Long.toString(mediaItem.getId());

        if(DownloadControl.fileExists(context, name, "mp3")){
            mediaSource = DownloadControl.getFilePath(context, name, "mp3");
        } else {
            // Streaming holds a wifi lock, which stop and completion release. A lock still held
            // from a paused stream is kept.
            if(wifiLock==null){
                WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                wifiLock = wm.createWifiLock(WifiManager.WIFI_MODE_FULL, LOCK);
                wifiLock.acquire();
            }

            mediaSource = mediaItem.getAudio();
        }
        return mediaSource;
    }

    public void resume(){
        if(currentMediaItem!=null){
            // Starts from the position saved in the item, e.g. 30000 ms starts 30 seconds in; with
            // no current item only the callbacks run, with null.
            int pos = currentMediaItem.getPosition();

            mediaPlayer.seekTo(pos);
            mediaPlayer.start();
            playing = true;
        }

        if(playlistPlayerCallback!=null) {
            playlistPlayerCallback.start(currentMediaItem);
            playlistPlayerCallback.changed(currentMediaItem);
        }
    }

    public void pause(){
        if(currentMediaItem!=null){
            // The position is saved before pausing so resume can seek back to it.
            currentMediaItem.setPosition(mediaPlayer.getCurrentPosition());
            mediaPlayer.pause();
            playing = false;
            if(playlistPlayerCallback!=null) {
                playlistPlayerCallback.pause(currentMediaItem, mediaPlayer.getCurrentPosition());
            }
        }

        if(playlistPlayerCallback!=null) {
            playlistPlayerCallback.changed(currentMediaItem);
        }
    }

    public void stop(){
        if(currentMediaItem!=null){
            if(mediaPlayer!=null){
                // Saves the position before the item is dropped; the changed callback below then
                // reports null.
                currentMediaItem.setPosition(mediaPlayer.getCurrentPosition());
            }
            currentMediaItem = null;
        }
        // After a permanent focus loss there is no player to stop until the next play.
        if(mediaPlayer!=null){
            mediaPlayer.stop();
        }
        playing = false;
        if(wifiLock!=null){
            wifiLock.release();
            wifiLock = null;
        }

        if(playlistPlayerCallback!=null) {
            playlistPlayerCallback.changed(currentMediaItem);
        }
    }

    public boolean isPlaying(){
        return playing;
    }

    public int getCurrentPosition(){
        // This and getDuration return 0 while no player exists after a focus loss.
        return mediaPlayer!=null?mediaPlayer.getCurrentPosition():0;
    }

    public int getCurrentItemDuration() {
        return mediaPlayer.getDuration();
    }


    public int getDuration() {
        return mediaPlayer!=null?mediaPlayer.getDuration():0;
    }

    public void seekTo(int position) {
        if(mediaPlayer!=null){
            // Seeks while no player exists are ignored.
            mediaPlayer.seekTo(position);
        }
    }

    public MediaPlayer getMediaPlayer() {
        return mediaPlayer;
    }

    public MediaInfoWrapperInterface getCurrentMediaItem() {
        return currentMediaItem;
    }

    public boolean hasCurrentMediaItem() {
        return currentMediaItem!=null;
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_GAIN:
                // Resumes only playback that a transient loss paused, and restores full volume
                // after ducking.
                if(resume){
                    resume=false;
                    resume();
                }
                if (mediaPlayer != null) {
                    mediaPlayer.setVolume(1.0f, 1.0f);
                }
                break;
            case AudioManager.AUDIOFOCUS_LOSS:
                if(isPlaying()){
                    // stop saves the item's position before the player is released.
                    stop();
                }
                if (mediaPlayer != null) {
                    // A permanent loss releases the player; the next play supplies a new one
                    // through init, and until then stop, seekTo and getCurrentPosition pass it by.
                    mediaPlayer.release();
                }
                mediaPlayer = null;
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                if(isPlaying()){
                    pause();
                    // Marks playback for the next focus gain to restart.
                    resume=true;
                }
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                if(isPlaying()) {
                    // Ducking drops both channels to a tenth of full volume instead of pausing.
                    mediaPlayer.setVolume(0.1f, 0.1f);
                }
                break;
            default:

        }
    }

    /**
     * A null callback silences all reports, since every call site checks for null.
     */
    public void setPlaylistPlayerCallback(PlaylistPlayerCallback playlistPlayerCallback) {
        this.playlistPlayerCallback = playlistPlayerCallback;
    }

    public PlaylistPlayerCallback getPlaylistPlayerCallback() {
        return playlistPlayerCallback;
    }
}
