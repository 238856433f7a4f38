/*
 * Hosts a list of the default playlist from AssetMananger, with a header row that plays the whole
 * playlist. The activity adds PlaylistFragment only on first creation, since a restored fragment
 * manager re-adds it, and sets up the toolbar with an Up button. The fragment listens for playlist
 * updates to refresh its adapter and drops that listener in onDestroy. A tapped row's media id
 * goes through the Callbacks the activity implements, which opens StoryDetailActivity for that id.
 */
package com.quarivel.npr.publicradioplayer;

import android.app.Activity;
import android.app.ListFragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.quarivel.npr.publicradioplayer.adapter.AdapterPlaylist;
import com.quarivel.playlistmanager.AssetMananger;
import com.quarivel.playlistmanager.model.Playlist;

public class PlaylistActivity extends ActionBarActivity implements StoryListFragment.Callbacks {

    Toolbar toolbar;
    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_toolbar_frame);
        if (savedInstanceState == null) {
            PlaylistFragment details = new PlaylistFragment();
            getFragmentManager().beginTransaction().add(R.id.story_detail_container, details).commit();
        }

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        // The toolbar is optional in the layout; without it no support action bar is installed.
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    /**
     * A tapped playlist item opens its story on its own screen, as on a phone's story list.
     */
    @Override
    public void onItemSelected(long id) {
        Intent i = new Intent(this, StoryDetailActivity.class);
        // The id is the playlist item's media id, passed as a long under the detail fragment's
        // item key.
        i.putExtra(StoryDetailFragment.ARG_ITEM_ID, id);
        startActivity(i);
    }

    public static class PlaylistFragment extends ListFragment {

        Context context;
        AdapterPlaylist adapter;

        //single view for playing all the items in the playlist
        View playPlaylist;

        //callback interface
        StoryListFragment.Callbacks mCallbacks;

        @Override
        public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            this.context = getActivity();

            // Inflate the layout for this fragment
            View rootView = inflater.inflate(R.layout.fragment_playlist_list, container, false);

            // Inflated without a parent because it becomes a list header in onActivityCreated
            // rather than part of rootView.
            playPlaylist = inflater.inflate(R.layout.part_play_playlist, null);
            playPlaylist.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AssetMananger.playDefaultPlaylist();
                }
            });
            return rootView;
        }

        @Override
        public void onActivityCreated(Bundle bundle){
            super.onActivityCreated(bundle);
            // Final so the update listener and the click listener below read the same playlist
            // instance.
            final Playlist playlist = AssetMananger.getDefaultPlaylist();

            adapter = new AdapterPlaylist(context, playlist);
            //refresh the adapter whenever the playlist changes
            playlist.setOnPlaylistUpdated(new Playlist.OnPlaylistUpdated() {
                @Override
                public void updated() {
                    adapter.notifyDataSetChanged();
                }
            });

            // Added before setListAdapter, as older platform versions accept header views only
            // before an adapter is set; the false flag keeps the header itself from being
            // selectable.
            getListView().addHeaderView(playPlaylist, null, false);

            setListAdapter(adapter);
            getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // List positions count the header, so with one header the row at position 1
                    // maps to playlist index 0.
                    int playlistIndex = position - getListView().getHeaderViewsCount();
                    //send the callbacks to the parent activity to handle the click
                    mCallbacks.onItemSelected(playlist.get(playlistIndex).getMediaId());
                }
            });
            setRetainInstance(false);
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            // The default playlist outlives this screen, so it lets go of the adapter here.
            AssetMananger.getDefaultPlaylist().setOnPlaylistUpdated(null);
        }

        @Override
        public void onAttach(Activity activity) {
            super.onAttach(activity);

            // Activities containing this fragment must implement its callbacks.
            if (!(activity instanceof StoryListFragment.Callbacks)) {
                // Checked at attach time, so a host without the interface fails here rather than
                // on the first row click.
                throw new IllegalStateException("Activity must implement fragment's callbacks.");
            }

            mCallbacks = (StoryListFragment.Callbacks) activity;
        }
    }
}
