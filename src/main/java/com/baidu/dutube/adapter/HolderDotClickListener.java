/*
 * Handles a tap on a video's dot icon. It may log an analytics event first, then posts a
 * VideoClickEvent with the video, its list position, the tapped view and the adapter's source,
 * detail page, layout mode and category or topic key.
 */
package com.baidu.dutube.adapter;

import android.view.View;

import com.baidu.dutube.core.ServiceLocator;
import com.baidu.dutube.data.entity.Category;
import com.baidu.dutube.data.entity.VideoBase;
import com.baidu.dutube.analytics.Analytics;

class HolderDotClickListener implements View.OnClickListener {

	final CategoryListAdapter adapter;
	private final VideoBase video;
	private final int position;

	HolderDotClickListener(CategoryListAdapter adapter, VideoBase video,
			int position) {
		this.adapter = adapter;
		this.video = video;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		// Analytics is logged only for adapters whose trackClicks flag is on.
		if (adapter.trackClicks) {
			Analytics.onEvent(adapter.source, "dotclick");
		}

		VideoListAdapter.VideoClickEvent event = new VideoListAdapter.VideoClickEvent();
		event.view = v;
		event.video = video;
		event.source = adapter.source;
		event.position = position;
		event.detailPage = adapter.sourceDetail;
		event.compactMode = adapter.compactLayout;

		Category category = adapter.category;
		if (category != null) {
			event.detailPage = adapter.sourceDetail;
			// For a category with idNumber 12 and label "Music" the key is "12_Music".
			event.categoryKey = category.idNumber + "_" + category.label;
		}

		// Checked after the category, so a topic's key replaces the category key when both are
		// set; tagId 5 and name "Pop" give "5_Pop".
		if (adapter.topic != null) {
			event.detailPage = adapter.sourceDetail;
			event.categoryKey = adapter.topic.tagId + "_" + adapter.topic.name;
		}

		ServiceLocator.getInstance().getEventBus().post(event);
	}
}
