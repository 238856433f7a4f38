package com.quarivel.npr.publicradioplayer;

import android.animation.ObjectAnimator;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.quarivel.npr.publicradioplayer.adapter.AdapterGeneric;
import com.quarivel.npr.publicradioplayer.model.ListItem;
import com.quarivel.npr.publicradioplayer.model.SlideMenuItem;
import com.quarivel.npr.publicradioplayer.model.SlideMenuItemSettings;
import com.quarivel.npr.publicradioplayer.view.SlidingDualLayout;
import com.quarivel.npr.publicradioplayer.view.Util;
import com.quarivel.playlistmanager.AssetMananger;
import com.quarivel.playlistmanager.PlaylistPlayer;
import com.quarivel.playlistmanager.callback.PlaylistPlayerCallback;
import com.quarivel.playlistmanager.model.MediaInfoWrapperInterface;

import java.util.ArrayList;
import java.util.Stack;

/**
 * An activity representing a list of stories. This activity
 * has different presentations for handset and tablet-size devices. On
 * handsets, the activity presents a list of items, which when touched,
 * lead to a {@link com.quarivel.npr.publicradioplayer.StoryDetailActivity} representing
 * item details. On tablets, the activity presents the list of items and
 * item details side-by-side using two vertical panes.
 * <p/>
 * The activity makes heavy use of fragments. The list of items is a
 * {@link StoryListFragment} and the item details
 * (if present) is a {@link StoryDetailFragment}.
 * <p/>
 * This activity also implements the required
 * {@link StoryListFragment.Callbacks} interface
 * to listen for item selections.
 */
public class StoryListActivity extends ActionBarActivity implements StoryListFragment.Callbacks, StoryListActivityInterface{
    private static final String TAG = "StoryListActivity";
    Context context;
    SlidingDualLayout slidingDualLayout;
    ListView drawerList;
    ArrayList<ListItem> menuItems;
    DrawerLayout drawerLayout;
    TextView playerTitle;
    ImageView playerPlayPause;

    private Toolbar toolbar;
    ActionBarDrawerToggle drawerToggle;
    FrameLayout playlistBadgeLayout;
    LinearLayout playlist;
    SeekBar playerSeek;
    TextView playerDuration;
    TextView playerPosition;

    PlaylistPlayer playlistPlayer = AssetMananger.getPlaylistPlayer();

    Stack<Boolean> backstack = new Stack<>();
    int playListControlHeight = 0;
    /**
     * The playlist starts expanded at translation 0. The first doAction call collapses it.
     */
    boolean playListVisible = true;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_story_twopane);
        context = this;

        // With readAgain false, the XML defaults are applied only once per install rather than on
        // every launch.
        PreferenceManager.setDefaultValues(this, R.xml.preferences, false);

        slidingDualLayout = (SlidingDualLayout) findViewById(R.id.slide_pane);

        if (slidingDualLayout != null)
            slidingDualLayout.setParallaxDistance(10);


        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawerList = (ListView) findViewById(R.id.list_slidermenu);
        playerTitle = (TextView) findViewById(R.id.playerTitle);
        playerPlayPause = (ImageView) findViewById(R.id.playerPlayPause);

        toolbar = (Toolbar) findViewById(R.id.toolbar);

        playlist = (LinearLayout) findViewById(R.id.playlist);

        playerSeek = (SeekBar) findViewById(R.id.playerScrub);
        playerDuration = (TextView) findViewById(R.id.duration);
        playerPosition = (TextView) findViewById(R.id.position);

        if (toolbar != null) {
            setSupportActionBar(toolbar);

            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setLogo(R.drawable.app_name);
        }

        // Orientation is fixed by device class: portrait on phones, landscape otherwise.
        if (PublicRadioPlayer.isPhone) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

        PublicRadioPlayer.getInstance().setMediaPlayerCallback(playlistPlayerCallback);

        setupMenu();

        displayMediaInfo(AssetMananger.getCurrentMediaItem());

        playerSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // While the user drags, the label previews the target time. position() stops
                // moving the bar, so the thumb does not fight the finger.
                if(isDragging){
                    // The seek bar runs 0..100 (percent) while the player reports milliseconds.
                    // For example, with a duration of 180000 ms and progress 50, position is 90000
                    // ms, i.e. 90 s, shown as "1:30".
                    int position = AssetMananger.getPlaylistPlayer().getDuration() *progress/100;
                    int seconds = position/1000;
                    int minutes = seconds/60;
                    seconds %= 60;

                    String ts = String.format("%d:%02d", minutes, seconds);

                    playerPosition.setText(ts);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                isDragging = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Progress is converted to a fraction for seek(), e.g. 50 becomes 0.5. isDragging
                // is cleared only after the seek, so position updates resume from the new spot.
                double percent = seekBar.getProgress()/100.0;
                AssetMananger.getPlaylistPlayer().seek(percent);
                isDragging = false;

            }
        });


        // The playlist animations use playlist.getHeight(), which is 0 before layout. Setup
        // therefore waits until the view has been measured.
        Util.onViewSized(playlist, new Util.ViewSized() {
            @Override
            public void viewSized(View view) {
                playListControlHeight = (int) getResources().getDimension(R.dimen.height_control);
                setupPlaylist();

                // Only a fresh start loads the initial audio list. On recreation the
                // FragmentManager restores the fragments itself.
                if (savedInstanceState == null) {
                    doAction(ACTION_LIST_AUDIO);
                }
            }
        }, true);
    }

    @Override
    public void onResume(){
        super.onResume();
        // If the playlist was collapsed, re-apply the collapsed translation so the view agrees
        // with playListVisible.
        if (!playListVisible)
            animatePlaylistHide();
    }

    @Override
    public void onPause(){
        super.onPause();
    }

    @Override
    public void onBackPressed() {//hide the playlist if it's showing, otherwise step back through the fragments
        // Back first collapses an expanded playlist and consumes the press. Only a collapsed
        // playlist lets back reach the fragments.
        if(playListVisible){
            animatePlaylistHide();
        }else {
            // backstack runs alongside the FragmentManager back stack, with one entry pushed per
            // doFragment call. Each entry records whether that fragment went to the main pane. One
            // entry is always kept, so pressing back on the first list leaves the activity instead
            // of popping to an empty container.
            int startingStacks = 1;

            if (backstack.size() > startingStacks) {
                // Pop both stacks together so they stay the same length. After that, peek()
                // describes the fragment now showing: true opens the pane for a main list, false
                // closes it for a detail view.
                backstack.pop();
                getFragmentManager().popBackStack();
                if (slidingDualLayout != null)
                    if (backstack.peek())
                        slidingDualLayout.openPane();
                    else
                        slidingDualLayout.closePane();
            } else {
                finish();
            }
        }
    }



    /**
     * Set up our desired menu items and the ActionBar
     */
    private void setupMenu() {
        menuItems = new ArrayList<>();
        menuItems.add(new SlideMenuItem("Top Stories", R.drawable.ic_action_important, ACTION_LIST_TOP_STORIES));
        menuItems.add(new SlideMenuItem("Top Stories - Audio", R.drawable.ic_stat_hardware_headphones, ACTION_LIST_AUDIO));

        //topic-based list fragments
        menuItems.add(new SlideMenuItem("US - News", R.drawable.ic_america, ACTION_LIST_US));
        menuItems.add(new SlideMenuItem("Europe - News", R.drawable.ic_europe, ACTION_LIST_EUROPE));
        menuItems.add(new SlideMenuItem("Africa - News", R.drawable.ic_africa, ACTION_LIST_AFRICA));
        menuItems.add(new SlideMenuItem("Latin America - News", R.drawable.ic_south_america, ACTION_LIST_LATIN_AMERICA));
        menuItems.add(new SlideMenuItem("Asia - News", R.drawable.ic_asia, ACTION_LIST_ASIA));
        menuItems.add(new SlideMenuItem("World - News", R.drawable.ic_world, ACTION_LIST_WORLD));
        menuItems.add(new SlideMenuItem("Politics", R.drawable.ic_politics, ACTION_LIST_POLITICS));
        menuItems.add(new SlideMenuItem("Business", R.drawable.ic_business, ACTION_LIST_BUSINESS));
        menuItems.add(new SlideMenuItem("Music", R.drawable.ic_music, ACTION_LIST_MUSIC_NEWS));
        menuItems.add(new SlideMenuItem("Science", R.drawable.ic_science, ACTION_LIST_SCIENCE));
        menuItems.add(new SlideMenuItem("Health", R.drawable.ic_health, ACTION_LIST_HEALTH));
        menuItems.add(new SlideMenuItem("Food", R.drawable.ic_food, ACTION_LIST_FOOD));
        menuItems.add(new SlideMenuItem("Technology", R.drawable.ic_technology, ACTION_LIST_TECHNOLOGY));
        menuItems.add(new SlideMenuItem("Arts and Life", R.drawable.ic_art, ACTION_LIST_ARTS_AND_LIFE));
        menuItems.add(new SlideMenuItem("Books", R.drawable.ic_book, ACTION_LIST_BOOKS));

        //category lists and live stations
        menuItems.add(new SlideMenuItem("Topics", R.drawable.ic_topics, ACTION_SHOW_FEED_TOPICS));
        menuItems.add(new SlideMenuItem("Programs", R.drawable.ic_programs, ACTION_SHOW_FEED_PROGRAMS));
        menuItems.add(new SlideMenuItem("Live Radio", R.drawable.ic_live_radio, ACTION_LISTEN_LIVE));

        menuItems.add(new SlideMenuItemSettings("Settings", R.drawable.ic_action_settings, ACTION_SHOW_PREFERENCES));

        AdapterGeneric adapterGeneric = new AdapterGeneric(context, menuItems);

        drawerList.setAdapter(adapterGeneric);
        //listen for menu item clicks
        drawerList.setOnItemClickListener(new SlideMenuClickListener());

        //enable ActionBar app icon to behave as action to toggle nav drawer
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.app_name, R.string.app_name){

            /** Called when a drawer has settled in a completely closed state. */
            public void onDrawerClosed(View view) {
                invalidateOptionsMenu(); // creates call to onPrepareOptionsMenu()
            }

            /** Called when a drawer has settled in a completely open state. */
            public void onDrawerOpened(View drawerView) {
                invalidateOptionsMenu(); // creates call to onPrepareOptionsMenu()
            }
        };

        drawerLayout.setDrawerListener(drawerToggle);

    }

    /**
     * Handle actions from the menu
     * @param action the action requested, use SlideMenuItems for defined actions
     */
    @Override
    public void doAction(int action){
        boolean main = true;
        Fragment fragment = new StoryListFragment();
        //Create a bundle and transfer the action so that the fragment can create its content appropriately
        Bundle arguments = new Bundle();
        // Codes with no case fall through to a plain StoryListFragment with empty arguments, the
        // same as top stories.
        switch (action){
            case ACTION_LIST_TOP_STORIES://show top feed in list
                break;
            case ACTION_LIST_AUDIO://show audio-only feed in list
                arguments.putBoolean("audioOnly", true);
                break;
            case ACTION_SHOW_FEED_TOPICS://show all feed categories in ContentList
                fragment = new NPRCategoryFragment();
                arguments.putString("input", "topics");
                break;
            case ACTION_SHOW_FEED_PROGRAMS: //show all NPR program feeds in ContentList
                fragment = new NPRCategoryFragment();
                arguments.putString("input", "programs");
            break;
            case ACTION_SHOW_PREFERENCES://Show preferences! Easy enough, right?
                fragment = new SettingsFragment();
                break;
            // Live listening opens its own activity and returns early, leaving the playlist state
            // and both back stacks untouched.
            case ACTION_LISTEN_LIVE:
                Intent i = new Intent(context, StateListActivity.class);
                startActivity(i);
                return;
            case ACTION_LIST_US://"US - News"
            case ACTION_LIST_EUROPE://"Europe - News"
            case ACTION_LIST_AFRICA://"Africa - News"
            case ACTION_LIST_LATIN_AMERICA://"Latin America - News"
            case ACTION_LIST_ASIA://"Asia - News"
            case ACTION_LIST_WORLD://"World - News"
            case ACTION_LIST_POLITICS://"Politics"
            case ACTION_LIST_BUSINESS://"Business"
            case ACTION_LIST_MUSIC_NEWS://"Music"
            case ACTION_LIST_SCIENCE://"Science"
            case ACTION_LIST_HEALTH://"Health"
            case ACTION_LIST_FOOD://"Food"
            case ACTION_LIST_TECHNOLOGY://"Technology"
            case ACTION_LIST_ARTS_AND_LIFE://"Arts and Life"
            case ACTION_LIST_BOOKS://"Books"
                //pass the action to the fragment so that it can get its own feed
                arguments.putInt("category", action);
                break;
            // Showing the playlist loads no fragment; it returns before the fragment code runs.
            case ACTION_SHOW_PLAYLIST:
                animatePlaylistShow();
                return;
        }

        fragment.setArguments(arguments);
        doFragment(fragment, main);

        // Every action that loads a fragment also collapses the playlist, so the new content is
        // not covered.
        animatePlaylistHide();

    }

    private void setupPlaylist(){
        PlaylistActivity.PlaylistFragment fragment = new PlaylistActivity.PlaylistFragment();
        FragmentManager fragmentManager = getFragmentManager();
        if (fragment != null) {
            FragmentTransaction ft = fragmentManager.beginTransaction();
            ft.replace(R.id.playlist_frame, fragment);
            ft.commit();
        }

        playlist.setOnTouchListener(playlistListener);

    }

    /**
     * Drags move the playlist with the finger. On release, the distance decides the result: under
     * 25 px counts as a tap and toggles the playlist. More than a third of the height opens or
     * closes it by direction. Anything in between snaps back to the current state.
     */
    private View.OnTouchListener playlistListener = new View.OnTouchListener() {
        float playlistStartY;
        float startY;
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Raw screen coordinates are used because translating the playlist moves the
                    // view under the finger, which would skew view-relative Y.
                    startY = event.getRawY();
                    playlistStartY = playlist.getTranslationY();
                    break;

                case MotionEvent.ACTION_MOVE: {
                    float deltaY = startY - event.getRawY();
                    playlist.setTranslationY(playlistStartY - deltaY);
                }
                break;
                case MotionEvent.ACTION_UP:{

                    float dY = startY - event.getRawY();
                    if (Math.abs(dY) < 25){

                        if (playListVisible)
                            animatePlaylistHide();
                        else
                            animatePlaylistShow();

                    }else if (Math.abs(dY) > playlist.getHeight()/3){
                        // A positive dY means the finger moved up, which pulls the playlist open
                        // toward translation 0.
                        if (dY > 0){
                            animatePlaylistOpen(playlist.getTranslationY());
                        }else{
                            animatePlaylistClosed(playlist.getTranslationY());
                        }

                    }else{
                        //short drag: snap back to the current state
                        if (playListVisible)
                            animatePlaylistOpen(playlist.getTranslationY());
                        else
                            animatePlaylistClosed(playlist.getTranslationY());
                    }

                }
                break;
            }

            // The listener always consumes the event; otherwise no MOVE or UP events would arrive
            // after DOWN.
            return true;
        }
    };

    private void animatePlaylistHide(){
        // Starts from translation 0 regardless of the current position, so hiding from a
        // half-dragged state jumps to the top first.
        animatePlaylistClosed(0);
    }
    private void animatePlaylistShow(){
        // Collapsed means translated down by the height minus the control strip, so only the
        // controls stay on screen. For example, a height of 800 px and a control height of 120 px
        // give a translation of 680 px.
        animatePlaylistOpen(playlist.getHeight() - playListControlHeight);
    }

    /**
     * playListVisible is set when the animation starts, not when it ends, so a tap during the 500
     * ms animation toggles against the target state.
     */
    private void animatePlaylistOpen(float start){
        animatePlaylistTo(start, 0);
        playListVisible = true;
    }
    private void animatePlaylistClosed(float start){
        animatePlaylistTo(start, playlist.getHeight() - playListControlHeight);
        playListVisible = false;
    }

    private void animatePlaylistTo(float start, float end){
        ObjectAnimator anim = ObjectAnimator.ofFloat(playlist, "translationY", start, end);
        anim.setDuration(500);
        anim.start();
    }

    /**
     * Handle fragment replacement, animating as necessary
     * @param fragment the fragment to transact to
     * @param main if true show on the left or full-screen, if false, show on the right
     */
    @Override
    public void doFragment(Fragment fragment, boolean main){
        FragmentManager fragmentManager = getFragmentManager();
        if (fragment != null) {
            FragmentTransaction ft = fragmentManager.beginTransaction();
            // This is the back-stack entry name, e.g. "Frag" followed by "class
            // com.quarivel.npr.publicradioplayer.StoryListFragment".
            String fragClass = "Frag" + fragment.getClass().toString();//backstack name from the fragment's class
            if (main) {//list, replace primary fragment
                //slide the layout open if it's closed
                if (slidingDualLayout != null ) {
                    if (!slidingDualLayout.isOpen())
                        slidingDualLayout.openPane();
                }
                ft.replace(R.id.story_list, fragment);
                ft.addToBackStack(fragClass).commit();
            } else {//not from list, so put it in the story_detail_container
                //slide the layout closed if it's open
                if (slidingDualLayout != null ) {
                    if (slidingDualLayout.isOpen())
                        slidingDualLayout.closePane();
                }
                ft.replace(R.id.story_detail_container, fragment);
                ft.addToBackStack(fragClass).commit();//allow to be added to backstack
            }
            //put a reference to the "boolean: main" in the stack, so when the user presses back we know the case
            backstack.add(main);
        } else {
            Log.e("MainActivity", "Error in creating fragment: " + fragment);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.menu_main, menu);

        playlistBadgeLayout = (FrameLayout) menu.findItem(R.id.action_view_queue).getActionView();

        final SearchView search = (SearchView) menu.findItem(R.id.action_search).getActionView();
        search.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                System.out.println("search query submit");

                Fragment fragment = new StoryListFragment();
                //Create a bundle and transfer the action so that the fragment can create its content appropriately
                Bundle arguments = new Bundle();
                arguments.putString("search_term", s);
                arguments.putBoolean("audioOnly", false);
                fragment.setArguments(arguments);
                doFragment(fragment, true);

                menu.findItem(R.id.action_search).collapseActionView();

                // Returning false lets the SearchView also run its default submit handling after
                // the results fragment is shown.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                return false;
            }
        });

        if (AssetMananger.getVideoCastManager(context) != null)
            AssetMananger.getVideoCastManager(context).addMediaRouterButton(menu, R.id.media_route_menu_item);

        updateBadges(AssetMananger.getDefaultPlaylistCount());

        return true;
    }

    public void updateBadges(int count){

        //catch here to fail gracefully if we haven't initialized the view yet
        try{
            //open the playlist when the badge icon is tapped
            playlistBadgeLayout.findViewById(R.id.count_icon).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    doAction(StoryListActivityInterface.ACTION_SHOW_PLAYLIST);
                }
            });
            //get and set the updated items count
            TextView badgeTextview = (TextView)playlistBadgeLayout.findViewById(R.id.count_text);
            badgeTextview.setText(count+"");
        }catch (NullPointerException e){
            e.printStackTrace();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Pass the event to ActionBarDrawerToggle, if it returns
        // true, then it has handled the app icon touch event
        if (drawerToggle.onOptionsItemSelected(item)) {
            return true;
        }

        // Handle your other action bar items...
        switch (item.getItemId()){
            case R.id.action_play_queue:
                AssetMananger.playDefaultPlaylist();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * When using the ActionBarDrawerToggle, you must call it during
     * onPostCreate() and onConfigurationChanged()...
     */

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Sync the toggle state after onRestoreInstanceState has occurred.
        if(null != drawerToggle)
            drawerToggle.syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // The toggle is forwarded configuration changes only when R.bool.is_phone is true.
        if(context.getResources().getBoolean(R.bool.is_phone)) {
            // Pass any configuration change to the drawer toggle
            if(null != drawerToggle)
                drawerToggle.onConfigurationChanged(newConfig);
        }

    }

    /**
     * Callback method from {@link StoryListFragment.Callbacks}
     * indicating that the item with the given ID was selected.
     */
    @Override
    public void onItemSelected(long id) {
        Bundle arguments = new Bundle();
        arguments.putLong("item_id", id);

        // Tablets show the detail in the side pane; phones open a separate activity with the same
        // arguments.
        if (!PublicRadioPlayer.isPhone) {
            //if we're on a large screen device, show detail of running playing alongside generic content
            Fragment fragment = new StoryDetailFragment();
            fragment.setArguments(arguments);
            doFragment(fragment, false);//put on the side-screen
        } else {
            //on phones we don't have enough room for the descriptive text and the presenter controls so put it in a separate activity
            Intent i = new Intent(context, StoryDetailActivity.class);
            i.putExtras(arguments);
            startActivity(i);
        }
    }

    public PlaylistPlayerCallback playlistPlayerCallback = new PlaylistPlayerCallback() {
        @Override
        public void start(MediaInfoWrapperInterface mediaInfo) {
            // The seek row is shown when playback starts and hidden in changed() when no item
            // remains.
            findViewById(R.id.seek).setVisibility(View.VISIBLE);
            Log.i(TAG, "OnStart called");
            playerSeek.setEnabled(true);
        }

        @Override
        public void finish(MediaInfoWrapperInterface mediaInfo) {
            // When an item finishes, playback moves on to the next item in the playlist.
            playlistPlayer.tryPlayNext();
            Log.i(TAG, "OnFinish called");
        }

        @Override
        public void stop(MediaInfoWrapperInterface mediaInfo, int time) {
            // The stop and seek times are stored on the item so it can resume from there.
            mediaInfo.setPosition(time);
            Log.i(TAG, "OnStop called");
        }

        @Override
        public void seek(MediaInfoWrapperInterface mediaInfo, int time) {
            if(mediaInfo != null)
                mediaInfo.setPosition(time);
            Log.i(TAG, "OnSeek called");
        }

        @Override
        public void position(MediaInfoWrapperInterface mediaInfo, int position, int duration) {
            // Updates are skipped while playListVisible is false, so the seek bar and time labels
            // keep their last values until the playlist is expanded again.
            if (playListVisible){//only update while the playlist is visible
                // duration must be non-zero here, because integer division by zero throws.
                // position*100 stays within int only up to 21,474,836 ms. For example, position
                // 45000 and duration 180000 give progress 25, "0:45" and "3:00".
                int progress = (position*100/duration);

                if(!isDragging)
                    playerSeek.setProgress(progress);

                int seconds = position/1000;
                int minutes = seconds/60;
                seconds %= 60;

                String ts = String.format("%d:%02d", minutes, seconds);

                playerPosition.setText(ts);

                seconds = duration/1000;
                minutes = seconds/60;
                seconds %= 60;

                ts = String.format("%d:%02d", minutes, seconds);

                playerDuration.setText(ts);


            }
        }

        @Override
        public void pause(MediaInfoWrapperInterface mediaInfo, int time) {
            Log.i(TAG, "OnPause called");
            playerSeek.setEnabled(false);
        }

        @Override
        public void prepared(MediaInfoWrapperInterface mediaInfo) {
            showPlayPauseLoading(true);
            Log.i(TAG, "OnPrepared called");
        }

        @Override
        public void loading(MediaInfoWrapperInterface mediaInfo) {
            showPlayPauseLoading(false);
            Log.i(TAG, "OnLoading called");
        }

        @Override
        public void changed(MediaInfoWrapperInterface mediaInfo) {
            displayMediaInfo(mediaInfo);
            if (playlistPlayer.isPlaying())
                showPlayPauseLoading(true);

            if (mediaInfo == null){
                findViewById(R.id.seek).setVisibility(View.GONE);
            }

            Log.i(TAG, "OnChanged called");
        }

        @Override
        public void countChanged(int size) {

            updateBadges(size);
        }
    };

    boolean isDragging = false;

    private void displayMediaInfo(final MediaInfoWrapperInterface mediaInfo){
        String text = (String) context.getText(R.string.no_media);//if we have no track set

        boolean playing = false;

        if (mediaInfo != null){
            text = mediaInfo.getTitle();
            playing = playlistPlayer.isPlaying();
        }
        playerTitle.setText(text);
        playerPlayPause.setSelected(playing);

        playerPlayPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (playlistPlayer != null){
                    if (playlistPlayer.isPlaying()){
                        playlistPlayer.pause();
                        // The listener captures mediaInfo, and this call replaces it with a new
                        // one that redraws the play/pause selected state.
                        displayMediaInfo(mediaInfo);//show proper triangle/pause state
                    }else{
                        // With nothing loaded, play starts the default playlist. The UI is then
                        // updated through the player callbacks rather than here.
                        if (AssetMananger.getCurrentMediaItem() == null)//play the default playlist if there's no current item
                            PublicRadioPlayer.getInstance().playPlaylist(AssetMananger.getDefaultPlaylist());//this should end up going to ".loading(" or ".start(" in our player callback
                        else {//we have an item
                            playlistPlayer.resume();
                            displayMediaInfo(mediaInfo);
                        }
                    }
                }
            }
        });

    }

    private void showPlayPauseLoading(boolean show){
        ViewFlipper playerPlayPause = (ViewFlipper) findViewById(R.id.playerPlayPauseFlipper);
        playerPlayPause.setInAnimation(this, android.R.anim.slide_in_left);
        playerPlayPause.setOutAnimation(this, android.R.anim.slide_out_right);
        // true shows child 0 and false shows child 1. prepared passes true and loading passes
        // false.
        playerPlayPause.setDisplayedChild(show?0:1);
    }

    /**
     * Slide menu item click listener
     * */
    private class SlideMenuClickListener implements
            ListView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // display view for selected nav drawer item
            if (drawerList.getHeaderViewsCount() <= position) {
                //slightly hacky way to make sure we're not getting a header object when the list updates
                SlideMenuItem navDrawerItem = (SlideMenuItem) parent.getItemAtPosition(position);
                doAction(navDrawerItem.getAction());
                if (drawerLayout != null)
                    drawerLayout.closeDrawer(drawerList);
            }
        }
    }

}
