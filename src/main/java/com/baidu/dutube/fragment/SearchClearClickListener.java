/*
 * Passes taps on the clear control to the owning search fragment, which clears its search text
 * with the flag set to true.
 */
package com.baidu.dutube.fragment;

import android.view.View;

class SearchClearClickListener implements View.OnClickListener {

    final SearchVideoFragment searchFragment;

    SearchClearClickListener(final SearchVideoFragment searchFragment) {
        this.searchFragment = searchFragment;
    }

    @Override
    public void onClick(View view) {
        searchFragment.clearSearchText(true);
    }

}
