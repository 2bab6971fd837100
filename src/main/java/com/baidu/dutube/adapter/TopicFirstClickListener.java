/*
 * Posts a TopicClickEvent carrying the first entry of a topic grid row on the shared event bus.
 * TopicGridAdapter attaches it to the first cell of rows with three or more entries.
 */
package com.baidu.dutube.adapter;

import android.view.View;

import com.baidu.dutube.core.ServiceLocator;
import com.baidu.dutube.data.entity.PlayTag;
import com.baidu.dutube.fragment.VideoTopicDetailFragment;

class TopicFirstClickListener implements View.OnClickListener {
	final TopicGridAdapter adapter;
	private final PlayTag[] topicRow;

	TopicFirstClickListener(TopicGridAdapter adapter, PlayTag[] row) {
		this.adapter = adapter;
		this.topicRow = row;
	}

	@Override
	public void onClick(View view) {
		VideoTopicDetailFragment.TopicClickEvent event = new VideoTopicDetailFragment.TopicClickEvent();
		event.category = topicRow[0];
		ServiceLocator.getInstance().getEventBus().post(event);
	}
}
