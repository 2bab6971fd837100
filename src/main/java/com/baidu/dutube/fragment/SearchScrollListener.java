/*
 * Hides the search fragment's soft keyboard when the user starts dragging the list. Flings, idle
 * states and per-frame scroll callbacks do nothing.
 */
package com.baidu.dutube.fragment;

import android.widget.AbsListView;

class SearchScrollListener implements AbsListView.OnScrollListener {

    final SearchVideoFragment searchFragment;

    SearchScrollListener(final SearchVideoFragment searchFragment) {
        this.searchFragment = searchFragment;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Only SCROLL_STATE_TOUCH_SCROLL, a finger-driven drag, triggers the hide.
        if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {
            searchFragment.hideKeyboard();
        }
    }

}
