package com.baidu.dutube.adapter;

import android.view.View;

import com.baidu.dutube.core.ServiceLocator;
import com.baidu.dutube.data.entity.Category;
import com.baidu.dutube.data.entity.VideoBase;
import com.baidu.dutube.analytics.Analytics;

class HolderDotClickListener implements View.OnClickListener {

	final CategoryListAdapter holder;
	private final VideoBase video;
	private final int position;

	HolderDotClickListener(CategoryListAdapter holder, VideoBase video,
			int position) {
		this.holder = holder;
		this.video = video;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		if (holder.trackClicks) {
			Analytics.onEvent(holder.source, "dotclick");
		}

		VideoListAdapter.VideoClickEvent event = new VideoListAdapter.VideoClickEvent();
		event.view = v;
		event.video = video;
		event.source = holder.source;
		event.position = position;
		event.detailPage = holder.sourceDetail;
		event.compactMode = holder.compactLayout;

		Category category = holder.category;
		if (category != null) {
			event.detailPage = holder.sourceDetail;
			event.categoryKey = category.idNumber + "_" + category.label;
		}

		if (holder.topic != null) {
			event.detailPage = holder.sourceDetail;
			event.categoryKey = holder.topic.tagId + "_" + holder.topic.name;
		}

		ServiceLocator.getInstance().getEventBus().post(event);
	}
}
