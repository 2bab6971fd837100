/*
 * Handles a tap on a search entry's label. It logs a click and a search visit with the label as
 * wd, and sets the original item's type to 6 for history or 2 otherwise. It then posts a new
 * SearchItem whose keyword is the label and whose type copies that code, so subscribers get the
 * label as the search term rather than the entry's keyword.
 */
package com.baidu.dutube.adapter;

import android.view.View;

import com.baidu.dutube.adapter.SearchListAdapter.SearchItem;
import com.baidu.dutube.analytics.Analytics;
import com.baidu.dutube.core.ServiceLocator;
import com.baidu.dutube.util.ClickTracker;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

class SearchItemCopyAltClickListener implements View.OnClickListener {

    final SearchListAdapter searchAdapter;

    private final SearchItem item;
    private final int type;

    SearchItemCopyAltClickListener(SearchListAdapter searchAdapter, int type, SearchItem item) {
        this.searchAdapter = searchAdapter;
        this.type = type;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        if (type == SearchListAdapter.TYPE_HISTORY) {
            ClickTracker.trackEvent("search_details", "se_history_click", null);
            HashMap<String, String> map = new HashMap<String, String>(4);
            map.put("type", String.valueOf(6));
            item.type = 6;
            map.put("wd", item.label);
            Analytics.logEvent("search", "visit", map);
        } else {
            ClickTracker.trackEvent("search_details", "hotwords_click", null);
            HashMap<String, String> map = new HashMap<String, String>(4);
            map.put("type", String.valueOf(2));
            item.type = 2;
            map.put("wd", item.label);
            Analytics.logEvent("search", "visit", map);
        }
        // Posting a fresh item leaves the original entry's keyword untouched; only its type was
        // overwritten above.
        SearchItem labelItem = new SearchItem();
        labelItem.keyword = item.label;
        labelItem.type = item.type;
        EventBus eventBus = ServiceLocator.getInstance().getEventBus();
        eventBus.post(labelItem);
    }
}
