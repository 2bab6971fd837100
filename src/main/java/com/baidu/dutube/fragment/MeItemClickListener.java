/*
 * Turns a tap on a favorites row into a CategoryRefreshRequest for that row's item in the owning
 * MeFragment's favorite adapter, then tags it with source, stat tag and position and posts it on
 * the shared event bus.
 */
package com.baidu.dutube.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.baidu.dutube.core.ServiceLocator;
import com.baidu.dutube.event.CategoryRefreshRequest;

import de.greenrobot.event.EventBus;

/**
 * 个人（我的）列表点击监听.
 */
class MeItemClickListener implements AdapterView.OnItemClickListener {
    final MeFragment owner;

    MeItemClickListener(MeFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        //处理收藏页面的点击
        EventBus bus = ServiceLocator.getInstance().getEventBus();
        // The list position indexes the adapter items directly, so list and adapter positions must
        // match.
        CategoryRefreshRequest event = new CategoryRefreshRequest(owner.favoriteAdapter.items.get(position));
        event.source = "favor";
        event.statTag = "fav_details";
        event.position = position;
        bus.post(event);
    }
}
