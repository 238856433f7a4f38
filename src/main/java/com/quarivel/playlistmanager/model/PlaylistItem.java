package com.quarivel.playlistmanager.model;

import com.quarivel.playlistmanager.PlaylistManager;

import java.util.Comparator;

/**
 * Links a media id to a playlist at an ordering position. Equality uses only the media id, and
 * ordering uses only the position.
 */
public class PlaylistItem implements Comparable<PlaylistItem>, Comparator<PlaylistItem> {
    int playlistId;
    long mediaId;
    //this is for order in playlist
    int position;

    public int getPlaylistId() {
        return playlistId;
    }

    public PlaylistItem(int playlistId, long mediaId, int position) {
        this.playlistId = playlistId;
        this.mediaId = mediaId;
        this.position = position;
    }

    public void setPlaylistId(int playlistId) {
        this.playlistId = playlistId;
    }

    public long getMediaId() {
        return mediaId;
    }

    public void setMediaId(long mediaId) {
        this.mediaId = mediaId;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
        // Every position change is written to storage at once.
        PlaylistManager.getContentProvider().updatePlaylistItem(this);
    }

    @Override
    public boolean equals(Object item) {
        // Two items are equal when their media ids match, even across playlists or positions.
        return item instanceof PlaylistItem && mediaId == ((PlaylistItem)item).mediaId;
    }

    @Override
    public int hashCode() {
        // Equal items share a hash, so the hash uses only the media id too.
        return (int) (mediaId ^ (mediaId >>> 32));
    }

    /**
     * Orders items by their position in the playlist
     * @param another another Item to compare with
     * @return An integer < 0 if this {@code PlaylistItem} comes before the other one,
     *         0 if they are at the same position, and > 0 if it comes after.
     */
    @Override
    public int compareTo(PlaylistItem another) {
        // Example: positions 3 and 5 give -2, so this item sorts first.
        return position - another.position;
    }

    /**
     * Orders items by their position in the playlist
     * @param lhs first Item to compare
     * @param rhs second Item to compare
     * @return An integer < 0 if this left {@code PlaylistItem} is less than the right {@code PlaylistItem}, 0 if they are equal, and > 0 if left {@code PlaylistItem} is
     *         greater.
     */
    @Override
    public int compare(PlaylistItem lhs, PlaylistItem rhs) {
        // Same ordering as compareTo, so either one can sort a list.
        return lhs.position - rhs.position;
    }
}
