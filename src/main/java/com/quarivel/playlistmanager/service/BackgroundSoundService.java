package com.quarivel.playlistmanager.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.quarivel.npr.publicradioplayer.R;
import com.quarivel.playlistmanager.model.MediaInfoWrapperInterface;
import com.quarivel.playlistmanager.notification.NotificationBuilder;

/**
 * Bound service that keeps playback in the foreground, with the playing item's notification,
 * while something plays.
 */
public class BackgroundSoundService extends Service {

    private final IBinder binder = new BackgroundSoundServiceBinder();
    private MediaInfoWrapperInterface mediaItem;
    private boolean running = false;

    public class BackgroundSoundServiceBinder extends Binder {
        public BackgroundSoundService getService() {
            return BackgroundSoundService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /**
     * Shows the notification for a new item.
     */
    public void play(MediaInfoWrapperInterface mediaItem) {
        this.mediaItem = mediaItem;
        resume();
    }

    public void resume() {
        if (mediaItem != null) {
            startForeground(NotificationBuilder.NOTIFICATION_ID,
                    NotificationBuilder.get(this, mediaItem, getString(R.string.app_name), R.drawable.ic_stat_hardware_headphones));
            running = true;
        }
    }

    /**
     * Leaves the foreground; the notification stays, to lead back to the app.
     */
    public void pause() {
        stopForeground(false);
        running = false;
    }

    public void stop() {
        stopForeground(true);
        running = false;
        mediaItem = null;
    }

    public boolean isRunning() {
        return running;
    }
}
