package com.quarivel.npr.publicradioplayer.data;

import android.content.Context;

import com.android.volley.VolleyError;
import com.quarivel.npr.publicradioplayer.PublicRadioPlayer;
import com.quarivel.npr.publicradioplayer.api.NPR;
import com.quarivel.npr.publicradioplayer.api.Volley;
import com.quarivel.npr.publicradioplayer.async.AsyncCallback;

import java.util.HashMap;

/**
 * Fetches a state's stations from the station API and keeps the stations made playable, so the
 * player can find them by id.
 */
public class StationBox {
    private static StationBox instance;

    private final Context context;
    private final HashMap<Long, PlayableStation> playableStations = new HashMap<>();

    private StationBox(Context context) {
        this.context = context;
    }

    public static synchronized StationBox getInstance(Context context) {
        if (instance == null) {
            instance = new StationBox(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * @param state the state's two-letter code
     */
    public void getStations(String state, AsyncCallback<Station[], VolleyError> callback) {
        String url = NPR.apiCall("stations", PublicRadioPlayer.getKey())
                .appendQueryParameter("state", state)
                .build().toString();
        Volley.get(context, url, Volley.json(Station[].class), callback);
    }

    /**
     * A new PlayableStation whose audio is the station's stream playlist.
     */
    public PlayableStation getPlayableStation(Station station) {
        return new PlayableStation(station.getId(), station.getTitle(), station.getStream());
    }

    public synchronized PlayableStation getPlayableStation(long id) {
        return playableStations.get(id);
    }

    public synchronized void putPlayableStation(PlayableStation station) {
        playableStations.put(station.getId(), station);
    }
}
