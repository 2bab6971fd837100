/*
 * Handles taps on search list rows of two kinds: history keywords, and anything else treated as
 * hot words. Each branch logs a ClickTracker event and an Analytics "search"/"visit" event
 * carrying the keyword, stamps a numeric type on the SearchItem, and then the item itself is
 * posted on the event bus.
 */
package com.baidu.dutube.adapter;

import android.view.View;

import com.baidu.dutube.adapter.SearchListAdapter.SearchItem;
import com.baidu.dutube.analytics.Analytics;
import com.baidu.dutube.core.ServiceLocator;
import com.baidu.dutube.util.ClickTracker;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

class SearchItemClickListener implements View.OnClickListener {

    final SearchListAdapter searchAdapter;

    private final SearchItem item;
    private final int type;

    SearchItemClickListener(SearchListAdapter searchAdapter, int type, SearchItem item) {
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
            map.put("wd", item.keyword);
            Analytics.logEvent("search", "visit", map);
            // The posted item carries type 6, the same value just logged under "type"; the
            // hot-word branch uses 2 for both.
            item.type = 6;
        } else {
            ClickTracker
                    .trackEvent("search_details", "hotwords_click", null);
            HashMap<String, String> map = new HashMap<String, String>(4);
            map.put("type", String.valueOf(2));
            map.put("wd", item.keyword);
            Analytics.logEvent("search", "visit", map);
            item.type = 2;
        }
        EventBus eventBus = ServiceLocator.getInstance().getEventBus();
        eventBus.post(item);
    }
}
