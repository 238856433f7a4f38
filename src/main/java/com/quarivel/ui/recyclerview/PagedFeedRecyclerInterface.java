package com.quarivel.ui.recyclerview;

import android.support.v7.widget.RecyclerView;

public interface PagedFeedRecyclerInterface {

    /**
     * Default number of items before the end that triggers loading the next page.
     */
    int defaultGetMoreOffset = 10;
    /**
     * Get the instance of our RecyclerView object in the base implementing Fragment
     * @return
     */
    RecyclerView getRecyclerView();

    void getMore(int page);

}
