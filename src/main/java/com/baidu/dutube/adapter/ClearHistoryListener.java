/*
 * Handles a tap on the search-history clear control by posting a newly built SearchHistory to the
 * shared event bus from ServiceLocator, then logging a search/his_clean analytics event.
 */
package com.baidu.dutube.adapter;

import android.view.View;

import com.baidu.dutube.data.entity.SearchHistory;
import com.baidu.dutube.analytics.Analytics;
import com.baidu.dutube.core.ServiceLocator;

class ClearHistoryListener implements View.OnClickListener {

    final SearchHistoryAdapter owner;

    ClearHistoryListener(SearchHistoryAdapter adapter) {
        owner = adapter;
    }

    @Override
    public void onClick(View view) {
        SearchHistory history = new SearchHistory(); // post an empty SearchHistory for deletion;
        ServiceLocator.getInstance().getEventBus().post(history);
        // The analytics event is logged after the post returns, whether or not any subscriber
        // acted on it.
        Analytics.logEvent("search", "his_clean");
    }
}
