package com.quarivel.npr.publicradioplayer;

import android.app.Application;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.quarivel.npr.publicradioplayer.data.PlayableStation;
import com.quarivel.npr.publicradioplayer.data.StationBox;
import com.quarivel.npr.publicradioplayer.data.StoryBox;
import com.quarivel.playlistmanager.AssetMananger;
import com.quarivel.playlistmanager.PlaylistPlayerInterface;
import com.quarivel.playlistmanager.callback.PlaylistPlayerCallback;
import com.quarivel.playlistmanager.model.MediaInfoWrapperFetcherInterface;
import com.quarivel.playlistmanager.model.MediaInfoWrapperInterface;
import com.quarivel.playlistmanager.model.Playlist;

/**
 * Application subclass holding process-wide state: preferences, device-size flags and the lazily
 * created story and station boxes.
 */
public class PublicRadioPlayer extends Application implements PlaylistPlayerInterface{
    public static final String TAG = "PublicRadioPlayer";
    private static String key = "YOUR_API_KEY";
    private static String nprKey = "YOUR_NPR_API_KEY";
    //a shared instance, used as Context when we need it
    private static PublicRadioPlayer instance;
    //boolean used to tell if our device is a phone/tablet or large tablet for the purposes of viewing
    public static boolean isPhone = true;
    public static boolean isLargeTablet = false;

    //shared preferences for the settings that the client has set
    public static SharedPreferences preferences;
    //key of the API-root setting, which lets a run point the app at another story server
    public static final String PREF_API_ROOT = "pref_api_root";

    private static StoryBox storyBox;
    private static StationBox stationBox;

    @Override
    public void onCreate(){
        super.onCreate();
        // Assigned first so the static getters can use it as a Context for the rest of startup.
        instance = this;

        //shared preferences for the settings that the client has set
        preferences = PreferenceManager.getDefaultSharedPreferences(this);

        //set the isPhone value
        isPhone = getResources().getBoolean(R.bool.is_phone);
        isLargeTablet = getResources().getBoolean(R.bool.is_large_tablet);

        AssetMananger.init(this);
        // cacheOnData and cacheOnWifi read preferences, so preferences must be assigned above
        // this.
        AssetMananger.setCacheOnData(cacheOnData());
        AssetMananger.setCacheOnWifi(cacheOnWifi());

        //a callback that allows us to fetch stories/stations that are not currently cached
        //by the PlaylistManager
        AssetMananger.setItemFetcher(new MediaInfoWrapperFetcherInterface() {
            /**
             * Given the foreign key id, return a MediaInfoWrapperInterface
             * back to our PlaylistManager for it to add to the media queue
             */
            @Override
            public MediaInfoWrapperInterface getMedia(long foreignKeyId) {
                //check if our story is in the story box and return it
                MediaInfoWrapperInterface story = getStoryBox().getStory(foreignKeyId);

                // Stories are checked before stations, so an id found in both resolves to the
                // story.
                if(story!=null){
                    return story;
                }

                //check if it's a station and fetch the PlayableStation
                PlayableStation station = stationBox.getPlayableStation(foreignKeyId);
                if(station!=null){
                    return station;
                }

                // Null when neither box knows the id. The station lookup reads the field directly,
                // so it relies on stationBox being assigned at the end of onCreate.
                return null;
            }
        });
        //initialize our station box
        stationBox = StationBox.getInstance(this);
    }

    @Override
    public void onTerminate(){
        super.onTerminate();
        AssetMananger.destroy();
    }

    /**
     * Null until onCreate has run.
     */
    public static synchronized PublicRadioPlayer getInstance(){
        return instance;
    }


    /**
     * Created on first use. Synchronized so concurrent callers share one instance.
     */
    public static synchronized StoryBox getStoryBox(){
        if(storyBox ==null){
            storyBox = StoryBox.getInstance().init(instance);
        }
        return storyBox;
    }

    public static synchronized StationBox getStationBox(){
        if(stationBox ==null){
            stationBox = StationBox.getInstance(instance);
        }
        return stationBox;
    }

    /**
     * Both cache settings are false until the user sets them. Both need preferences, which
     * onCreate assigns.
     */
    public static boolean cacheOnWifi(){
        return preferences.getBoolean(SettingsFragment.PREF_CACHE_WIFI, false);
    }

    public static boolean cacheOnData(){
        return preferences.getBoolean(SettingsFragment.PREF_CACHE_DATA, false);
    }

    public static String getKey(){
        return key;
    }

    public static String getNprKey(){
        return nprKey;
    }

    /**
     * The story API's root address, from the API-root setting when one is saved.
     */
    public static String getApiRoot(){
        return preferences.getString(PREF_API_ROOT, instance.getString(R.string.api_root));
    }


    /*
    *
    * Implement the PlaylistPlayerInterface callbacks
    *
    * */

    @Override
    public void playPlaylist(Playlist playlist) {
        AssetMananger.playPlaylist(playlist);
    }

    @Override
    public void setMediaPlayerCallback(PlaylistPlayerCallback callback) {
        AssetMananger.setPlaylistPlayerCallback(callback);
    }
}
