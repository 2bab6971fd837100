/*
 * Abstract list adapter that subclasses must complete with setList and setTopicGrid, while the two
 * video setters are optional hooks.
 */
package com.baidu.dutube.adapter;

import android.widget.BaseAdapter;

import com.baidu.dutube.data.entity.PlayTag;
import com.baidu.dutube.data.entity.VideoBase;
import com.baidu.dutube.util.DataLoader;

import java.util.List;

/**
 * 列表数据适配器基类
 */
public abstract class BaseVideoAdapter extends BaseAdapter {

	public abstract void setList(List<?> data);

	/**
	 * Empty by default, so calling it on a subclass that does not override it silently does
	 * nothing.
	 */
	public void setVideoList(List<VideoBase> videos, DataLoader.LoadResult moreData) {
	}

	public void setVideoArray(VideoBase[] videos) {
	}

	public abstract void setTopicGrid(PlayTag[][] topics);

}
