package com.quarivel.npr.publicradioplayer.data;

import android.content.Context;

import com.quarivel.npr.publicradioplayer.async.AsyncCallback;
import com.quarivel.npr.publicradioplayer.data.contentprovider.StoryContentProvider;

import java.util.HashMap;
import java.util.List;

/**
 * Keeps every story the app has seen: in memory for this run and in the story store, so the
 * playlist and the offline list find them later.
 */
public class StoryBox {
    private static StoryBox instance;

    private StoryContentProvider contentProvider;
    private final HashMap<Long, Story> stories = new HashMap<>();

    public static synchronized StoryBox getInstance() {
        if (instance == null) {
            instance = new StoryBox();
        }
        return instance;
    }

    public StoryBox init(Context context) {
        contentProvider = new StoryContentProvider(context);
        return this;
    }

    /**
     * A story seen before keeps its object, so its playback position carries over; a new one is
     * saved to the store. No builders gives an empty array.
     */
    public synchronized Story[] convertStories(StoryBuilder[] builders) {
        if (builders == null) {
            return new Story[0];
        }
        Story[] converted = new Story[builders.length];
        for (int i = 0; i < builders.length; i++) {
            Story story = stories.get(builders[i].getId());
            if (story == null) {
                story = builders[i].createStory();
                stories.put(story.getId(), story);
                if (contentProvider.updateStory(story) == 0) {
                    contentProvider.addStory(story);
                }
            }
            converted[i] = story;
        }
        return converted;
    }

    /**
     * Null when neither this run nor the store knows the id.
     */
    public synchronized Story getStory(long id) {
        Story story = stories.get(id);
        if (story == null) {
            story = contentProvider.getStory(id);
            if (story != null) {
                stories.put(id, story);
            }
        }
        return story;
    }

    public void getStory(long id, AsyncCallback<Story, Exception> callback) {
        callback.start();
        Story story = getStory(id);
        if (story != null) {
            callback.success(story);
        } else {
            callback.failure(new Exception("No story with id " + id));
        }
        callback.complete();
    }

    public List<Story> getAllCachedStories() {
        return contentProvider.getAllStories();
    }
}
