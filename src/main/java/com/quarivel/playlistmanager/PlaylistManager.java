/*
 * Keeps one shared set of playlists, loaded from a PlaylistContentProvider and held in a map keyed
 * by integer. init stores the context and builds the provider. It then starts an AsyncTask that
 * adds a default playlist when the store is empty, replaces the map with every stored playlist,
 * and queues downloads of story files that are not yet on the device. setFetcher supplies the
 * lookup that getMediaInfoWrapperItem uses to turn an item's media id into media info. init and
 * setFetcher configure the shared instance and return it, so their calls can be chained.
 */
package com.quarivel.playlistmanager;

import android.content.Context;
import android.os.AsyncTask;

import com.quarivel.npr.publicradioplayer.PublicRadioPlayer;
import com.quarivel.npr.publicradioplayer.data.Story;
import com.quarivel.playlistmanager.data.DownloadControl;
import com.quarivel.playlistmanager.data.PlaylistContentProvider;
import com.quarivel.playlistmanager.model.MediaInfoWrapperFetcherInterface;
import com.quarivel.playlistmanager.model.MediaInfoWrapperInterface;
import com.quarivel.playlistmanager.model.Playlist;
import com.quarivel.playlistmanager.model.PlaylistItem;

import java.util.HashMap;

/**
 * Manages a list of {@link Playlist}, pulling the current playlist
 * @see PlaylistPlayer
 */
public class PlaylistManager {
    /**
     * Lookups never use these keys; they compare each playlist's own id or name.
     */
    private HashMap<Integer, Playlist> playlists = new HashMap<>();
    private Context context;
    private PlaylistContentProvider contentProvider;
    private MediaInfoWrapperFetcherInterface fetcherInterface;

    public static final String DEFAULT_PLAYLIST_NAME = "Default";
    public static final int DEFAULT_PLAYLIST = 1;

    private static PlaylistManager instance;
    public static PlaylistManager getInstance(){
        if(instance == null){
            instance = new PlaylistManager();
        }
        return instance;
    }
    public PlaylistManager() {
    }

    public PlaylistManager init(Context context){
        instance.context = context;
        instance.contentProvider = new PlaylistContentProvider(instance.context);
        new AsyncTask<Void, Void, Void>(){

            @Override
            protected Void doInBackground(Void... params) {
                // Runs on the background thread; until it finishes, the map is empty and
                // getDefaultPlaylist returns null.
                int count = instance.contentProvider.getPlaylistCount();
                if(count == 0) {
                    // Seeds a first playlist with the DEFAULT_PLAYLIST id, so getDefaultPlaylist
                    // finds it after the first launch.
                    instance.contentProvider.addPlaylist(new Playlist(DEFAULT_PLAYLIST, DEFAULT_PLAYLIST_NAME, 0));
                }
                // Replaces the whole map rather than merging into it, so earlier entries are not
                // kept.
                instance.playlists = instance.contentProvider.getAllPlaylists();
                checkForAvailableDownloads();
                return null;
            }
        }.execute();
        return instance;
    }

    public PlaylistManager setFetcher(MediaInfoWrapperFetcherInterface fetcherInterface){
        instance.fetcherInterface = fetcherInterface;
        return instance;
    }

    /**
     * Checks all of the available playlists for items to download to the local device, using the {@link AssetMananger} settings for caching over wifi and mobile data
     * @see AssetMananger#isCacheOnWifi()
     * @see AssetMananger#isCacheOnData()
     */
    public void checkForAvailableDownloads(){
        //be sure that we're ready to cache files
        if (AssetMananger.isCacheOnWifi() || AssetMananger.isCacheOnData()) {
            // Reached only when caching is enabled for wifi or mobile data; both settings are
            // passed on with each download request.
            DownloadControl downloadControl = new DownloadControl(context);
            for (Integer i : playlists.keySet()) {
                Playlist playlist = playlists.get(i);
                for (PlaylistItem p : playlist.getItems()) {
                    // Each item's media id is resolved to a Story, and only stories whose file is
                    // not already stored locally are downloaded.
                    Story s = PublicRadioPlayer.getStoryBox().getStory(p.getMediaId());
                    //if the file doesn't yet exist, download it...
                    if (!DownloadControl.fileExists(context, s)) {
                        downloadControl.downloadFile(s, AssetMananger.isCacheOnData(), AssetMananger.isCacheOnWifi());
                    }
                }
            }
        }
    }

    public Playlist getPlaylist(int id) {
        for(Integer i : playlists.keySet()){
            Playlist playlist = playlists.get(i);
            // Matches on Playlist.getId, not on the map key; if two playlists share an id, HashMap
            // iteration order decides which one is returned.
            if(playlist.getId() == id){
                return playlist;
            }
        }
        return null;
    }

    private Playlist getPlaylist(String name) {
        for(Integer i : playlists.keySet()){
            Playlist playlist = playlists.get(i);
            // Uses equals, so the name must match exactly, including case.
            if(playlist.getName().equals(name)){
                return playlist;
            }
        }
        return null;
    }

    public Playlist getDefaultPlaylist(){
        // Id 1 is the playlist that init adds when the store holds none.
        return getPlaylist(DEFAULT_PLAYLIST);
    }

    public static PlaylistContentProvider getContentProvider(){
        return getInstance().contentProvider;
    }

    public static MediaInfoWrapperInterface getMediaInfoWrapperItem(PlaylistItem playlistItem){
        // Passes the item's media id unchanged to the fetcher set through setFetcher.
        return instance.fetcherInterface.getMedia(playlistItem.getMediaId());
    }

}
