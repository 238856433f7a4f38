package com.quarivel.ui.listview;

import android.widget.AbsListView;

public interface PagedFeedListInterface extends AbsListView.OnScrollListener {
    /**
     * Default number of rows before the end that triggers the next page.
     */
    int defaultGetMoreOffset = 10;
    /**
     * Get more data based on a page int
     * @param page
     */
    void getMore(int page);
}
