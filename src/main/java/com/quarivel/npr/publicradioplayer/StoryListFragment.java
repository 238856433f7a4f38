package com.quarivel.npr.publicradioplayer;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.quarivel.npr.publicradioplayer.adapter.AdapterStoryRecycler;
import com.quarivel.npr.publicradioplayer.api.NPR;
import com.quarivel.npr.publicradioplayer.async.AsyncCallback;
import com.quarivel.npr.publicradioplayer.data.Story;
import com.quarivel.npr.publicradioplayer.data.StoryBox;
import com.quarivel.npr.publicradioplayer.data.StoryList;
import com.quarivel.npr.publicradioplayer.model.StoryListManager;
import com.quarivel.ui.recyclerview.PagedFeedRecyclerFragment;

import java.util.List;

/**
 * A fragment representing a list of Items.
 */
public class StoryListFragment extends PagedFeedRecyclerFragment {

    public static final String ARG_AUDIO_ONLY = "audioOnly";
    public static final String ARG_CATEGORY = "category";
    public static final String ARG_SEARCH_TERMS = "search_term";
    /**
     * The serialization (saved instance state) Bundle key representing the
     * activated item position.
     */
    private static final String STATE_ACTIVATED_POSITION = "activated_position";
    /**
     * A dummy implementation of the {@link com.quarivel.npr.publicradioplayer.StoryListFragment.Callbacks} interface that does
     * nothing. Used only when this fragment is not attached to an activity.
     */
    private static Callbacks storyCallbacks = new Callbacks() {
        public void onItemSelected(long id) {
        }
    };
    /**
     * The current activated item position.
     */
    private int mActivatedPosition = ListView.INVALID_POSITION;

    private Context context;
    RecyclerView recycler;
    View rootView;
    TextView empty;
    View progress;
    LinearLayoutManager layoutManager;

    private AdapterStoryRecycler adapter;

    private StoryListManager storyListManager = new StoryListManager();

    private StoryBox storyBox = PublicRadioPlayer.getStoryBox();

    /**
     * The fragment's current callback object, which is notified of list item
     * clicks.
     */
    private Callbacks mCallbacks = storyCallbacks;
    /**
     * Stays null unless ARG_CATEGORY is given, and is then passed to NPR.getStories as null.
     */
    private Integer category = null;
    private boolean audioOnly = false;

    private String searchTerms = null;

    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public StoryListFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // onAttach runs before onCreate, so the activity is available here. It is kept for the
        // layout manager and the story requests.
        context = getActivity();

        if (getArguments() != null) {
            // Read the list filters from the fragment arguments.
            if (getArguments().containsKey(ARG_AUDIO_ONLY)) {
                audioOnly = getArguments().getBoolean(ARG_AUDIO_ONLY);
            }
            if (getArguments().containsKey(ARG_CATEGORY)) {
                category = getArguments().getInt(ARG_CATEGORY);
            }
            if (getArguments().containsKey(ARG_SEARCH_TERMS)) {
                searchTerms = getArguments().getString(ARG_SEARCH_TERMS);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        rootView = inflater.inflate(
                R.layout.fragment_story_list, container, false);
        recycler = (RecyclerView) rootView.findViewById(R.id.recycler);
        empty = (TextView) rootView.findViewById(android.R.id.empty);
        layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // onAttach has already replaced mCallbacks with the activity by this point, so story
        // clicks reach the activity rather than the no-op storyCallbacks. The adapter keeps this
        // reference, so later changes to mCallbacks do not reach it.
        adapter = new AdapterStoryRecycler(storyListManager, mCallbacks);

        recycler.setHasFixedSize(true);
        recycler.setLayoutManager(layoutManager);
        recycler.setAdapter(adapter);
        // Inflated against the recycler only to get its layout params. It is not attached here but
        // shown as a list footer while a request runs.
        progress = inflater.inflate(R.layout.item_loading, recycler, false);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);

        if (savedInstanceState != null
                && savedInstanceState.containsKey(STATE_ACTIVATED_POSITION)) {
        }
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Activities containing this fragment must implement its callbacks.
        if (!(activity instanceof Callbacks)) {
            throw new IllegalStateException(
                    "Activity must implement fragment's callbacks.");
        }

        mCallbacks = (Callbacks) activity;
    }

    @Override
    public void getMore(int page) {
        getStories(page);
    }

    @Override
    public RecyclerView getRecyclerView() {
        return recycler;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mActivatedPosition != ListView.INVALID_POSITION) {
            // Serialize and persist the activated item position.
            outState.putInt(STATE_ACTIVATED_POSITION, mActivatedPosition);
        }
    }

    private void getStories(final int page) {
        NPR.getStories(context, searchTerms, category, audioOnly, page, new AsyncCallback<StoryList, VolleyError>() {
            @Override
            public void start() {
                // addFooter ignores a view that is already present, so overlapping requests show a
                // single progress row.
                adapter.addFooter(progress);
                // Set at every start and cleared only in success after a full page.
                requestRunning = true;
                System.out.println("Start");
            }

            @Override
            public void success(final StoryList response) {
                if (response == null) {
                    // A null response shows the empty text only when no story has loaded yet.
                    // Earlier pages stay visible.
                    if (storyListManager.size() == 0) {
                        empty.setVisibility(View.VISIBLE);
                    }
                } else {
                    // Stories are added and sorted in onPostExecute, on the main thread, where the
                    // adapter reads the list, and the adapter is notified at once.
                    new AsyncTask<Void, Void, Void>() {

                        @Override
                        protected Void doInBackground(Void... params) {
                            return null;
                        }

                        @Override
                        protected void onPostExecute(Void result) {
                            for (Story s : response.getStories()) {
                                storyListManager.add(s);
                            }
                            storyListManager.sort();
                            adapter.notifyDataSetChanged();
                            // requestRunning is cleared only for a full page of at least
                            // NPR.PER_PAGE stories. A shorter page, a null response or a failure
                            // leave it true.
                            if (response.getStories().length >= NPR.PER_PAGE) {
                                requestRunning = false;
                            }
                        }
                    }.execute();

                }
            }

            @Override
            public void failure(VolleyError error) {
                // Cached stories from StoryBox fill the list only when nothing has loaded yet, so
                // a failed later page does not mix cached stories into fetched ones.
                if (storyListManager.size() == 0) {
                    List<Story> stories = StoryBox.getInstance().getAllCachedStories();
                    for (Story s : stories) {
                        storyListManager.add(s);
                        storyListManager.sort();
                        adapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void complete() {
                // Removes the progress row added in start(). This does nothing if the row is
                // already gone.
                adapter.removeFooter(progress);
                System.out.println("Complete");
            }
        });
    }


    /**
     * A callback interface that all activities containing this fragment must
     * implement. This mechanism allows activities to be notified of item
     * selections.
     */
    public interface Callbacks {
        /**
         * Callback for when an item has been selected.
         */
        public void onItemSelected(long id);
    }

}
