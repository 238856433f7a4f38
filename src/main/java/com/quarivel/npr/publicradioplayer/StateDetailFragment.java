/*
 * Lists the stations of one state and lets playable ones start streaming. onCreate reads the state
 * from the ARG_ITEM_ID argument, asks the station box for its stations and fills mStations, which
 * StationAdapter shares by reference, so notifyDataSetChanged is enough to redraw. Each row's play
 * button fetches the station's audio address as lines, takes the first http address from them,
 * stores it back on the playable station and plays it as a one-item playlist through
 * AssetMananger.
 */
package com.quarivel.npr.publicradioplayer;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.quarivel.npr.publicradioplayer.api.Volley;
import com.quarivel.npr.publicradioplayer.async.AsyncCallback;
import com.quarivel.npr.publicradioplayer.data.PlayableStation;
import com.quarivel.npr.publicradioplayer.data.Station;
import com.quarivel.playlistmanager.AssetMananger;
import com.quarivel.playlistmanager.model.Playlist;
import com.quarivel.playlistmanager.model.PlaylistItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A fragment representing a single State detail screen.
 * This fragment is either contained in a {@link StateListActivity}
 * in two-pane mode (on tablets) or a {@link StateDetailActivity}
 * on handsets.
 */
public class StateDetailFragment extends ListFragment {
    /**
     * The fragment argument representing the item ID that this fragment
     * represents.
     */
    public static final String ARG_ITEM_ID = "item_id";

    /**
     * The stations of the state this fragment is presenting.
     */
    private StationAdapter mAdapter;
    /**
     * Shared with mAdapter; it is filled in place and not replaced, so the adapter sees the
     * current stations.
     */
    private List<Station> mStations = new ArrayList<>();

    private String mState;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments().containsKey(ARG_ITEM_ID)) {
            // Load the stations of the state given in the fragment arguments.
            mState = getArguments().getString(ARG_ITEM_ID);
            // Created before the request starts so success can notify it even if the view does not
            // exist yet; onViewCreated attaches it to the list.
            mAdapter = new StationAdapter(mStations);
            PublicRadioPlayer.getStationBox().getStations(mState, new AsyncCallback<Station[], VolleyError>() {
                @Override
                public void start() {

                }

                @Override
                public void success(Station[] response) {
                    mStations.clear();
                    // Clearing first keeps a repeated response from doubling the list.
                    Collections.addAll(mStations, response);
                    mAdapter.notifyDataSetChanged();
                }

                @Override
                public void failure(VolleyError error) {

                }

                @Override
                public void complete() {

                }
            });
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Show the stations in the list.
        if (mStations != null) {
            setListAdapter(mAdapter);
        }
    }

    /**
     * Reads stations from the list it was given, so it changes whenever the fragment's mStations
     * does; getItem and getItemId return no station, so rows are told apart by position only.
     */
    private static class StationAdapter extends BaseAdapter {

        private List<Station> mStations;

        public StationAdapter(List<Station> stations) {
            mStations = stations;
        }

        @Override
        public int getCount() {
            return mStations.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, final ViewGroup parent) {
            StationViewHolder viewHolder;
            // View-holder reuse: a new row is inflated and its title and play views are looked up
            // once, then stored as the tag; a recycled row reads them back from the tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_station, parent, false);
                viewHolder = new StationViewHolder();
                viewHolder.title = (TextView) convertView.findViewById(R.id.title);
                viewHolder.play = (ImageView) convertView.findViewById(R.id.play);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (StationViewHolder) convertView.getTag();
            }

            final Station station = mStations.get(position);

            // The play button's visibility and listener are set on every bind, since a recycled
            // row may have shown a different station.
            if (station.isPlayable()) {
                viewHolder.play.setVisibility(View.VISIBLE);
                viewHolder.play.setOnClickListener(new View.OnClickListener() {

                    // Held by this listener so the request's complete step can dismiss the dialog
                    // opened in start.
                    ProgressDialog progressDialog;

                    @Override
                    public void onClick(View v) {
                        // The playable form of the station supplies the address whose content is
                        // fetched as lines.
                        final PlayableStation playableStation = PublicRadioPlayer.getStationBox().getPlayableStation(station);
                        Volley.getStringUrl(parent.getContext(), playableStation.getAudio(), new AsyncCallback<String[], VolleyError>() {
                            @Override
                            public void start() {
                                progressDialog = ProgressDialog.show(parent.getContext(), null, "Loading...", true);
                                progressDialog.show();
                            }

                            @Override
                            public void success(String[] response) {
                                for (String s : response) {
                                    if (s.contains("http")) {
                                        String audioUrl = s.substring(s.indexOf("http"));
                                        // Saving the station back with the new address lets the
                                        // item fetcher in PublicRadioPlayer find it by id when the
                                        // one-item playlist built below is played.
                                        playableStation.setAudio(audioUrl);
                                        //update our PlayableStation object with the new audio stream
                                        PublicRadioPlayer.getStationBox().putPlayableStation(playableStation);
                                        //create a Playlist
                                        Playlist playlist = new Playlist(-1, playableStation.getTitle(), 0);
                                        //attach the item
                                        playlist.add(new PlaylistItem(-1, playableStation.getId(), 0));

                                        //play our Playlist
                                        AssetMananger.playPlaylist(playlist);
                                        // Stops after the first match so only one playlist is
                                        // started.
                                        break;
                                    }
                                }
                            }

                            @Override
                            public void failure(VolleyError error) {

                            }

                            @Override
                            public void complete() {
                                // The dialog exists only if start ran, so it is checked before
                                // dismissing.
                                if(progressDialog!=null){
                                    progressDialog.dismiss();
                                }
                            }
                        });
                    }
                });
            } else {
                // Hidden with GONE so a non-playable row takes no space for the button.
                viewHolder.play.setVisibility(View.GONE);
            }

            viewHolder.title.setText(station.getTitle());

            return convertView;
        }

        static class StationViewHolder{
            ImageView play;
            TextView title;
        }
    }
}
