/*
 * Downloads media files into the app's external podcasts folder through the system DownloadManager
 * and keeps a static, process-wide table of which file names are present there. The table is built
 * from a folder listing on the first fileExists call, grows when a download's broadcast reports
 * success, and shrinks on deleteFile. downloadFile consults it first, so a file already recorded
 * is not fetched again. Items are stored under their id with the mp3 extension.
 */
package com.quarivel.playlistmanager.data;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;

import com.quarivel.playlistmanager.model.MediaInfoWrapperInterface;

import java.io.File;
import java.util.Hashtable;

public class DownloadControl {

    /**
     * Extension used by every item-based overload, so an item with id 42 maps to the file name
     * 42.mp3.
     */
    public static final String FILE_EXT_MP3 = "mp3";
    Context context;

    public DownloadControl(Context context) {
        this.context = context;
    }

    /**
     * Does nothing when both network flags are false; otherwise the item's audio URL is parsed and
     * its id becomes the file name.
     */
    public void downloadFile(MediaInfoWrapperInterface item, boolean downloadOverData, boolean downloadOverWifi) {
        if(downloadOverData || downloadOverWifi){
            downloadFile(Uri.parse(item.getAudio()), ""+item.getId(), FILE_EXT_MP3, downloadOverData, downloadOverWifi);
        }
    }

    public void downloadFile(Uri uri, final String name, final String ext, boolean downloadOverData, boolean downloadOverWifi) {
        // Calling fileExists here also builds the static table, so it is non-null by the time the
        // completion callback writes into it.
        if((downloadOverData || downloadOverWifi) && !fileExists(context, name, ext)){
            DownloadManager.Request request = new DownloadManager.Request(uri);

            // The two flags map to the allowed network types, and both true allows either network.
            // A branch where neither is set cannot be reached because of the check above.
            if(downloadOverWifi && downloadOverData){
                request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
            }else if(downloadOverWifi){
                request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI);
            }else if(downloadOverData){
                request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE);
            }

            // Roaming is refused, and the download runs without a notification or an entry in the
            // Downloads app.
            request.setAllowedOverRoaming(false);

            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_HIDDEN);
            request.setVisibleInDownloadsUi(false);

            // Saved in the same folder that fileExists lists and getFilePath points to, under the
            // name built by getFileName.
            request.setDestinationInExternalFilesDir(context, Environment.DIRECTORY_PODCASTS, getFileName(name, ext));


            DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
            long id = manager.enqueue(request);
            // The table is marked only once the broadcast for this enqueue id reports success, so
            // while this download runs, fileExists still reports false for it.
            registerReceiver(context, id, new DownloadCompleteCallback() {
                @Override
                public void downloadComplete() {
                    files.put(getFileName(name, ext), true);
                }
            });
        }
    }

    /**
     * Shared by all instances and keyed by file name, such as 42.mp3; null until the first
     * fileExists call.
     */
    private static Hashtable<String, Boolean> files;
    public static boolean fileExists(Context context, MediaInfoWrapperInterface item) {
        return fileExists(context, Long.toString(item.getId()), FILE_EXT_MP3);
    }
    public static boolean fileExists(Context context, String name, String ext) {
        // On the first load every file in the folder at that moment is recorded; after that only
        // completed downloads and deletes change the table.
        if (files == null) {
            files = new Hashtable<>();
            File file = context.getExternalFilesDir(Environment.DIRECTORY_PODCASTS);
            File[] allFiles = file.listFiles();
            for (File f : allFiles) {
                files.put(f.getName(), true);
            }
        }

        // True only when the name is recorded with the value true.
        return files.containsKey(getFileName(name, ext)) && files.get(getFileName(name, ext));
    }

    public boolean deleteFile(MediaInfoWrapperInterface item) {
        return deleteFile(Long.toString(item.getId()), FILE_EXT_MP3);
    }
    /**
     * Returns true when the file was present, whatever delete itself returns, and false when there
     * was nothing to remove.
     */
    public boolean deleteFile(String name, String ext) {
        File myFile = new File(getFilePath(context, name, ext));
        if (myFile.exists()) {
            myFile.delete();
            // Removing the entry lets the same file be downloaded again later. Before the first
            // fileExists there is no record yet, and the folder is listed without the file.
            if (files != null) {
                files.remove(getFileName(name, ext));
            }
            return true;
        }
        return false;
    }
    /**
     * Absolute path in the podcasts folder, for example name 42 and ext mp3 give the folder path
     * followed by /42.mp3.
     */
    public static String getFilePath(Context context, String name, String ext) {
        File file = context.getExternalFilesDir(Environment.DIRECTORY_PODCASTS);
        return file.getPath() + "/" + getFileName(name, ext);
    }

    private static String getFileName(String name, String ext) {
        return name + "." + ext;
    }

    /**
     * Registers a receiver for every download-complete broadcast. Each broadcast triggers a
     * DownloadManager query for this id alone, and the receiver unregisters itself only after it
     * sees a successful status.
     */
    private void registerReceiver(Context context, final long id, final DownloadCompleteCallback callback) {
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);

                if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action)) {
                    DownloadManager.Query query = new DownloadManager.Query();
                    query.setFilterById(id);
                    Cursor c = downloadManager.query(query);
                    if (c.moveToFirst()) {
                        int columnIndex = c.getColumnIndex(DownloadManager.COLUMN_STATUS);
                        if (DownloadManager.STATUS_SUCCESSFUL == c.getInt(columnIndex)) {
                            callback.downloadComplete();
                            context.unregisterReceiver(this);
                        }
                    }
                    c.close();
                }
            }
        };
        context.registerReceiver(receiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
    }

    public interface DownloadCompleteCallback {
        void downloadComplete();
    }
}
