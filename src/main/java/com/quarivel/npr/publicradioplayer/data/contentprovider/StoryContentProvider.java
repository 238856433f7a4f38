/*
 * Stores saved stories in one SQLite table, "story_table" in database "saved_story", one row per
 * Story. Rows are matched by story_id, the story's own id, while id is only the table's row key.
 * addStory and updateStory copy every Story getter into its column; getStory and getAllStories
 * read the columns by name and rebuild Story with the same constructor StoryBuilder uses. A
 * version change drops the table and recreates it empty, so saved rows do not survive an upgrade.
 * deleteStory closes the database after deleting; the other methods leave it open.
 */
package com.quarivel.npr.publicradioplayer.data.contentprovider;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.quarivel.npr.publicradioplayer.data.Story;

import java.util.ArrayList;
import java.util.List;

public class StoryContentProvider extends SQLiteOpenHelper{
	 
    // All Static variables
    // Database Version
    private static final int DATABASE_VERSION = 1;
 
    // Database Name
    private static final String DATABASE_NAME = "saved_story";
 
    // Stories table name
    private static final String TABLE_STORY = "story_table";
 
    // Stories Table Columns names
    private static final String KEY_ID = "id";
    /**
     * The story's own id; getStory, updateStory and deleteStory all select on this column, never
     * on the row key id.
     */
    private static final String KEY_STORY_ID = "story_id";
    private static final String KEY_TITLE = "title";
    private static final String KEY_TEASER = "teaser";
    private static final String KEY_STORY_DATE = "story_date";
    private static final String KEY_PUB_DATE = "pub_date";
    private static final String KEY_SHOW = "show";
    private static final String KEY_PARENT = "parent";
    private static final String KEY_AUDIO = "audio";
    private static final String KEY_DURATION = "duration";
    private static final String KEY_WIDE_IMAGE = "wide_image";
    private static final String KEY_SQUARE_IMAGE = "square_image";
    private static final String KEY_LINK = "link";
    private static final String KEY_TEXT_WITH_HTML = "text_with_html";
    /**
     * Both are REAL columns; the readers take them back with getLong and getInt.
     */
    private static final String KEY_CACHED = "cached";
    private static final String KEY_POSITION = "position";
 
    public StoryContentProvider(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }
 
    // Creating Tables
    @Override
    public void onCreate(SQLiteDatabase db) {
        // Column order here does not affect the readers, since they find every column by name with
        // getColumnIndex.
        String CREATE_STORY_TABLE = "CREATE TABLE " + TABLE_STORY + "("
                + KEY_ID + " INTEGER PRIMARY KEY," + KEY_STORY_ID + " REAL,"
                + KEY_TITLE + " TEXT," + KEY_TEASER + " TEXT,"
                + KEY_STORY_DATE + " TEXT," + KEY_PUB_DATE + " TEXT,"
                + KEY_SHOW + " TEXT," + KEY_PARENT + " TEXT,"
                + KEY_AUDIO + " TEXT," + KEY_DURATION + " TEXT,"
                + KEY_WIDE_IMAGE + " TEXT," + KEY_SQUARE_IMAGE + " TEXT,"
                + KEY_LINK + " TEXT," + KEY_TEXT_WITH_HTML + " TEXT,"
                + KEY_CACHED + " REAL," + KEY_POSITION + " REAL"+ ")";
        // SQLiteOpenHelper calls onCreate only when the database file does not exist yet; later
        // schema changes go through onUpgrade and a higher DATABASE_VERSION.
        db.execSQL(CREATE_STORY_TABLE);
    }
 
    // Upgrading database
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drop older table if existed
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_STORY);
 
        // Create tables again
        onCreate(db);
    }
 
    /**
     * All CRUD(Create, Read, Update, Delete) Operations
     */
 
    // Adding new story
    public void addStory(Story story) {
        // Inserts without checking for an existing row, so adding the same story twice leaves two
        // rows with one story_id; getStory then returns whichever the query yields first.
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(KEY_STORY_ID, story.getId()); // Story ID
        values.put(KEY_TITLE, story.getTitle()); // Story Title
        values.put(KEY_TEASER, story.getTeaser()); // Story Teaser
        // Dates are kept as the text Story holds, so they are stored and read back unchanged.
        values.put(KEY_STORY_DATE, story.getStoryDate());
        values.put(KEY_PUB_DATE, story.getPubDate());
        values.put(KEY_SHOW, story.getShow());
        values.put(KEY_PARENT, story.getParent());
        values.put(KEY_AUDIO, story.getAudio());
        values.put(KEY_DURATION, story.getDuration());
        values.put(KEY_WIDE_IMAGE, story.getWideImage());
        values.put(KEY_SQUARE_IMAGE, story.getSquareImage());
        values.put(KEY_LINK, story.getLink());
        values.put(KEY_TEXT_WITH_HTML, story.getTextWithHtml());
        values.put(KEY_CACHED, story.getCached());
        values.put(KEY_POSITION, story.getPosition());
        // Inserting Row
        db.insert(TABLE_STORY, null, values);
    }
 
    // Getting single story
    public Story getStory(long id) {
        SQLiteDatabase db = this.getReadableDatabase();
 
        // The id is passed as a bound "?" argument rather than concatenated into the SQL text.
        Cursor cursor = db.query(TABLE_STORY, new String[] { KEY_ID, KEY_STORY_ID, KEY_TITLE,
                KEY_TEASER, KEY_STORY_DATE, KEY_PUB_DATE, KEY_SHOW, KEY_PARENT, KEY_AUDIO, KEY_DURATION, KEY_WIDE_IMAGE, KEY_SQUARE_IMAGE, KEY_LINK, KEY_TEXT_WITH_HTML, KEY_CACHED, KEY_POSITION }, KEY_STORY_ID + "=?",
                new String[] { String.valueOf(id) }, null, null, null, null);
        Story story;
        // moveToFirst is false when no row has this story_id, and the method then returns null.
        if (cursor != null && cursor.moveToFirst()) {
        	// Arguments must follow the Story constructor's order, which takes position before
        	// cached, the reverse of the column order.
        	story = new Story(cursor.getLong(cursor.getColumnIndex(KEY_STORY_ID)),
        			cursor.getString(cursor.getColumnIndex(KEY_TITLE)),
        			cursor.getString(cursor.getColumnIndex(KEY_TEASER)),
        			cursor.getString(cursor.getColumnIndex(KEY_STORY_DATE)),
        			cursor.getString(cursor.getColumnIndex(KEY_PUB_DATE)),
        			cursor.getString(cursor.getColumnIndex(KEY_SHOW)),
        			cursor.getString(cursor.getColumnIndex(KEY_PARENT)),
        			cursor.getString(cursor.getColumnIndex(KEY_AUDIO)),
        			cursor.getString(cursor.getColumnIndex(KEY_DURATION)),
        			cursor.getString(cursor.getColumnIndex(KEY_WIDE_IMAGE)),
        			cursor.getString(cursor.getColumnIndex(KEY_SQUARE_IMAGE)),
        			cursor.getString(cursor.getColumnIndex(KEY_LINK)),
        			cursor.getString(cursor.getColumnIndex(KEY_TEXT_WITH_HTML)),
        			cursor.getInt(cursor.getColumnIndex(KEY_POSITION)),
        			cursor.getLong(cursor.getColumnIndex(KEY_CACHED)));
            cursor.close();
        }else{
        	cursor.close();
        	story = null;
        }
        
        return story;
    }
     
    // Getting all stories
    public List<Story> getAllStories() {
        List<Story> storyList = new ArrayList<Story>();
        // Select All Query
        String selectQuery = "SELECT  * FROM " + TABLE_STORY;
 
        // No ORDER BY is given, so the list comes back in whatever order SQLite returns the rows.
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
 
        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            // do-while because moveToFirst has already placed the cursor on the first row; an
            // empty table skips the loop and returns an empty list.
            do {
                Story story = new Story(cursor.getLong(cursor.getColumnIndex(KEY_STORY_ID)),
                		cursor.getString(cursor.getColumnIndex(KEY_TITLE)),
                		cursor.getString(cursor.getColumnIndex(KEY_TEASER)),
                		cursor.getString(cursor.getColumnIndex(KEY_STORY_DATE)),
                		cursor.getString(cursor.getColumnIndex(KEY_PUB_DATE)),
                		cursor.getString(cursor.getColumnIndex(KEY_SHOW)),
                		cursor.getString(cursor.getColumnIndex(KEY_PARENT)),
                		cursor.getString(cursor.getColumnIndex(KEY_AUDIO)),
                		cursor.getString(cursor.getColumnIndex(KEY_DURATION)),
                		cursor.getString(cursor.getColumnIndex(KEY_WIDE_IMAGE)),
                		cursor.getString(cursor.getColumnIndex(KEY_SQUARE_IMAGE)),
                		cursor.getString(cursor.getColumnIndex(KEY_LINK)),
                		cursor.getString(cursor.getColumnIndex(KEY_TEXT_WITH_HTML)),
                		cursor.getInt(cursor.getColumnIndex(KEY_POSITION)),
                		cursor.getLong(cursor.getColumnIndex(KEY_CACHED)));
                storyList.add(story);
            } while (cursor.moveToNext());
        }
        cursor.close();
 
        // return story list
        return storyList;
    }
 
    // Getting stories count
    public int getStoriesCount() {
        // The count is taken by fetching every row and asking the cursor for its size.
        String countQuery = "SELECT  * FROM " + TABLE_STORY;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);
        int c = cursor.getCount();
        cursor.close();
 		return c;
    }
 
    // Updating single story
    public int updateStory(Story story) {
        // Every column is overwritten with the Story's current values, story_id included with the
        // same value; update returns how many rows matched, 0 when the story is not saved.
        SQLiteDatabase db = this.getWritableDatabase();
 
        ContentValues values = new ContentValues();
        values.put(KEY_STORY_ID, story.getId()); // Story ID
        values.put(KEY_TITLE, story.getTitle()); // Story Title
        values.put(KEY_TEASER, story.getTeaser()); // Story Teaser
        values.put(KEY_STORY_DATE, story.getStoryDate());
        values.put(KEY_PUB_DATE, story.getPubDate());
        values.put(KEY_SHOW, story.getShow());
        values.put(KEY_PARENT, story.getParent());
        values.put(KEY_AUDIO, story.getAudio());
        values.put(KEY_DURATION, story.getDuration());
        values.put(KEY_WIDE_IMAGE, story.getWideImage());
        values.put(KEY_SQUARE_IMAGE, story.getSquareImage());
        values.put(KEY_LINK, story.getLink());
        values.put(KEY_TEXT_WITH_HTML, story.getTextWithHtml());
        values.put(KEY_CACHED, story.getCached());
        values.put(KEY_POSITION, story.getPosition());
 
        // updating row
        return db.update(TABLE_STORY, values, KEY_STORY_ID + " = ?",
                new String[] { String.valueOf(story.getId()) });
    }
 
    // Deleting single story
    public void deleteStory(Story story) {
        // Removes every row carrying this story id, duplicates included.
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(TABLE_STORY, KEY_STORY_ID + " = ?",
                new String[] { String.valueOf(story.getId()) });
        // After close, the next getReadableDatabase or getWritableDatabase call opens the database
        // again.
        db.close();
    }
 
}
