/*
 * Shows videos either in a full layout, with a 16:9 player at screen width, or in a compact layout
 * with a small thumbnail. Rows come from a list or an array of VideoBase. The constructors fix the
 * context: a category, a topic, a search query, or a plain source and page name. The three
 * category constructors register the adapter with DataLoader.LoadManager as a load listener under
 * the category id. Per-row click listeners get this adapter with each video and position, and
 * every data setter stores its input and calls notifyDataSetChanged so the list redraws.
 */
package com.baidu.dutube.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.baidu.dutube.core.ServiceLocator;
import com.baidu.dutube.data.entity.Category;
import com.baidu.dutube.data.entity.PlayTag;
import com.baidu.dutube.data.entity.VideoBase;
import com.baidu.dutube.data.entity.VideoFavorite;
import com.baidu.dutube.main.MainApplication;
import com.baidu.dutube.util.DataLoader;
import com.baidu.dutube.util.DeviceUtils;
import com.baidu.dutube.util.FormatUtil;
import com.baidu.dutube.widget.DutubePlayerView;
import com.baidu.musicplusvideos.R;

import java.util.HashMap;
import java.util.List;

/**
 * 展示影片列表的适配器
 */
public class VideoListAdapter extends BaseVideoAdapter implements
		View.OnClickListener, DataLoader.LoadListener {

	/**
	 * Views of one row; player and compactTitle are found only in the full layout and thumbnail
	 * only in the compact one, so the null checks in getView tell the layouts apart.
	 */
	private static class VideoViewHolder {
		public DutubePlayerView player;
		public TextView title;
		public TextView compactTitle;
		public TextView subtitle;
		public TextView dotIcon;
		public View divider;
		public TextView viewCountText;
		public TextView timeText;
		public NetworkImageView thumbnail;
	}

	public static class MenuDismissEvent {
	}

	/**
	 * Describes a tapped video: the video, its list position, the tapped view, the adapter's
	 * source and detail-page names, the layout mode, and an "id_name" category key when one is
	 * known.
	 */
	public static class VideoClickEvent {
		public VideoBase video;
		public String source;
		public int position;
		public View view;
		public String categoryKey;
		public String detailPage;
		public boolean compactMode;
	}

	private final Context context;
	private LayoutInflater inflater;
	private ImageLoader imageLoader;
	/**
	 * Stays -1 unless a constructor that takes a category sets it to the category id.
	 */
	int categoryId = -1;
	/**
	 * When both the list and the array are set, the list wins for the count and for every row.
	 */
	public List<VideoBase> videoList;
	public VideoBase[] videoArray;
	/**
	 * Per-id checked flags written by setChecked.
	 */
	private HashMap<String, Boolean> checkedStates = new HashMap<String, Boolean>();
	boolean compactLayout = false;
	private boolean searchMode = false;
	private String query;
	public int pageOffset;
	/**
	 * Turned on only by the constructor that takes a category, source type and source page.
	 */
	boolean trackClicks = false;
	String source;
	String sourceDetail;
	private int playerWidth;
	Category category;
	PlayTag topic;

	public VideoListAdapter(Context context, Category category) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.imageLoader = ServiceLocator.getInstance().getImageLoader();
		// The category must be non-null, since its idNumber is read to register this adapter
		// before anything is stored.
		DataLoader.LoadManager.register(category.idNumber, this);
		this.categoryId = category.idNumber;
		this.category = category;
		playerWidth = DeviceUtils.getScreenWidth();
	}

	public VideoListAdapter(Context context, Category category,
			boolean compactLayout) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.imageLoader = ServiceLocator.getInstance().getImageLoader();

		this.categoryId = category.idNumber;
		DataLoader.LoadManager.register(category.idNumber, this);
		this.category = category;
		this.compactLayout = compactLayout;
		playerWidth = DeviceUtils.getScreenWidth();
	}

	public VideoListAdapter(Context context, boolean compactLayout,
			String sourceType, String sourcePage) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.imageLoader = ServiceLocator.getInstance().getImageLoader();
		this.compactLayout = compactLayout;
		this.playerWidth = DeviceUtils.getScreenWidth();
		
		this.source = sourceType;
		this.sourceDetail = sourcePage;
	}

	public VideoListAdapter(Category category, String sourceType,
			String sourcePage) {
		this.context = MainApplication.getInstance().getApplicationContext();
		this.source = sourceType;
		this.sourceDetail = sourcePage;
		// Turns on click tracking, which the other constructors leave off.
		trackClicks = true;

		this.inflater = LayoutInflater.from(context);
		this.imageLoader = ServiceLocator.getInstance().getImageLoader();
		this.categoryId = category.idNumber;
		DataLoader.LoadManager.register(category.idNumber, this);
		this.category = category;
		// Replaces the sourceType stored above with the category id as text, e.g. id 7 gives "7".
		this.source = String.valueOf(category.idNumber);
		this.playerWidth = DeviceUtils.getScreenWidth();
	}

	/**
	 * Topic constructor: compact layout, detail page fixed to "topic_details", and no loader
	 * registration.
	 */
	public VideoListAdapter(PlayTag topic, String source) {
		this.context = MainApplication.getInstance().getApplicationContext();
		this.inflater = LayoutInflater.from(context);
		this.imageLoader = ServiceLocator.getInstance().getImageLoader();
		compactLayout = true;
		playerWidth = DeviceUtils.getScreenWidth();
		this.sourceDetail = "topic_details";
		this.topic = topic;
		this.source = source;
	}

	/**
	 * Search constructor: compact layout with source "search" and detail "search_details", keeping
	 * the query and the page offset.
	 */
	public VideoListAdapter(boolean searchMode, String query, int offset) {
		this.context = MainApplication.getInstance().getApplicationContext();
		this.inflater = LayoutInflater.from(context);
		this.imageLoader = ServiceLocator.getInstance().getImageLoader();
		compactLayout = true;
		playerWidth = DeviceUtils.getScreenWidth();
		this.searchMode = searchMode;
		source = "search";
		sourceDetail = "search_details";
		pageOffset = offset;
		this.query = query;
	}

	@Override
	public int getCount() {
		// The list is used before the array; with neither set the count is 0.
		if (videoList != null) {
			return videoList.size();
		} else if (videoArray != null) {
			return videoArray.length;
		} else {
			return 0;
		}
	}

	@Override
	public Object getItem(int position) {
		if (videoList != null) {
			return videoList.get(position);
		} else if (videoArray != null) {
			return videoArray[position];
		} else {
			return null;
		}
	}

	public VideoBase[] getVideoArray() {
		return videoArray;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		VideoViewHolder holder = null;
		View view = convertView;
		if (view == null) {
			// compactLayout is read only when a view is first inflated, and it decides which
			// holder fields exist.
			int res = (compactLayout) ? R.layout.video_item_2
					: R.layout.video_item;
			view = inflater.inflate(res, parent, false);
			holder = new VideoViewHolder();

			if (compactLayout) {
				holder.thumbnail = (NetworkImageView) view
						.findViewById(R.id.thumbnail);

				holder.dotIcon = (TextView) view.findViewById(R.id.dot);
			} else {
				holder.player = (DutubePlayerView) view.findViewById(R.id.player);
				RelativeLayout.LayoutParams params;
				params = (RelativeLayout.LayoutParams) holder.player.getLayoutParams();
				params.width = playerWidth;
				// Height is 9/16 of the width, truncated; a 1080-pixel screen gives 607 (1080 * 9
				// / 16 = 607.5).
				params.height = (int) (playerWidth * 9.0f / 16.0f);
				holder.player.setLayoutParams(params);

				holder.dotIcon = (TextView) view.findViewById(R.id.dot);
				holder.compactTitle = (TextView) view
						.findViewById(R.id.video_titel_2);
			}

			holder.title = (TextView) view.findViewById(R.id.video_titel);

			holder.viewCountText = (TextView) view
					.findViewById(R.id.play_count);
			holder.timeText = (TextView) view.findViewById(R.id.time);

			view.setTag(holder);
		} else {
			holder = (VideoViewHolder) view.getTag();
		}

		VideoBase video = null;
		// Same list-then-array order as getCount, so a position counted from one source is read
		// from that same source.
		if (videoList != null) {
			video = videoList.get(position);
		} else if (videoArray != null) {
			video = videoArray[position];
		}

		// The full layout binds the big image and a click listener on the player; the compact one
		// binds only the small thumbnail here.
		if (holder.player != null) {
			holder.player.setImageUrl(video.orginalBigUrl, imageLoader);
			holder.player.setOnClickListener(new VideoItemClickListener(this,
					video, position));
		} else {
			holder.thumbnail.setImageUrl(video.smallThumbnail, imageLoader);
		}

		
		if (compactLayout) {
			holder.thumbnail.setDefaultImageResId(R.drawable.small_video_default);
		} else {
			if (holder.player != null) {
				holder.player
						.setDefaultImageResId(R.drawable.video_default_background);
			}
		}

		holder.timeText.setText(FormatUtil.formatDuration(video.vtime));

		// Both layouts look up a dot view, and this check covers a layout without one.
		if (holder.dotIcon != null) {
			holder.dotIcon.setOnClickListener(new VideoDotClickListener(this,
					video, position));
		}

		// With an empty count the full layout hides the main title and shows the title in
		// compactTitle instead, while the compact layout keeps the main title. A non-empty count
		// shows the main title plus the formatted count inside the views string.
		if (FormatUtil.isEmptyCount(video.vcount)) {
			holder.viewCountText.setVisibility(View.GONE);

			if (compactLayout) {
				holder.title.setVisibility(View.VISIBLE);
				holder.title.setText(video.title);
			} else {
				if (holder.compactTitle != null) {
					holder.compactTitle.setVisibility(View.VISIBLE);
					holder.compactTitle.setText(video.title);
				}

				holder.title.setVisibility(View.GONE);
			}
		} else {
			holder.title.setVisibility(View.VISIBLE);
			holder.title.setText(video.title);

			if (holder.compactTitle != null) {
				holder.compactTitle.setVisibility(View.GONE);
			}

			holder.viewCountText.setVisibility(View.VISIBLE);
			holder.viewCountText.setText(context.getString(R.string.views,
					FormatUtil.formatCount(video.vcount)));
		}

		return view;
	}

	@Override
	public void setList(List<?> list) {
		// Unchecked cast: the elements are assumed to be VideoBase.
		this.videoList = (List<VideoBase>) list;
		notifyDataSetChanged();
	}

	@Override
	public void setVideoArray(VideoBase[] videos) {
		this.videoArray = videos;
		notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public void setTopicGrid(PlayTag[][] topicGrid) {
	}

	@Override
	public void setChecked(String cid, boolean checked, VideoFavorite status) {
		// Replaces any earlier flag for the same id, then redraws.
		checkedStates.put(cid, checked);
		notifyDataSetChanged();
	}

	@Override
	public void setVideoList(List<VideoBase> videos, DataLoader.LoadResult result) {
		// Hands the result to the base class first, then keeps the list and redraws.
		super.setVideoList(videos, result);
		this.videoList = videos;
		notifyDataSetChanged();
	}
}
