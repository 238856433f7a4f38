/*
 * Pages a RecyclerView feed: a scroll listener checks how near the last visible row is to the end
 * and, within getMoreOffset rows, calls getMore with the current page and advances it. Nothing in
 * this class clears requestRunning, so no second getMore call happens until a subclass sets it
 * back to false. The listener is attached in onResume and removed in onPause, and the layout
 * manager must be a LinearLayoutManager.
 */
package com.quarivel.ui.recyclerview;

import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.quarivel.ui.common.PagedFeedInterface;

public abstract class PagedFeedRecyclerFragment extends FeedRecyclerFragment implements PagedFeedRecyclerInterface, PagedFeedInterface {

    int getMoreOffset = PagedFeedRecyclerInterface.defaultGetMoreOffset;
    protected boolean requestRunning = false;
    protected boolean atBottom = false;
    private int page = 0;
    private int index = -1;
    boolean init = false;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Retaining the instance keeps page and init across configuration changes.
        setRetainInstance(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        // On the first resume only, runs the listener by hand with no scroll, so a short or empty
        // list still triggers getMore(0): empty gives -1 + 0 + 10 >= 0.
        if(!init) {
            getRecyclerView().setItemAnimator(new DefaultItemAnimator());
            listener.onScrolled(getRecyclerView(), 0, 0);
            init = true;
        }

        //set our scroll listener, since we remove it in onPause()
        getRecyclerView().setOnScrollListener(listener);
    }
    @Override
    public void onPause() {
        super.onPause();
        getRecyclerView().setOnScrollListener(null);
    }
    public void setGetMoreOffset(int getMoreOffset) {
        this.getMoreOffset = getMoreOffset;
    }
    /**
     * #############################
     * START SCROLL LISTENER SECTION
     * #############################
     */
    @Override
    public int getPage() {
        return page;
    }

    @Override
    public void setPage(int page) {
        this.page = page;
    }
    private RecyclerView.OnScrollListener listener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            int visibleItemCount = recyclerView.getLayoutManager().getChildCount();
            int totalItemCount = recyclerView.getLayoutManager().getItemCount();
            int firstVisibleItem = ((LinearLayoutManager)recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
            index = firstVisibleItem;
            // True only when the list overflows the screen and its last item shows, e.g. first 20,
            // visible 5, total 25.
            if (totalItemCount > visibleItemCount && firstVisibleItem + visibleItemCount == totalItemCount) {
                atBottom = true;
            } else {
                atBottom = false;
            }

            // With offset 10, first 12, visible 5, total 30 gives 27 >= 30, false; at first 15 it
            // is 30 >= 30 and getMore fires.
            boolean loadMore = firstVisibleItem + visibleItemCount + getMoreOffset >= totalItemCount;
            if (loadMore) {
                if (!requestRunning) {
                    requestRunning = true;
                    getMore(page);
                    // The page advances right after the request, so the next call asks for the
                    // following page.
                    page++;
                }
            }
        }
    };

    /**
     * #############################
     * END SCROLL LISTENER SECTION
     * #############################
     */
}
