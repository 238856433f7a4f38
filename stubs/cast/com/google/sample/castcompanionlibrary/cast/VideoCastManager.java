// Stand-in for the cast companion library (not served by any registry; a cast device is a device):
// it is never connected, so every remote call throws its NoConnectionException and playback stays local.
package com.google.sample.castcompanionlibrary.cast;

import android.content.Context;
import android.view.Menu;
import android.view.MenuItem;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.RemoteMediaPlayer;
import com.google.sample.castcompanionlibrary.cast.callbacks.VideoCastConsumerImpl;
import com.google.sample.castcompanionlibrary.cast.exceptions.CastException;
import com.google.sample.castcompanionlibrary.cast.exceptions.NoConnectionException;
import com.google.sample.castcompanionlibrary.cast.exceptions.TransientNetworkDisconnectionException;

import java.util.ArrayList;
import java.util.List;

public class VideoCastManager {
    private static VideoCastManager instance;

    private final List<VideoCastConsumerImpl> consumers = new ArrayList<>();
    private final RemoteMediaPlayer remoteMediaPlayer = new RemoteMediaPlayer();

    /**
     * Ignores every argument and only creates one shared instance, unlike the library, which keeps
     * the context and application id to reach receivers.
     */
    public static synchronized VideoCastManager initialize(Context context, String applicationId, Class<?> targetActivity, String dataNamespace) {
        if (instance == null) {
            instance = new VideoCastManager();
        }
        return instance;
    }

    public void enableFeatures(int features) {
    }

    public void setContext(Context context) {
    }

    public void addVideoCastConsumer(VideoCastConsumerImpl consumer) {
        if (!consumers.contains(consumer)) {
            consumers.add(consumer);
        }
    }

    /** No route is ever found here, so the button stays as the menu declares it. */
    public MenuItem addMediaRouterButton(Menu menu, int menuResourceId) {
        return menu.findItem(menuResourceId);
    }

    public void reconnectSessionIfPossible(Context context, boolean showDialog) {
    }

    public void incrementUiCounter() {
    }

    /**
     * Always false in this stub, so every remote call below throws NoConnectionException; the
     * library reports the real session state.
     */
    public boolean isConnected() {
        return false;
    }

    public RemoteMediaPlayer getRemoteMediaPlayer() {
        return remoteMediaPlayer;
    }

    private void checkConnectivity() throws TransientNetworkDisconnectionException, NoConnectionException {
        if (!isConnected()) {
            throw new NoConnectionException();
        }
    }

    public void loadMedia(MediaInfo media, boolean autoPlay, int position) throws TransientNetworkDisconnectionException, NoConnectionException {
        checkConnectivity();
    }

    public void pause() throws CastException, TransientNetworkDisconnectionException, NoConnectionException {
        checkConnectivity();
    }

    public void stop() throws CastException, TransientNetworkDisconnectionException, NoConnectionException {
        checkConnectivity();
    }

    public void seek(int position) throws TransientNetworkDisconnectionException, NoConnectionException {
        checkConnectivity();
    }

    public boolean isRemoteMoviePlaying() throws TransientNetworkDisconnectionException, NoConnectionException {
        checkConnectivity();
        return false;
    }

    public long getMediaDuration() throws TransientNetworkDisconnectionException, NoConnectionException {
        checkConnectivity();
        return 0;
    }

    public long getCurrentMediaPosition() throws TransientNetworkDisconnectionException, NoConnectionException {
        checkConnectivity();
        return 0;
    }
}
