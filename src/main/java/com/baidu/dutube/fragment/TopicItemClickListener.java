/*
 * Turns a tap on a topic list row into a TopicClickEvent carrying that row's PlayTag, and posts
 * the event on the shared event bus.
 */
package com.baidu.dutube.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.baidu.dutube.core.ServiceLocator;
import com.baidu.dutube.data.entity.PlayTag;

class TopicItemClickListener implements AdapterView.OnItemClickListener {
    final VideoTopicFragment fragment;

    TopicItemClickListener(VideoTopicFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        VideoTopicDetailFragment.TopicClickEvent event = new VideoTopicDetailFragment.TopicClickEvent();
        // The adapter item is cast to PlayTag, so the fragment's adapter must hold PlayTag items
        // or this throws ClassCastException.
        event.category = (PlayTag) fragment.adapter.getItem(position);
        ServiceLocator.getInstance().getEventBus().post(event);
    }
}
