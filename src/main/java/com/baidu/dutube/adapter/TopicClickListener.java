/*
 * Opens a topic from the search list: builds a TopicClickEvent for the PlayTag, logs its tag id to
 * Analytics and to ClickTracker, and posts the event on the ServiceLocator bus.
 */
package com.baidu.dutube.adapter;

import android.view.View;

import com.baidu.dutube.analytics.Analytics;
import com.baidu.dutube.core.ServiceLocator;
import com.baidu.dutube.data.entity.PlayTag;
import com.baidu.dutube.fragment.VideoTopicDetailFragment;
import com.baidu.dutube.util.ClickTracker;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

class TopicClickListener implements View.OnClickListener {

    final SearchListAdapter searchAdapter;
    private final PlayTag topic;

    TopicClickListener(SearchListAdapter adapter, PlayTag topic) {
        searchAdapter = adapter;
        this.topic = topic;
    }

    @Override
    public void onClick(View v) {
        VideoTopicDetailFragment.TopicClickEvent event
                = new VideoTopicDetailFragment.TopicClickEvent();
        event.category = topic;
        HashMap<String, String> map = new HashMap<String, String>(3);
        // event.category is the topic just assigned, so this reads the topic's own tagId.
        map.put("tag", event.category.tagId);
        Analytics.logEvent("taglist", "labelclick", map);
        event.pushId = "taglist";
        // The tracker label joins id and name with an underscore, e.g. tagId "12" and name "Rock"
        // give "12_Rock"; String.valueOf turns a null id into "null".
        ClickTracker.trackEvent("topic_details", "visit",
                new StringBuilder(String.valueOf(event.category.tagId))
                        .append("_").append(event.category.name).toString());
        EventBus eventBus = ServiceLocator.getInstance().getEventBus();
        eventBus.post(event);
    }

}
