/*
 * Shows the search field's cursor while the soft keyboard seems open and hides it otherwise,
 * checking again on each global layout pass.
 */
package com.baidu.dutube.fragment;

import android.view.View;
import android.view.ViewTreeObserver;

class SearchKeyboardLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    final SearchVideoFragment searchFragment;

    private final View rootView;

    SearchKeyboardLayoutListener(final SearchVideoFragment searchFragment, View view) {
        this.searchFragment = searchFragment;
        this.rootView = view;
    }

    @Override
    public void onGlobalLayout() {
        // The gap grows when the keyboard shrinks this view inside the window; for example, 1920
        // minus 1100 gives 820, which counts as open.
        int heightDiff = rootView.getRootView().getHeight() - rootView.getHeight();
        if (heightDiff > 150) { // if more than 150 pixels, its probably a keyboard...
            searchFragment.inputEditText.setCursorVisible(true);
        } else {
            searchFragment.inputEditText.setCursorVisible(false);
        }
    }

}
