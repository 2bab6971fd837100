/*
 * Handles a tap on one history row by fetching that row's VideoHistory from the adapter and
 * posting it, wrapped in a CategoryRefreshRequest, on the ServiceLocator event bus.
 */
package com.baidu.dutube.adapter;

import android.view.View;

import com.baidu.dutube.core.ServiceLocator;
import com.baidu.dutube.data.entity.VideoHistory;
import com.baidu.dutube.event.CategoryRefreshRequest;

import de.greenrobot.event.EventBus;

class HistoryClickListener implements View.OnClickListener {

    final HistoryAdapter adapter;
    private final int position;

    HistoryClickListener(HistoryAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // The position is fixed when the listener is built, so the lookup uses whatever entry sits
        // there at tap time.
        VideoHistory entry = adapter.getEntry(position);
        EventBus bus = ServiceLocator.getInstance().getEventBus();
        CategoryRefreshRequest event = new CategoryRefreshRequest(entry);
        // These three fields tag the request as coming from the history list.
        event.source = "history";
        event.statTag = "his_details";
        event.position = position;
        bus.post(event);
    }
}
