package com.quarivel.playlistmanager;

import com.quarivel.playlistmanager.callback.PlaylistPlayerCallback;
import com.quarivel.playlistmanager.model.Playlist;

/**
 * Basic Playlist Player Interface
 */
public interface PlaylistPlayerInterface {

    /**
     * Play an external playlist of items, merging changed into a saved internal playlist along the way
     * @param playlist external playlist of items used to pull into internal playlist
     */
    void playPlaylist(Playlist playlist);

    /**
     * Set the bus interface that the player will use to communicate callback status/updates
     * @param playlistPlayerCallback specifically delivered bus interface that sends events of updates to the user interface
     */
    void setMediaPlayerCallback(PlaylistPlayerCallback playlistPlayerCallback);
}
