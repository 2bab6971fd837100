/*
 * Binds a list of PlayTag entries to full-width video cards, each with a network thumbnail, a
 * cover image and a title. setList replaces the backing list and refreshes the view. getView
 * builds each row once, sizes the thumbnail and cover to the screen width at a fixed ratio, stores
 * a holder in the row's tag, and rebinds image and title on every call. The topic-grid hook from
 * the base class does nothing here.
 */
package com.baidu.dutube.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.baidu.dutube.data.entity.PlayTag;
import com.baidu.dutube.core.ServiceLocator;
import com.baidu.dutube.util.DeviceUtils;
import com.baidu.dutube.main.MainApplication;
import com.baidu.musicplusvideos.R;

import java.util.List;

public class FoundVideoAdapter extends BaseVideoAdapter {
    private LayoutInflater inflater = LayoutInflater
            .from(MainApplication.getInstance().getApplicationContext());
    private List<PlayTag> videos;
    private ImageLoader imageLoader = ServiceLocator.getInstance().getImageLoader();
    /**
     * Read once at construction, so rows keep the width the screen had when the adapter was made.
     */
    private int itemWidth = DeviceUtils.getScreenWidth();

    @Override
    public int getCount() {
        // Before setList is called the list is null, and the adapter reports no rows.
        return videos != null ? videos.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return position < videos.size() ? videos.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        FoundVideoHolder holder;

        if (view == null) {
            view = inflater.inflate(R.layout.found_video_item, viewGroup, false);
            holder = new FoundVideoHolder();
            holder.thumbnail = (NetworkImageView) view.findViewById(R.id.found_player);
            holder.title = (TextView) view.findViewById(R.id.found_video_title);

            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)
                    holder.thumbnail.getLayoutParams();
            lp.width = itemWidth;
            // Height keeps a 72:35 ratio; a 1080-pixel width gives 1080*35/72 = 525 pixels.
            lp.height = (int) ((float) itemWidth * 35 / 72);

            ImageView cover = (ImageView) view.findViewById(R.id.found_cover);
            RelativeLayout.LayoutParams coverLp = (RelativeLayout.LayoutParams)
                    cover.getLayoutParams();

            coverLp.width = itemWidth;
            // The cover takes the same size so it lies exactly over the thumbnail.
            coverLp.height = lp.height;
            cover.setLayoutParams(coverLp);

            holder.thumbnail.setLayoutParams(lp);
            view.setTag(holder);
        } else {
            holder = (FoundVideoHolder) view.getTag();
        }

        // Set on every bind so a recycled row shows the placeholder, not its previous image, while
        // the new one loads.
        holder.thumbnail.setDefaultImageResId(R.drawable.topic_video_default);
        PlayTag video = videos.get(position);
        if (video != null) {
            holder.thumbnail.setImageUrl(video.thumb, imageLoader);
            holder.title.setText(video.name);
        }

        return view;

    }

    @Override
    public void setList(List<?> list) {
        // Unchecked cast: callers must pass a list of PlayTag, or reading an item in getView
        // fails.
        videos = (List<PlayTag>) list;
        notifyDataSetChanged();
    }

    @Override
    public void setTopicGrid(PlayTag[][] topicGrid) {
    }

    private class FoundVideoHolder {
        public NetworkImageView thumbnail;
        public TextView title;
    }
}
