/*
 * Starts a search in the owning fragment when the soft keyboard reports one of several completion
 * actions.
 */
package com.baidu.dutube.fragment;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class SearchEditorActionListener implements TextView.OnEditorActionListener {

    final SearchVideoFragment searchFragment;

    SearchEditorActionListener(final SearchVideoFragment searchFragment) {
        this.searchFragment = searchFragment;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Any of done, go, search, send or next counts, so a search runs whichever action label
        // the keyboard shows.
        if (actionId == EditorInfo.IME_ACTION_DONE
                || actionId == EditorInfo.IME_ACTION_GO
                || actionId == EditorInfo.IME_ACTION_SEARCH
                || actionId == EditorInfo.IME_ACTION_SEND
                || actionId == EditorInfo.IME_ACTION_NEXT) {
            searchFragment.triggerSearch();
        }
        // Returning false still lets the editor run its own default handling for the action.
        return false;
    }

}
