package com.quarivel.ui.listview;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;

import com.quarivel.ui.common.PagedFeedInterface;

/**
 * A paged implementation of a listview with data, uses the pre-made ListView elements that come with Android
 */
public abstract class PagedFeedListFragment extends FeedListFragment implements PagedFeedListInterface, PagedFeedInterface {
    //Scroll variables
    protected boolean requestRunning = false;
    protected boolean atBottom = false;
    private int page = 0;
    /**
     * Number of rows before the end at which the next page is requested.
     */
    int getMoreOffset = PagedFeedListInterface.defaultGetMoreOffset;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A retained instance keeps page and requestRunning across configuration changes.
        setRetainInstance(true);
    }

    /**
     * Override our resume to re-instate scroll listener after the super call
     */
    @Override
    public void onResume() {
        super.onResume();

        //set our scroll listener, since we remove it in onPause()
        getListView().setOnScrollListener(this);
    }
    @Override
    public void onPause() {
        super.onPause();
        // Detached while paused, so no page loads start when the fragment is not visible.
        getListView().setOnScrollListener(null);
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

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Set only when the rows overflow the screen and the last row is visible. A list that fits
        // entirely never counts as at bottom.
        if (totalItemCount > visibleItemCount && firstVisibleItem + visibleItemCount == totalItemCount) {
            atBottom = true;
        } else {
            atBottom = false;
        }

        // Example: first 25, visible 8, offset 10, total 40 gives 43 >= 40, so the next page
        // loads. A short list loads immediately.
        boolean loadMore = firstVisibleItem + visibleItemCount + getMoreOffset >= totalItemCount;
        if (loadMore) {
            if (!requestRunning) {
                // Nothing here clears this flag. Subclasses must reset it once getMore finishes,
                // or no further pages load.
                requestRunning = true;
                getMore(page);
                // The page advances when a request starts, not when it succeeds.
                page++;
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {

    }

    @Override
    protected void hideProgressFooter() {
        super.hideProgressFooter();
        try {
            // Preserve scroll when hiding a footer AND if scrolled to bottom.
            if (atBottom) {
                // get CURRENT index
                int index = getListView().getFirstVisiblePosition();
                // get CURRENT XY of the top
                View v = getListView().getChildAt(0);
                int top = (v == null) ? 0 : v.getTop();
                // Re-pins the same first row at its current offset, less one divider height.
                getListView().setSelectionFromTop(index, top - getListView().getDividerHeight());
            }
        }catch (IllegalStateException e){
            e.printStackTrace();
        }
    }

    /**
     * #############################
     * END SCROLL LISTENER SECTION
     * #############################
     */
}
