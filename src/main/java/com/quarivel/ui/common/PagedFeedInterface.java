/*
 * Lets callers read and set the current page number of a paged feed.
 */
package com.quarivel.ui.common;

public interface PagedFeedInterface {
    void setPage(int page);
    int getPage();
}
