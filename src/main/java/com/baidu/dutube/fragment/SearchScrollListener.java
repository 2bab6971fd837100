package com.baidu.dutube.fragment;

import android.widget.AbsListView;

class SearchScrollListener implements AbsListView.OnScrollListener {

    final SearchVideoFragment searchFragment;

    SearchScrollListener(final SearchVideoFragment searchFragment) {
        this.searchFragment = searchFragment;
    }

    @Override
    public void onScroll(AbsListView view, int i, int j, int k) {
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {
            searchFragment.hideKeyboard();
        }
    }

}
