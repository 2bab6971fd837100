/*
 * Turns a tap on one cell of a topic grid row into a TopicClickEvent carrying that cell's tag,
 * which it posts on the shared event bus for other listeners to handle.
 */
package com.baidu.dutube.adapter;

import android.view.View;

import com.baidu.dutube.core.ServiceLocator;
import com.baidu.dutube.data.entity.PlayTag;
import com.baidu.dutube.fragment.VideoTopicDetailFragment;

class TopicIndexClickListener implements View.OnClickListener {
	final TopicGridAdapter adapter;
	private final PlayTag[] topicRow;
	private final int index;

	TopicIndexClickListener(TopicGridAdapter adapter,
			PlayTag[] topicRow, int index) {
		this.adapter = adapter;
		this.topicRow = topicRow;
		this.index = index;
	}

	@Override
	public void onClick(View view) {
		VideoTopicDetailFragment.TopicClickEvent event = new VideoTopicDetailFragment.TopicClickEvent();
		// The index is fixed at construction and must lie inside topicRow, otherwise the click
		// throws ArrayIndexOutOfBoundsException.
		event.category = topicRow[index];
		ServiceLocator.getInstance().getEventBus().post(event);
	}
}
