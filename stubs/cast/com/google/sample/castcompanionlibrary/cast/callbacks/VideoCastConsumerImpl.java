// Stand-in for the cast companion library (not served by any registry): a consumer of cast events that
// does nothing unless overridden. The stand-in manager never connects, so none of them is sent.
package com.google.sample.castcompanionlibrary.cast.callbacks;

import com.google.android.gms.cast.ApplicationMetadata;

public class VideoCastConsumerImpl {

    public void onApplicationConnected(ApplicationMetadata appMetadata, String sessionId, boolean wasLaunched) {
    }

    public boolean onApplicationConnectionFailed(int errorCode) {
        return true;
    }

    public void onApplicationStatusChanged(String appStatus) {
    }

    public void onApplicationDisconnected(int errorCode) {
    }

    public void onDisconnected() {
    }

    public void onVolumeChanged(double value, boolean isMute) {
    }

    public void onApplicationStopFailed(int errorCode) {
    }
}
