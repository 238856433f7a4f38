/*
 * Declares the listener a playlist player reports to: events in a media item's playback life,
 * seeks, and periodic position reports carrying milliseconds and duration, plus a separate notice
 * when a count changes.
 */
package com.quarivel.playlistmanager.callback;

import com.quarivel.playlistmanager.model.MediaInfoWrapperInterface;

public interface PlaylistPlayerCallback {

    void prepared(MediaInfoWrapperInterface mediaItem);

    void loading(MediaInfoWrapperInterface mediaItem);

    void start(MediaInfoWrapperInterface mediaItem);

    void pause(MediaInfoWrapperInterface mediaItem, int milliSec);

    void stop(MediaInfoWrapperInterface mediaItem, int milliSec);

    void finish(MediaInfoWrapperInterface mediaItem);

    void changed(MediaInfoWrapperInterface mediaItem);

    void seek(MediaInfoWrapperInterface mediaItem, int millisec);

    void countChanged(int count);

    void position(MediaInfoWrapperInterface mediaItem, int millisec, int duration);
}
