/*
 * Adapts a Playlist for a list view, with one single-line row per item showing the title of the
 * media that the PlaylistManager finds for it; the row id is the item's media id, and rows are
 * recycled.
 */
package com.quarivel.npr.publicradioplayer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quarivel.playlistmanager.PlaylistManager;
import com.quarivel.playlistmanager.model.MediaInfoWrapperInterface;
import com.quarivel.playlistmanager.model.Playlist;
import com.quarivel.playlistmanager.model.PlaylistItem;

/**
 * A row for each item of a playlist, showing its media's title.
 */
public class AdapterPlaylist extends BaseAdapter {
    private Context context;
    private Playlist playlist;

    public AdapterPlaylist(Context context, Playlist playlist) {
        this.context = context;
        this.playlist = playlist;
    }

    @Override
    public int getCount() {
        return playlist.size();
    }

    @Override
    public PlaylistItem getItem(int position) {
        return playlist.get(position);
    }

    @Override
    public long getItemId(int position) {
        return playlist.get(position).getMediaId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A row is inflated only when there is none to recycle; attachToRoot is false because the
        // list adds the row itself.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        // The text is set on every call, to empty when no media is found, so a recycled row never
        // keeps an earlier item's title.
        MediaInfoWrapperInterface media = PlaylistManager.getMediaInfoWrapperItem(getItem(position));
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(media != null ? media.getTitle() : "");
        return convertView;
    }
}
