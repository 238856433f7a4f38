/*
 * Declares the action codes and navigation calls that the drawer menu, the playlist badge and the
 * fragments use to drive StoryListActivity. doAction turns a code into a fragment, an activity
 * launch or a playlist animation, and doFragment swaps the chosen pane.
 */
package com.quarivel.npr.publicradioplayer;

import android.app.Fragment;

public interface StoryListActivityInterface {

    public static final int ACTION_LIST_TOP_STORIES = 0;
    public static final int ACTION_LIST_AUDIO = 1;
    /**
     * Codes from here to ACTION_LIST_BOOKS reach the list fragment unchanged as its "category"
     * argument. All codes must stay distinct, because doAction uses them as switch case labels.
     */
    public static final int ACTION_LIST_US = 1003;
    public static final int ACTION_LIST_EUROPE = 1124;
    public static final int ACTION_LIST_AFRICA = 1126;
    public static final int ACTION_LIST_LATIN_AMERICA = 1127;
    public static final int ACTION_LIST_ASIA = 1125;
    public static final int ACTION_LIST_WORLD = 1004;
    public static final int ACTION_LIST_POLITICS = 1014;
    public static final int ACTION_LIST_BUSINESS = 1006;
    public static final int ACTION_LIST_MUSIC_NEWS = 1106;
    public static final int ACTION_LIST_SCIENCE = 1007;
    public static final int ACTION_LIST_HEALTH = 1128;
    public static final int ACTION_LIST_FOOD = 1053;
    public static final int ACTION_LIST_TECHNOLOGY = 1019;
    public static final int ACTION_LIST_ARTS_AND_LIFE = 1008;
    public static final int ACTION_LIST_BOOKS = 1032;

    public static final int ACTION_SHOW_FEED_TOPICS = 2;
    public static final int ACTION_SHOW_FEED_PROGRAMS = 3;

    public static final int ACTION_SHOW_PREFERENCES = 4;
    public static final int ACTION_LISTEN_LIVE = 5;
    public static final int ACTION_SHOW_PLAYLIST = 16;


    /**
     * main true replaces the list pane, false the detail pane; each call pushes main onto the
     * stack that back presses pop.
     */
    void doFragment(Fragment fragment, boolean main);
    /**
     * In StoryListActivity, an unlisted code falls through to a plain top-stories list.
     */
    void doAction(int actionCode);

}
