/*
 * Extends the video list adapter so that one banner row can sit among the videos. Every position
 * method first calls getBannerPosition, which reads the banner settings and the video count on
 * each call. It then maps list rows to video indexes by stepping over the banner row. Video rows
 * are built by the parent adapter and then get their click targets and category label wired here,
 * while the banner row is a full-width image made in getBannerView.
 */
package com.baidu.dutube.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.baidu.dutube.ads.BannerPrefs;
import com.baidu.dutube.core.ServiceLocator;
import com.baidu.dutube.data.dao.CategoryDao;
import com.baidu.dutube.data.entity.Category;
import com.baidu.dutube.data.entity.SourceInfo;
import com.baidu.dutube.data.entity.VideoBase;
import com.baidu.dutube.util.DeviceUtils;
import com.baidu.musicplusvideos.R;

/**
 * 分类页的视频列表，可在固定位置插入一条banner
 */
public class CategoryListAdapter extends VideoListAdapter {

    /**
     * View type ids returned by getItemViewType; ListView needs them to stay below
     * getViewTypeCount.
     */
    private static final int TYPE_VIDEO = 0;
    private static final int TYPE_BANNER = 1;

    public CategoryListAdapter(Category category, String source, String sourceDetail) {
        super(category, source, sourceDetail);
    }

    /**
     * Returns the banner's row index, or -1 for no banner. A banner needs the setting enabled, a
     * non-empty list and an interval from 0 up to the video count. With 10 videos, an interval of
     * 3 puts it at row 3, 10 puts it last and 11 hides it.
     */
    private int getBannerPosition() {
        if (!BannerPrefs.isBannerEnabled()) {
            return -1;
        }
        int interval = BannerPrefs.getBannerInterval();
        int count = super.getCount();
        return (count > 0 && interval >= 0 && interval <= count) ? interval : -1;
    }

    /**
     * Rows after the banner move back by one. With the banner at 3, row 5 reads video 4 and row 2
     * reads video 2.
     */
    private int toVideoPosition(int position) {
        int banner = getBannerPosition();
        return (banner >= 0 && position > banner) ? position - 1 : position;
    }

    @Override
    public int getCount() {
        int count = super.getCount();
        return getBannerPosition() >= 0 ? count + 1 : count;
    }

    @Override
    public Object getItem(int position) {
        if (position == getBannerPosition()) {
            return BannerPrefs.loadBanner();
        }
        return super.getItem(toVideoPosition(position));
    }

    @Override
    public int getViewTypeCount() {
        // Two types give the banner its own recycling pool, so the convertView passed to
        // getBannerView is either a NetworkImageView or null.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return position == getBannerPosition() ? TYPE_BANNER : TYPE_VIDEO;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (position == getBannerPosition()) {
            return getBannerView(convertView, parent);
        }
        int videoPosition = toVideoPosition(position);
        View view = super.getView(videoPosition, convertView, parent);
        VideoBase video = (VideoBase) super.getItem(videoPosition);

        View player = view.findViewById(R.id.player);
        if (player == null) {
            player = view.findViewById(R.id.thumbnail);
        }
        if (player != null) {
            // The listeners get the video index, not the list row, so they stay correct when a
            // banner shifts the rows.
            player.setOnClickListener(new ThumbnailClickListener(this, video, videoPosition));
        }
        View dot = view.findViewById(R.id.dot);
        if (dot != null) {
            dot.setOnClickListener(new HolderDotClickListener(this, video, videoPosition));
        }

        TextView label = (TextView) view.findViewById(R.id.video_category_label);
        if (label != null) {
            Category other = CategoryDao.getCategory(video.classifyId);
            // The label shows only for a video filed under a different category. Otherwise it is
            // hidden and its listener cleared, because a recycled row may still carry the previous
            // video's label.
            if (other != null && other.idNumber != categoryId) {
                label.setText(other.label);
                label.setVisibility(View.VISIBLE);
                label.setOnClickListener(new CategoryClickListener(this, other));
            } else {
                label.setVisibility(View.GONE);
                label.setOnClickListener(null);
            }
        }
        return view;
    }

    private View getBannerView(View convertView, ViewGroup parent) {
        NetworkImageView image = (NetworkImageView) convertView;
        if (image == null) {
            image = new NetworkImageView(parent.getContext());
            image.setScaleType(NetworkImageView.ScaleType.CENTER_CROP);
            int width = DeviceUtils.getScreenWidth();
            // The height is a quarter of the screen width: a screen 1080 pixels wide gives a
            // 270-pixel banner.
            image.setLayoutParams(new AbsListView.LayoutParams(width, width / 4));
        }
        SourceInfo info = BannerPrefs.loadBanner();
        image.setImageUrl(info.imgUrl, ServiceLocator.getInstance().getImageLoader());
        image.setOnClickListener(new BannerClickListener(this, info));
        return image;
    }
}
