/*
 * Shows the user's liked videos as rows with thumbnail, formatted time, title and play count, and
 * supports a selection mode for picking several rows. The fields selectMode and selectedItems are
 * public and are read on each getView, so the caller changes them and then refreshes the list. A
 * row's checkbox shows as selected when its position is a key in selectedItems. In selection mode
 * a row tap goes to ItemSelectClickListener, otherwise to FavorClickListener; each gets this
 * adapter and the row position.
 */
package com.baidu.dutube.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.baidu.dutube.data.entity.VideoFavorite;
import com.baidu.dutube.core.ServiceLocator;
import com.baidu.dutube.fragment.LikesFragment;
import com.baidu.dutube.util.FormatUtil;
import com.baidu.musicplusvideos.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class LikesAdapter extends BaseAdapter {
    /**
     * Starts empty so getCount works even when the constructor gets null or an empty list.
     */
    public List<VideoFavorite> items = new ArrayList<VideoFavorite>();
    public LayoutInflater inflater;
    private ImageLoader imageLoader;
    private boolean isRefreshing = false;
    private boolean isLoadingMore = false;
    public boolean selectMode = false;
    public boolean selectAll = false;

    /**
     * Keyed by list position, not by video, so the keys no longer match the rows once items are
     * removed or reordered.
     */
    public ConcurrentHashMap<Integer, VideoFavorite> selectedItems = new ConcurrentHashMap<>();
    private long createdAt;
    /**
     * Twelve hours in milliseconds: 12 * 60 * 60 * 1000 = 43,200,000; it sits alongside createdAt,
     * the adapter's construction time.
     */
    private final static long CACHE_EXPIRE_MS = 12 * 60 * 60 * 1000;

    LikesFragment likesFragment;

    public LikesAdapter(List<VideoFavorite> video_info, LikesFragment likesFragment) {
        if ((video_info != null) && (video_info.size() > 0)) {
            // A non-empty list is stored by reference, so later changes to the caller's list
            // appear in this adapter.
            items = video_info;
        }
        this.likesFragment = likesFragment;
        // The fragment must already be attached to an activity here, since its inflater is taken
        // at once.
        this.inflater = likesFragment.getActivity().getLayoutInflater();
        imageLoader = ServiceLocator.getInstance().getImageLoader();
        createdAt = System.currentTimeMillis();
    }

    public int getCount() {
        return items.size();
    }

    public VideoFavorite getVideo(int position) {
        return items.get(position);
    }

    public Object getItem(int position) {
        return getVideo(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    public View getView(int position, View convertView, ViewGroup parent) {

        HistoryViewHolder holder;
        View view = convertView;

        if (view == null) {
            // Inflated without a parent, so the row root's own layout parameters are not applied.
            view = inflater.inflate(R.layout.history_list_item, null);
            holder = new HistoryViewHolder();

            view.findViewById(R.id.history_root);
            holder.thumbnail = (NetworkImageView) view.findViewById(R.id.thumbnail);
            holder.time = (TextView) view.findViewById(R.id.time);
            holder.title = (TextView) view.findViewById(R.id.title);
            holder.views = (TextView) view.findViewById(R.id.views);
            holder.categ = (TextView) view.findViewById(R.id.categ);
            holder.checkBox = (ImageView) view.findViewById(R.id.checkBox);
            holder.more = (TextView) view.findViewById(R.id.more);
            holder.item = (LinearLayout) view.findViewById(R.id.item);
            holder.ccc = (LinearLayout) view.findViewById(R.id.ccc);

            view.setTag(holder);

        } else {
            holder = (HistoryViewHolder) view.getTag();
        }

        final VideoFavorite video = items.get(position);


        // like not need category
        holder.categ.setVisibility(View.GONE);
        holder.ccc.setVisibility(View.GONE);

        if (selectMode) {
            holder.checkBox.setVisibility(View.VISIBLE);
            holder.more.setVisibility(View.GONE);
        } else {
            holder.checkBox.setVisibility(View.GONE);
            holder.more.setVisibility(View.VISIBLE);
        }
        holder.more.setVisibility(View.GONE);
        holder.more.setOnClickListener(new ItemMoreClickListener(this, video, position));

        // Set on every bind because a recycled row would otherwise keep the selection state of the
        // row it showed before.
        holder.checkBox.setSelected(selectedItems.containsKey(position));

        // A new listener is attached on each bind so it carries the current mode, position and
        // video.
        if (selectMode) {
            view.setOnClickListener(new ItemSelectClickListener(this, holder, position, video));
        } else {
            view.setOnClickListener(new FavorClickListener(this, position));

        }

        // set image
        holder.thumbnail.setImageUrl(video.orginalBigUrl, imageLoader);
        // time and title
        holder.time.setText(FormatUtil.formatTime(video.vtime));

        holder.title.setText(video.title);

        // play count
        holder.views.setText(FormatUtil.formatCount(video.vcount));
        // The play-count text is hidden when FormatUtil treats the count as empty.
        if (FormatUtil.isEmptyCount(video.vcount)) {
            holder.views.setVisibility(View.GONE);
        } else {
            holder.views.setVisibility(View.VISIBLE);
        }

        return view;
    }

}
