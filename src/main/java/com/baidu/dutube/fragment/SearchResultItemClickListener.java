/*
 * Handles taps in the search fragment's result list, which shows either video results or keyword
 * suggestions inside a header-wrapped adapter. A video tap marks the item in the shared search
 * cache and posts a CategoryRefreshRequest carrying the cache's videos. A suggestion tap copies
 * the keyword into the input and the fragment's search fields, then calls performSearch.
 */
package com.baidu.dutube.fragment;

import android.view.View;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;

import com.baidu.dutube.adapter.VideoListAdapter;
import com.baidu.dutube.core.ServiceLocator;
import com.baidu.dutube.data.entity.VideoBase;
import com.baidu.dutube.event.CategoryRefreshRequest;
import com.baidu.dutube.util.ClickTracker;
import com.baidu.dutube.util.Global;

import de.greenrobot.event.EventBus;

class SearchResultItemClickListener implements AdapterView.OnItemClickListener {

    final SearchVideoFragment searchFragment;

    SearchResultItemClickListener(final SearchVideoFragment searchFragment) {
        this.searchFragment = searchFragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        HeaderViewListAdapter viewAdapter = (HeaderViewListAdapter) searchFragment.resultList.getAdapter();
        // The header row shifts every position by one, so tapping position 3 reads item 2 of the
        // wrapped adapter.
        int index = position - 1;
        // The wrapped adapter's type picks the branch: a VideoListAdapter means video results are
        // showing, and anything else is handled as suggestions.
        if (viewAdapter.getWrappedAdapter() instanceof VideoListAdapter) {
            searchFragment.hideKeyboard();

            VideoBase video = (VideoBase) searchFragment.resultAdapter.getItem(index);
            CategoryRefreshRequest request = new CategoryRefreshRequest(video);

            // The index is selected in the cache before its videos are copied into the request.
            Global.searchCache.select(index);
            request.videos = Global.searchCache.getVideos();
            // An empty array replaces a null cache result, so receivers always get a non-null
            // videos array.
            if (request.videos == null) {
                request.videos = new VideoBase[0];
            }

            EventBus bus = ServiceLocator.getInstance().getEventBus();
            request.source = "search";
            request.keyword = searchFragment.searchKeyword;
            request.searchType = searchFragment.searchType;
            request.position = index;
            request.statTag = "search_details";
            request.statLabel = String.valueOf(index);
            bus.post(request);
        } else { // search suggestion clicked
            if (searchFragment.suggestAdapter != null) {
                final String keyword = (String) searchFragment.suggestAdapter.getItem(index);
                searchFragment.trackSearch(keyword, 3);

                ClickTracker.track("search_details", "sug_click", "");
                ClickTracker.track("search_details", "search_times", "");

                searchFragment.setInputText(keyword);

                // Type 3 is the same value passed to trackSearch above for this suggestion.
                searchFragment.searchType = 3;
                searchFragment.searchKeyword = keyword;

                // SearchTextWatcher reads this flag: while it is set, the next text change clears
                // it and returns without loading suggestions.
                searchFragment.searching = true;
                searchFragment.searchState = 1;

                searchFragment.performSearch(keyword);
            }
        }
    }

}
