/*
 * Story list that skips duplicate adds, sorts by the stories' natural ordering and removes by
 * index or by object.
 */
package com.quarivel.npr.publicradioplayer.model;

import com.quarivel.npr.publicradioplayer.data.Story;

import java.util.ArrayList;
import java.util.Collections;

public class StoryListManager {

    private ArrayList<Story> stories;

    public StoryListManager() {
        stories = new ArrayList<Story>();
    }

    public Story get(int i){
        return stories.get(i);
    }

    public void add(Story story) {
        // contains compares by equals, so a story equal to one already in the list is dropped.
        if (!stories.contains(story))
            stories.add(story);
    }

    public void sort() {
        Collections.sort(stories);
    }

    public void remove(int position) {
        stories.remove(position);
    }

    public void remove(Story story) {
        stories.remove(story);
    }

    public int size() {
        return stories.size();
    }

}
