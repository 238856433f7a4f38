package com.quarivel.npr.publicradioplayer.data;

import com.google.android.gms.cast.MediaInfo;
import com.quarivel.playlistmanager.model.MediaInfoWrapperInterface;

/**
 * A station as the player plays it. Its audio starts as the stream playlist's address and is
 * replaced by the stream itself once the playlist is read.
 */
public class PlayableStation implements MediaInfoWrapperInterface {
    private long id;
    private String title;
    private String audio;
    private int position;

    public PlayableStation(long id, String title, String audio) {
        this.id = id;
        this.title = title;
        this.audio = audio;
    }

    @Override
    public long getId() {
        return id;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getAudio() {
        return audio;
    }

    public void setAudio(String audio) {
        this.audio = audio;
    }

    @Override
    public int getPosition() {
        return position;
    }

    @Override
    public void setPosition(int position) {
        this.position = position;
    }

    @Override
    public MediaInfo createMediaInfo() {
        return new MediaInfo.Builder(audio).setContentType(MIME_MP4).build();
    }
}
