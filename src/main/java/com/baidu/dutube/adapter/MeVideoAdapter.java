/*
 * Feeds a short preview strip of favourite videos. At most the first three entries are shown, each
 * with a cover image, formatted time and title from the fragment_me_item layout. Rows are built
 * once, their views kept in an ItemHolder tag, and refilled on every getView call.
 */
package com.baidu.dutube.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.baidu.dutube.data.entity.VideoFavorite;
import com.baidu.dutube.core.ServiceLocator;
import com.baidu.dutube.util.FormatUtil;
import com.baidu.musicplusvideos.R;

import java.util.ArrayList;
import java.util.List;

public class MeVideoAdapter extends BaseAdapter {
    /**
     * Kept as this fresh empty list when the constructor gets null or no items.
     */
    public List<VideoFavorite> items = new ArrayList<VideoFavorite>();
    private ImageLoader imageLoader;
    private Activity activity;

    public MeVideoAdapter(List<VideoFavorite> video_info, Activity activity) {
        if ((video_info != null) && (video_info.size() > 0)) {
            items = video_info;
        }
        this.activity = activity;
        imageLoader = ServiceLocator.getInstance().getImageLoader();
    }

    public int getCount() {
        // Caps the count at three: five items give 3, two items give 2.
        if ((items.size() >= 0) && (items.size() <= 3)) {
            return items.size();
        } else {
            return 3;
        }

    }

    public VideoFavorite getVideo(int position) {
        return items.get(position);
    }

    public Object getItem(int position) {
        return getVideo(position);
    }

    @Override
    public long getItemId(int position) {
        // Every id is zero, so rows cannot be told apart by id.
        return 0;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ItemHolder itemHolder;
        View view = convertView;
        if (view == null) {
            itemHolder = new ItemHolder();
            view = this.activity.getLayoutInflater().inflate(
                    R.layout.fragment_me_item, null);
            itemHolder.cover = (NetworkImageView) view.findViewById(R.id.mBg);
            itemHolder.time = (TextView) view.findViewById(R.id.mTime);
            itemHolder.title = (TextView) view.findViewById(R.id.mTitle);
            view.setTag(itemHolder);
        } else {
            itemHolder = (ItemHolder) view.getTag();
        }

        VideoFavorite video = getVideo(position);
        // set image
        itemHolder.cover.setDefaultImageResId(R.drawable.small_video_default);
        itemHolder.cover.setImageUrl(video.orginalBigUrl, imageLoader);

        // set text
        itemHolder.time.setText(FormatUtil.formatTime(video.vtime));

        itemHolder.title.setText(video.title);

        return view;
    }
}
