/*
 * Holds the ordered items of one playlist, writes adds and removals through the content provider
 * from PlaylistManager, and calls an optional listener after changes. Membership is by media id
 * alone, since PlaylistItem equality compares only mediaId, so lookups by media wrapper build a
 * probe item at position 0. The listener fires on add, remove and on changes of id, name and
 * position, but not on setItems.
 */
package com.quarivel.playlistmanager.model;

import com.quarivel.playlistmanager.PlaylistManager;

import java.util.ArrayList;
import java.util.List;

public class Playlist {
    /**
     * Tracks in this playlist
     */
    List<PlaylistItem> items = new ArrayList<>();

    int id;
    String name;

    /**
     * position intial start at a certain track index in player
     */
    int position;

    public Playlist(int id, String name, int position) {
        this.id = id;
        this.name = name;
        this.position = position;
    }

    public void add(PlaylistItem mediaItem){
        // Appends at the end: the index equals the current size, which is always a valid insert
        // index.
        add(items.size(), mediaItem);
    }

    /**
     * Add media to a playlist
     *
     * @param position
     * @param mediaItem
     */
    public void add(int position, PlaylistItem mediaItem){
        // A duplicate media id is not inserted again, yet the listener still fires and the
        // database row is still deleted and re-added.
        if(!items.contains(mediaItem)) {
            items.add(position, mediaItem);
        }
        if(onPlaylistUpdated != null){
            onPlaylistUpdated.updated();
        }

        //Delete the item from the DB, then store it again
        PlaylistManager.getContentProvider().deletePlaylistItem(mediaItem);
        PlaylistManager.getContentProvider().addPlaylistItem(mediaItem);
    }

    public interface OnPlaylistUpdated{
        void updated();
    }

    private OnPlaylistUpdated onPlaylistUpdated;
    public void setOnPlaylistUpdated(OnPlaylistUpdated onPlaylistUpdated) {
        this.onPlaylistUpdated = onPlaylistUpdated;
    }

    /**
     * Check if that item is in the list
     * @param mediaItem item needed to check existence
     * @return true: exist false: Not exist
     */
    public boolean contains(MediaInfoWrapperInterface mediaItem){
        // The probe carries this playlist's id and position 0, but only its media id takes part in
        // equals.
        return items.contains(new PlaylistItem(getId(), mediaItem.getId(), 0));
    }

    public boolean hasNext(){
        // True whenever the list is non-empty, whatever the current position is.
        return items.size() > 0;
    }
    public PlaylistItem get(int position){
        return items.get(position);
    }
    public PlaylistItem remove(int position){
        // Removes from memory only; the database row stays, unlike remove(PlaylistItem). A bad
        // index throws IndexOutOfBoundsException.
        PlaylistItem mediaItem = items.remove(position);
        if(onPlaylistUpdated != null){
            onPlaylistUpdated.updated();
        }
        return mediaItem;
    }
    public boolean remove(MediaInfoWrapperInterface item){
        boolean ret = false;
        try{
             // A null item makes item.getId() throw; the exception is printed and false returned.
             ret = remove(new PlaylistItem(getId(), item.getId(), 0));
        }catch (NullPointerException e){
            e.printStackTrace();
        }
        return ret;

    }
    public boolean remove(PlaylistItem item){
        //Delete the item from the DB, then from the track list
        PlaylistManager.getContentProvider().deletePlaylistItem(item);

        boolean removed = items.remove(item);
        if(onPlaylistUpdated != null){
            onPlaylistUpdated.updated();
        }
        return removed;
    }
    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
        if(onPlaylistUpdated != null){
            onPlaylistUpdated.updated();
        }
    }
    public int size(){
        return items.size();
    }
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
        if(onPlaylistUpdated != null){
            onPlaylistUpdated.updated();
        }
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
        if(onPlaylistUpdated != null){
            onPlaylistUpdated.updated();
        }
    }

    /**
     * Returns the live list, so changes made through it reach neither the listener nor the
     * database.
     */
    public List<PlaylistItem> getItems() {
        return items;
    }

    public void setItems(List<PlaylistItem> items) {
        this.items = items;
    }
}
