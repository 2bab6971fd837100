/*
 * Lays out rows of topic albums, each row a PlayTag array, in reusable two- or three-column views.
 * getItemViewType picks the layout from the first entry's cols value. getView then inflates a row
 * view or reuses one through the holder kept in its tag. It binds each non-null entry's thumbnail,
 * title and a click listener that posts the tapped topic, reading only the grid given to
 * setTopicGrid.
 */
package com.baidu.dutube.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.toolbox.ImageLoader;
import com.baidu.dutube.core.ServiceLocator;
import com.baidu.dutube.data.entity.PlayTag;
import com.baidu.dutube.main.MainApplication;
import com.baidu.dutube.widget.DutubePlayAlumView;
import com.baidu.musicplusvideos.R;

import java.util.List;

public class TopicGridAdapter extends BaseVideoAdapter {

	/**
	 * Album cells of one row view; thirdAlbum stays null in the two-column layout.
	 */
	private class TopicRowHolder {
		public DutubePlayAlumView firstAlbum;
		public DutubePlayAlumView secondAlbum;
		public DutubePlayAlumView thirdAlbum;
	}

	/** 分类列表适配器总数 */
	public static final int VIEW_TYPE_TOTAL = 2;
	/** 两列 */
	public static final int VIEW_TYPE_TWO_COLUMN = 0;
	/** 三列 */
	public static final int VIEW_TYPE_THREE_COLUMN = 1;

	private Context context;
	private LayoutInflater inflater;

	private List<?> items;

	private ImageLoader imageLoader;
	/**
	 * One PlayTag array per list row; getCount returns its length, and null means an empty list.
	 */
	private PlayTag[][] topics;

	public TopicGridAdapter() {
		context = MainApplication.getInstance().getApplicationContext();
		inflater = LayoutInflater.from(context);
		this.imageLoader = ServiceLocator.getInstance().getImageLoader();
	}

	@Override
	public int getCount() {
		return topics != null ? topics.length : 0;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TopicRowHolder holder = null;

		View view = convertView;
		// The layout is tied to the view type, because a recycled view's holder is reused without
		// checking which layout it came from.
		int viewType = getItemViewType(position);
		if (view == null) {
			switch (viewType) {
			case VIEW_TYPE_TWO_COLUMN:
				view = inflater.inflate(R.layout.play_list_item, parent, false);
				holder = new TopicRowHolder();
				holder.firstAlbum = (DutubePlayAlumView) view
						.findViewById(R.id.first_alum);
				holder.secondAlbum = (DutubePlayAlumView) view
						.findViewById(R.id.two_alum);
				break;

			case VIEW_TYPE_THREE_COLUMN:
				view = inflater
						.inflate(R.layout.play_list_item2, parent, false);
				holder = new TopicRowHolder();
				holder.firstAlbum = (DutubePlayAlumView) view
						.findViewById(R.id.first_alum);
				holder.secondAlbum = (DutubePlayAlumView) view
						.findViewById(R.id.two_alum);
				holder.thirdAlbum = (DutubePlayAlumView) view
						.findViewById(R.id.three_alum);
				break;
			}

			// Kept in the tag so a recycled view skips inflation and the findViewById lookups.
			view.setTag(holder);
		} else {
			holder = (TopicRowHolder) view.getTag();
		}

		// Relies on the framework asking only for positions below getCount, which is 0 while
		// topics is null.
		PlayTag[] row = topics[position];
		if (row.length == 2) {
			int firstIndex = 0;
			int secondIndex = 1;

			// A second entry with cols "2" is shown in the first cell: row [A, B] with B.cols "2"
			// puts B first and A second.
			if (row[1] != null && "2".equalsIgnoreCase(row[1].cols)) {
				firstIndex = 1;
				secondIndex = 0;
			}

			// Null entries are skipped, so a recycled cell keeps the image, title and listener it
			// showed before.
			if (row[firstIndex] != null) {
				holder.firstAlbum.setImageUrl(row[firstIndex].thumb, imageLoader);
				holder.firstAlbum.setTitle(row[firstIndex].name);
				holder.firstAlbum.setOnClickListener(new TopicCellClickListener(this, row,
						firstIndex));
			}

			if (row[secondIndex] != null) {
				holder.secondAlbum.setImageUrl(row[secondIndex].thumb, imageLoader);
				holder.secondAlbum.setTitle(row[secondIndex].name);
				holder.secondAlbum.setOnClickListener(new TopicIndexClickListener(this, row,
						secondIndex));
			}
		} else if (row.length >= 3) {
			// Rows with three or more entries bind indexes 0 to 2 and ignore the rest; a one-entry
			// row binds nothing.
			if (row[0] != null) {
				holder.firstAlbum.setImageUrl(row[0].thumb, imageLoader);
				holder.firstAlbum.setTitle(row[0].name);
				holder.firstAlbum.setOnClickListener(new TopicFirstClickListener(this, row));
			}

			if (row[1] != null) {
				holder.secondAlbum.setImageUrl(row[1].thumb, imageLoader);
				holder.secondAlbum.setTitle(row[1].name);
				holder.secondAlbum.setOnClickListener(new TopicSecondClickListener(this, row));
			}

			// thirdAlbum is null when the row got the two-column layout, so there a longer row
			// shows only two entries.
			if (holder.thirdAlbum != null && row[2] != null) {
				holder.thirdAlbum.setImageUrl(row[2].thumb, imageLoader);
				holder.thirdAlbum.setTitle(row[2].name);
				holder.thirdAlbum.setOnClickListener(new TopicThirdClickListener(this, row));
			}
		}

		return view;
	}

	@Override
	public int getItemViewType(int position) {
		int viewtype = VIEW_TYPE_TWO_COLUMN;

		if (topics != null) {
			// Only the row's first entry decides: cols "2" in any case gives two columns, and any
			// other value, including null, gives three.
			String cols = topics[position][0].cols;
			if (!"2".equalsIgnoreCase(cols)) {
				viewtype = VIEW_TYPE_THREE_COLUMN;
			}
		} else {
			// With no grid set, every position reports three columns.
			viewtype = VIEW_TYPE_THREE_COLUMN;
		}

		return viewtype;
	}

	@Override
	public int getViewTypeCount() {
		// Two layouts, matching the two view-type constants, so the framework recycles each layout
		// separately.
		return VIEW_TYPE_TOTAL;
	}

	@Override
	public void setTopicGrid(PlayTag[][] topics) {
		this.topics = topics;
	}

	@Override
	public void setList(List<?> data) {
		items = data;
	}
}
