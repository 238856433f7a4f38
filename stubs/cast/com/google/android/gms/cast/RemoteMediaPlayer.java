// Stand-in for the Google Cast SDK (not served by any registry): the player on a cast device.
package com.google.android.gms.cast;

public class RemoteMediaPlayer {
    private final MediaStatus mediaStatus = new MediaStatus();

    public MediaStatus getMediaStatus() {
        return mediaStatus;
    }
}
