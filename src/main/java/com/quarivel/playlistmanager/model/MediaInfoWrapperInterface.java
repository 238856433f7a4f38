/*
 * Describes a media item by id, title, audio source and a settable position, and builds a cast
 * MediaInfo from it.
 */
package com.quarivel.playlistmanager.model;

import com.google.android.gms.cast.MediaInfo;

public interface MediaInfoWrapperInterface {
    int seek = 0;
    String MIME_MP4 = "audio/mp4";
    String getAudio();
    int getPosition();
    void setPosition(int position);

    long getId();

    MediaInfo createMediaInfo();

    String getTitle();
}
