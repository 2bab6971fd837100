/*
 * Turns a tap on a row of the Me screen's history list into a CategoryRefreshRequest posted on the
 * shared event bus. The request carries the tapped VideoHistory, its list position, the source
 * "history" and the stat tag "his_details".
 */
package com.baidu.dutube.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.baidu.dutube.core.ServiceLocator;
import com.baidu.dutube.data.entity.VideoHistory;
import com.baidu.dutube.event.CategoryRefreshRequest;

import de.greenrobot.event.EventBus;

class MeHistoryItemClickListener implements AdapterView.OnItemClickListener {

    final MeFragment meFragment;

    MeHistoryItemClickListener(final MeFragment meFragment) {
        this.meFragment = meFragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        EventBus bus = ServiceLocator.getInstance().getEventBus();
        // The tap position is used directly as an index into the adapter's items, with no header
        // offset.
        VideoHistory history = meFragment.historyAdapter.items.get(position);
        CategoryRefreshRequest request = new CategoryRefreshRequest(history);
        request.source = "history";
        request.statTag = "his_details";
        request.position = position;
        bus.post(request);
    }

}
