/*
 * Receives the API's story list, hands its builders to StoryBox for conversion into Story objects.
 */
package com.quarivel.npr.publicradioplayer.data;

public class StoryList {

    public StoryList(){}

    ItemList list;
    public class ItemList{
        StoryBuilder[] story;
    }

    public Story[] getStories(){
        return StoryBox.getInstance().convertStories(list.story);
    }

}
