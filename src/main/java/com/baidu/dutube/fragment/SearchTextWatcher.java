/*
 * Reacts to edits in SearchVideoFragment's search box. Empty text cancels pending API requests
 * through the event bus and shows the hot-words list. Non-empty text shows the clear and search
 * buttons, drops old results and loads suggestions. The fragment's searching flag makes the next
 * change be absorbed without fetching suggestions. Only onTextChanged does any work.
 */
package com.baidu.dutube.fragment;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import com.baidu.dutube.core.ServiceLocator;
import com.baidu.dutube.api.request.BaseApiHandler;

class SearchTextWatcher implements TextWatcher {

    final SearchVideoFragment searchFragment;

    SearchTextWatcher(final SearchVideoFragment searchFragment) {
        this.searchFragment = searchFragment;
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // When searching is set, as the suggestion-click path does, this change consumes the flag
        // and returns early. No suggestions are requested and the cursor is left alone; only an
        // empty box still resets the screen.
        if (searchFragment.searching) {
            searchFragment.searching = false;

            if (TextUtils.isEmpty(s)) {
                BaseApiHandler.CancelRequestEvent cancel = new BaseApiHandler.CancelRequestEvent(this);
                ServiceLocator.getInstance().getEventBus().post(cancel);

                searchFragment.clearButton.setVisibility(View.GONE);
                searchFragment.resultList.setVisibility(View.GONE);
                searchFragment.hotwordsList.setVisibility(View.VISIBLE);
                searchFragment.progressBar.setVisibility(View.GONE);
                searchFragment.searchState = 0;
                searchFragment.showCancelButton();
            }

            return;
        }

        searchFragment.inputEditText.setCursorVisible(true);
        searchFragment.setCursorColor(false);

        // Empty text puts the screen back in state 0: results and spinner hidden, hot words shown,
        // and the cancel button in place of the search button.
        if (TextUtils.isEmpty(s)) {
            searchFragment.clearButton.setVisibility(View.GONE);
            searchFragment.resultList.setVisibility(View.GONE);
            searchFragment.hotwordsList.setVisibility(View.VISIBLE);
            searchFragment.progressBar.setVisibility(View.GONE);
            searchFragment.searchState = 0;
            searchFragment.showCancelButton();

            BaseApiHandler.CancelRequestEvent cancel = new BaseApiHandler.CancelRequestEvent(this);
            ServiceLocator.getInstance().getEventBus().post(cancel);
        } else {
            searchFragment.clearButton.setVisibility(View.VISIBLE);
            searchFragment.showSearchButton();
        }

        // Old results are cleared on every unflagged edit, empty or not, so earlier videos never
        // stay under new text.
        if (searchFragment.resultAdapter != null) {
            searchFragment.resultAdapter.setVideoArray(null);
        }

        if (!TextUtils.isEmpty(s)) {
            // State 1 is set before suggestions for the current text are requested.
            searchFragment.updateViewState(1);
            searchFragment.loadSuggestions(s.toString());
        }
    }

}
