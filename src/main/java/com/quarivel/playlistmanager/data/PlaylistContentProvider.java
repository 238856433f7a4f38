/*
 * Stores playlists and their items in a local SQLite database opened through SQLiteOpenHelper,
 * using one table of playlists (id, name, position) and one of items that link a playlist id to a
 * media id with a position. Each public method opens the database itself, and reading a playlist
 * also loads its items, sorted, through getItemsForPlaylist. Items have no key column, so the pair
 * of playlist id and media id is what the contains, update and delete methods match on, and
 * addPlaylistItem refuses a pair that is already stored.
 */
package com.quarivel.playlistmanager.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.quarivel.playlistmanager.model.Playlist;
import com.quarivel.playlistmanager.model.PlaylistItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class PlaylistContentProvider extends SQLiteOpenHelper {

    // Database Version
    private static final int DATABASE_VERSION = 1;
    /**
     * File name given to SQLiteOpenHelper; together with DATABASE_VERSION it decides whether
     * onCreate or onUpgrade runs when the database is opened.
     */
    private static final String DATABASE_NAME = "playlists";

    // Playlists table name
    private static final String TABLE_PLAYLISTS = "table_playlists";
    // Playlists Table Columns names
    private static final String KEY_PLAYLIST_ID = "id";
    private static final String KEY_PLAYLIST_NAME = "name";
    private static final String KEY_PLAYLIST_POSITION = "position";


    // Playlist items table name
    private static final String TABLE_PLAYLIST_ITEMS = "table_playlist_items";
    // Playlist items Table Columns names
    private static final String KEY_PLAYLIST_FK_ID = "playlist_id";
    /**
     * Together with playlist_id this identifies an item row; the table declares no key or
     * constraint, so uniqueness rests on the check in addPlaylistItem.
     */
    private static final String KEY_MEDIA_FK_ID = "media_ID";
    private static final String KEY_ITEM_POSITION = "position";


    public PlaylistContentProvider(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The id column is INTEGER PRIMARY KEY, so SQLite fills it with the row id when
        // addPlaylist leaves it out.
        String CREATE_PLAYLISTS_TABLE = "CREATE TABLE " + TABLE_PLAYLISTS + "("
                + KEY_PLAYLIST_ID + " INTEGER PRIMARY KEY," + KEY_PLAYLIST_NAME
                + " TEXT," + KEY_PLAYLIST_POSITION + " INTEGER" + ")";
        db.execSQL(CREATE_PLAYLISTS_TABLE);

        String CREATE_PLAYLIST_ITEMS_TABLE = "CREATE TABLE " + TABLE_PLAYLIST_ITEMS + "("
                + KEY_PLAYLIST_FK_ID + " INTEGER,"
                + KEY_MEDIA_FK_ID + " INTEGER,"
                + KEY_ITEM_POSITION + " INTEGER" + ")";
        db.execSQL(CREATE_PLAYLIST_ITEMS_TABLE);
    }

    /**
     * Upgrading discards every stored playlist and item rather than migrating them; both tables
     * are recreated empty.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        // Drop older table if existed
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_PLAYLISTS);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_PLAYLIST_ITEMS);

        // Create tables again
        onCreate(db);
    }

    /*
     * All CRUD(Create, Read, Update, Delete)
     */

    /**
     * Adding new playlist
     */
    public long addPlaylist(Playlist playlist) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(KEY_PLAYLIST_NAME, playlist.getName()); // Playlist Name
        values.put(KEY_PLAYLIST_POSITION, playlist.getPosition()); // Playlist position

        // SQLiteDatabase.insert returns the new row id, which becomes the playlist id, or -1 if
        // the insert failed.
        long id = db.insert(TABLE_PLAYLISTS, null, values);
        // The helper reopens the connection on the next getWritableDatabase or getReadableDatabase
        // call.
        db.close(); // Closing database connection
        return id;
    }

    /**
     * Get single playlist
     */
    public Playlist getPlaylist(int id) {
        // Looks up one row by id, then runs a second query for its items; the playlist's id comes
        // from the argument, and its name and position come from the row.
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.query(TABLE_PLAYLISTS, new String[]{KEY_PLAYLIST_ID,
                        KEY_PLAYLIST_NAME, KEY_PLAYLIST_POSITION}, KEY_PLAYLIST_ID + "=?",
                new String[]{String.valueOf(id)}, null, null, null, null);
        if (cursor != null)
            cursor.moveToFirst();

        Playlist playlist = new Playlist(id, cursor.getString(cursor.getColumnIndex(KEY_PLAYLIST_NAME)), cursor.getInt(cursor.getColumnIndex(KEY_PLAYLIST_POSITION)));
        playlist.setItems(getItemsForPlaylist(playlist));
        cursor.close();
        return playlist;
    }

    /**
     * Get all playlists
     */
    public HashMap<Integer, Playlist> getAllPlaylists() {
        // The result is keyed by playlist id, and each playlist is filled with its items, so n
        // playlists cost n + 1 queries. An empty table gives an empty map.
        HashMap<Integer, Playlist> playlistList = new HashMap<>();
        // Select All Query
        String selectQuery = "SELECT  * FROM " + TABLE_PLAYLISTS;

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                Playlist playlist = new Playlist(cursor.getInt(cursor.getColumnIndex(KEY_PLAYLIST_ID)), cursor.getString(cursor.getColumnIndex(KEY_PLAYLIST_NAME)), cursor.getInt(cursor.getColumnIndex(KEY_PLAYLIST_POSITION)));
                playlist.setItems(getItemsForPlaylist(playlist));
                playlistList.put(cursor.getInt(cursor.getColumnIndex(KEY_PLAYLIST_ID)), playlist);
            } while (cursor.moveToNext());
        }
        cursor.close();

        return playlistList;
    }

    /**
     * Get playlists Count
     */
    public int getPlaylistCount() {
        // Counts by fetching every row and reading the cursor size rather than by using COUNT.
        String countQuery = "SELECT  * FROM " + TABLE_PLAYLISTS;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);

        // return count
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    /**
     * Updating single playlist
     */
    public int updatePlaylist(Playlist playlist) {
        // Matches on the playlist's id and rewrites only name and position. The return is the
        // number of rows changed, or 0 when no playlist has that id.
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(KEY_PLAYLIST_NAME, playlist.getName());
        values.put(KEY_PLAYLIST_POSITION, playlist.getPosition());

        // updating row
        return db.update(TABLE_PLAYLISTS, values, KEY_PLAYLIST_ID + " = ?",
                new String[]{String.valueOf(playlist.getId())});
    }

    /**
     * Deleting single playlist
     */
    public void deletePlaylist(Playlist playlist) {
        SQLiteDatabase db = this.getWritableDatabase();
        // Its rows in the items table go with it, so a new playlist that gets the same id starts
        // empty.
        db.delete(TABLE_PLAYLISTS, KEY_PLAYLIST_ID + " = ?",
                new String[]{String.valueOf(playlist.getId())});
        db.delete(TABLE_PLAYLIST_ITEMS, KEY_PLAYLIST_FK_ID + " = ?",
                new String[]{String.valueOf(playlist.getId())});
        db.close();
    }

    /**
     * Adding new playlist item, unless the playlist already contains it
     */
    public void addPlaylistItem(PlaylistItem item) {
        // A duplicate (same playlist id and media id) is ignored without any signal to the caller,
        // even if its position differs.
        if(!playListContains(item)) {
            SQLiteDatabase db = this.getWritableDatabase();

            ContentValues values = new ContentValues();
            values.put(KEY_PLAYLIST_FK_ID, item.getPlaylistId()); // Playlist  id
            values.put(KEY_MEDIA_FK_ID, item.getMediaId()); // Media  id
            values.put(KEY_ITEM_POSITION, item.getPosition()); // Item position

            db.insert(TABLE_PLAYLIST_ITEMS, null, values);
            db.close(); // Closing database connection
        }
    }

    /**
     * Get all items for one playlist, sorted
     */
    public List<PlaylistItem> getItemsForPlaylist(Playlist playlist) {
        // Only media id and position are read; each item's playlist id comes from the argument.
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query(TABLE_PLAYLIST_ITEMS, new String[]{KEY_MEDIA_FK_ID,
                        KEY_ITEM_POSITION}, KEY_PLAYLIST_FK_ID + "=?",
                new String[]{String.valueOf(playlist.getId())}, null, null, null, null);

        List<PlaylistItem> items = new ArrayList<>();
        if (cursor.moveToFirst()) {
            do {
                PlaylistItem item = new PlaylistItem(playlist.getId(), cursor.getLong(cursor.getColumnIndex(KEY_MEDIA_FK_ID)), cursor.getInt(cursor.getColumnIndex(KEY_ITEM_POSITION)));
                items.add(item);
            } while (cursor.moveToNext());
        }
        // The query has no ORDER BY, so the order comes only from PlaylistItem's own comparison.
        // An empty playlist gives an empty list.
        Collections.sort(items);
        cursor.close();
        return items;
    }

    /**
     * Getting All PlaylistItems
     */
    public List<PlaylistItem> getAllPlaylistItems() {
        // Returns the rows of every playlist in the order SQLite yields them, unsorted.
        List<PlaylistItem> items = new ArrayList<>();
        // Select All Query
        String selectQuery = "SELECT  * FROM " + TABLE_PLAYLIST_ITEMS;

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                PlaylistItem item = new PlaylistItem(cursor.getInt(cursor.getColumnIndex(KEY_PLAYLIST_FK_ID)), cursor.getLong(cursor.getColumnIndex(KEY_MEDIA_FK_ID)), cursor.getInt(cursor.getColumnIndex(KEY_ITEM_POSITION)));
                items.add(item);
            } while (cursor.moveToNext());
        }
        cursor.close();

        return items;
    }

    /**
     * Getting playlistItems Count
     */
    public int getPlaylistItemCount() {
        // Counts item rows across all playlists, not for a single playlist.
        String countQuery = "SELECT  * FROM " + TABLE_PLAYLIST_ITEMS;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);

        // return count
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    /**
     * Updating single item
     */
    public int updatePlaylistItem(PlaylistItem item) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(KEY_PLAYLIST_FK_ID, item.getPlaylistId());
        values.put(KEY_MEDIA_FK_ID, item.getMediaId());
        values.put(KEY_ITEM_POSITION, item.getPosition());

        // updating row
        return db.update(TABLE_PLAYLIST_ITEMS, values, KEY_PLAYLIST_FK_ID + " = ? AND " + KEY_MEDIA_FK_ID + " = ?",
                new String[]{String.valueOf(item.getPlaylistId()), String.valueOf(item.getMediaId())});
    }

    /**
     * Check if playlist contains the item
     *
     * @return true if contains the item, else false
     */
    public boolean playListContains(PlaylistItem item) {
        SQLiteDatabase db = this.getReadableDatabase();
        // Any matching row counts, so true means at least one stored row has this playlist id and
        // media id.
        Cursor cursor = db.query(TABLE_PLAYLIST_ITEMS, null, KEY_PLAYLIST_FK_ID + " = ? AND " + KEY_MEDIA_FK_ID + " = ?",
                new String[]{String.valueOf(item.getPlaylistId()), String.valueOf(item.getMediaId())}, null, null, null, null);

        int count = cursor.getCount();
        cursor.close();

        return count > 0;
    }

    /**
     * Deleting single playlist item
     */
    public void deletePlaylistItem(PlaylistItem item) {
        SQLiteDatabase db = this.getWritableDatabase();
        // Removes every row with this pair, which the check in addPlaylistItem normally keeps to
        // one.
        db.delete(TABLE_PLAYLIST_ITEMS, KEY_PLAYLIST_FK_ID + " = ? AND " + KEY_MEDIA_FK_ID + " = ?",
                new String[]{String.valueOf(item.getPlaylistId()), String.valueOf(item.getMediaId())});
        db.close();
    }
}
