package com.quarivel.npr.publicradioplayer.data;

/**
 * A radio station as the station API lists it; only a station with a stream can be played.
 */
public class Station {
    private long id;
    private String callLetters;
    private String frequency;
    private String band;
    //address of the station's stream playlist, null when it has none
    private String stream;

    public long getId() {
        return id;
    }

    public String getTitle() {
        return callLetters + " " + frequency + " " + band;
    }

    public String getStream() {
        return stream;
    }

    public boolean isPlayable() {
        return stream != null;
    }
}
