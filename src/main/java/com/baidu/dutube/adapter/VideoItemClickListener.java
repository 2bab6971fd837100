/*
 * Turns a tap on a video row into a CategoryRefreshRequest for that video and posts it on the
 * shared event bus. Source, position and category details are added only when the adapter has
 * them.
 */
package com.baidu.dutube.adapter;

import android.text.TextUtils;
import android.view.View;

import com.baidu.dutube.core.ServiceLocator;
import com.baidu.dutube.data.entity.Category;
import com.baidu.dutube.data.entity.VideoBase;
import com.baidu.dutube.event.CategoryRefreshRequest;
import de.greenrobot.event.EventBus;

class VideoItemClickListener implements View.OnClickListener {
	final VideoListAdapter adapter;
	private final VideoBase video;
	private final int position;

	VideoItemClickListener(VideoListAdapter adapter, VideoBase video,
			int position) {
		this.adapter = adapter;
		this.video = video;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		EventBus bus = ServiceLocator.getInstance().getEventBus();
		CategoryRefreshRequest request = new CategoryRefreshRequest(video);
		// TextUtils.isEmpty treats null and "" alike; in either case both source and position are
		// left unset.
		if (!TextUtils.isEmpty(adapter.source)) {
			request.source = adapter.source;
			request.position = position;
		}

		// Unlike the dot listener, this one ignores the adapter's topic and reads only its
		// category.
		Category category = adapter.category;
		if (category != null) {
			request.sourceDetail = adapter.sourceDetail;
			request.categoryKey = category.idNumber + "_" + category.label;
		}

		bus.post(request);
	}

}
