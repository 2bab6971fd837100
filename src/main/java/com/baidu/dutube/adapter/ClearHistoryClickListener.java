/*
 * Records a click under "search_details"/"sd_history_clean" and then posts a freshly built
 * SearchHistory object on the event bus obtained from ServiceLocator.
 */
package com.baidu.dutube.adapter;

import android.view.View;

import com.baidu.dutube.core.ServiceLocator;
import com.baidu.dutube.data.entity.SearchHistory;
import com.baidu.dutube.util.ClickTracker;

import de.greenrobot.event.EventBus;

class ClearHistoryClickListener implements View.OnClickListener {
    final SearchListAdapter searchAdapter;

    ClearHistoryClickListener(SearchListAdapter searchAdapter) {
        this.searchAdapter = searchAdapter;
    }

    @Override
    public void onClick(View v) {
        ClickTracker.trackEvent(
                "search_details", "sd_history_clean", null);
        // No fields are set before posting, so subscribers get this object only as an instance of
        // its type.
        SearchHistory item = new SearchHistory();
        EventBus eventBus = ServiceLocator.getInstance().getEventBus();
        eventBus.post(item);
    }
}
