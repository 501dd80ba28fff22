/*
 * Stand-in for the chanven pull-to-refresh library (com.chanven.lib.cptr): called when the list
 * has been scrolled to its end while load-more is enabled.
 */
package com.chanven.lib.cptr.loadmore;

public interface OnLoadMoreListener {
    void loadMore();
}
