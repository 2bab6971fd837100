/*
 * Turns a tap on a category into a ClassifyEvent posted on the shared event bus, carrying the
 * category bound at construction with ok set to true.
 */
package com.baidu.dutube.adapter;

import android.view.View;

import com.baidu.dutube.core.ServiceLocator;
import com.baidu.dutube.data.entity.Category;
import com.baidu.dutube.fragment.VideoClassifyFragment;

class CategoryClickListener implements View.OnClickListener {
	final CategoryListAdapter adapter;
	private final Category category;

	CategoryClickListener(CategoryListAdapter adapter, Category category) {
		this.adapter = adapter;
		this.category = category;
	}

	@Override
	public void onClick(View v) {
		VideoClassifyFragment.ClassifyEvent event = new VideoClassifyFragment.ClassifyEvent();
		event.category = this.category;
		event.ok = true;
		ServiceLocator.getInstance().getEventBus().post(event);
	}
}
