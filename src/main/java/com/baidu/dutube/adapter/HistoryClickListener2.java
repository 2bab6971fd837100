/*
 * Forwards a tap on a history row as a click event on the shared event bus. The entry and position
 * are fixed when the listener is made, so the event names the row as it was bound, not as it is at
 * tap time.
 */
package com.baidu.dutube.adapter;

import android.view.View;

import com.baidu.dutube.data.entity.VideoHistory;
import com.baidu.dutube.core.ServiceLocator;
import com.baidu.dutube.fragment.HistoryFragment;

class HistoryClickListener2 implements View.OnClickListener
{
    final HistoryAdapter adapter;
    private final VideoHistory item;
    private final int position;

    HistoryClickListener2(HistoryAdapter adapter, VideoHistory item, int position)
    {
        this.adapter = adapter;
        this.item = item;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        HistoryFragment.ClickEvent clickEvent = new HistoryFragment.ClickEvent();
        clickEvent.view = view;
        clickEvent.video = item;
        clickEvent.position = position;
        // Fixed tags place every event from this listener on the history page's details section.
        clickEvent.page = "history";
        clickEvent.section = "his_details";
        ServiceLocator.getInstance().getEventBus().post(clickEvent);
    }
}
