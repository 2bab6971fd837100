/*
 * Action popup for one video, opened from a list item, a likes item or a history item, offering
 * sharing and toggling the favorite state. Each constructor copies the event's video, page,
 * position, section and extra, then marks and colors the favorite item from FavorDao. The
 * constructors rely on onCreate having run inside super(anchor), because collectionView is
 * assigned only there. onClick opens the share popup or flips the favorite through DataLoader with
 * analytics and click tracking. Every click then posts a MeFragment refresh event and closes this
 * popup.
 */
package com.baidu.dutube.popup;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.dutube.adapter.VideoListAdapter;
import com.baidu.dutube.analytics.Analytics;
import com.baidu.dutube.core.ServiceLocator;
import com.baidu.dutube.data.dao.FavorDao;
import com.baidu.dutube.data.entity.VideoBase;
import com.baidu.dutube.fragment.HistoryFragment;
import com.baidu.dutube.fragment.LikesFragment;
import com.baidu.dutube.fragment.MeFragment;
import com.baidu.dutube.main.MainActivity;
import com.baidu.dutube.util.ClickTracker;
import com.baidu.dutube.util.DataLoader;
import com.baidu.dutube.widget.BasePopup;
import com.baidu.musicplusvideos.R;

import java.util.HashMap;

/**
 * 视频点击监听结果处理
 */
public class VideoPopup extends BasePopup implements View.OnClickListener {

    final MainActivity activity;
    /**
     * Holds the same view passed to super, and is used as the root for placing the share popup.
     */
    View anchor;
    final VideoBase video;
    /**
     * Item index from the event, logged as pos in favor and unfavor analytics.
     */
    public int position;
    /**
     * Assigned in onCreate; its selected state means the video is currently a favorite.
     */
    private TextView collectionView;
    /**
     * Section and extra are passed on to every ClickTracker.track call.
     */
    final String section;
    final String extra;
    /**
     * Page name used for analytics events and handed to the share popup as its source.
     */
    String page;

    public VideoPopup(MainActivity activity, View anchor, VideoListAdapter.VideoClickEvent event) {
        super(anchor);

        this.video = event.video;
        this.activity = activity;
        this.anchor = anchor;
        this.page = event.source;
        this.position = event.position;
        section = event.detailPage;
        extra = event.categoryKey;

        collectionView.setSelected(FavorDao.isFavorite(video.url));
        // Pink marks a favorite and translucent white a non-favorite; onClick sets the same two
        // colors when toggling.
        if (FavorDao.isFavorite(video.url)) {
            collectionView.setTextColor(Color.parseColor("#f26090"));
        } else {
            collectionView.setTextColor(Color.parseColor("#99ffffff"));
        }
    }

    /**
     * Same setup as the list constructor, with the fields taken from a likes item's more event.
     */
    public VideoPopup(MainActivity activity, View anchor, LikesFragment.ItemMoreEvent event) {
        super(anchor);
        this.video = event.video;
        this.activity = activity;
        this.anchor = anchor;
        this.page = event.page;
        this.position = event.position;
        section = event.section;
        extra = event.extra;

        collectionView.setSelected(FavorDao.isFavorite(video.url));
        if (FavorDao.isFavorite(video.url)) {
            collectionView.setTextColor(Color.parseColor("#f26090"));
        } else {
            collectionView.setTextColor(Color.parseColor("#99ffffff"));
        }
    }


    /**
     * Same setup again, with the fields taken from a history item's click event.
     */
    public VideoPopup(MainActivity activity, View anchor, HistoryFragment.ClickEvent event) {
        super(anchor);
        this.video = event.video;
        this.activity = activity;
        this.anchor = anchor;
        this.page = event.page;
        this.position = event.position;
        section = event.section;
        extra = event.extra;

        collectionView.setSelected(FavorDao.isFavorite(video.url));
        if (FavorDao.isFavorite(video.url)) {
            collectionView.setTextColor(Color.parseColor("#f26090"));
        } else {
            collectionView.setTextColor(Color.parseColor("#99ffffff"));
        }
    }


    @Override
    protected void onCreate() {
        // this.anchor is assigned only after super(anchor) returns, so the base class's anchor is
        // the one read here.
        LayoutInflater inflater = (LayoutInflater) super.anchor.getContext()
                                                              .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ViewGroup container = (ViewGroup) inflater.inflate(R.layout.video_player_pop, null);
        // Only direct children of the inflated root get this popup as their listener.
        for (int i = 0; i < container.getChildCount(); i++) {
            View v = container.getChildAt(i);
            v.setOnClickListener(this);
        }
        setContentView(container);
        collectionView = (TextView) container.findViewById(R.id.pop_collection);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.pop_share_app:
                ClickTracker.track(section, "share_list", extra);
                // The share popup is a separate window shown at the bottom of the root view; this
                // popup still closes at the end of onClick.
                PopupWindow sharePopup = SharePopup.createSharePopup(activity, activity.helper, video, page);
                sharePopup.showAtLocation(anchor.getRootView(), Gravity.BOTTOM, 0, 0);
                break;
            case R.id.pop_collection:
                // Selected means the video is already a favorite, so this branch removes it.
                if (collectionView.isSelected()) {
                    collectionView.setSelected(false);
                    collectionView.setTextColor(Color.parseColor("#99ffffff"));
                    DataLoader.instance.removeFavorite(video);

                    HashMap<String, String> map = new HashMap<>();
                    map.put("url", video.url);
                    // For example, position 3 is logged as pos "3".
                    map.put("pos", String.valueOf(position));
                    Analytics.logEvent(page,"unfavor",map);
                    ClickTracker.track(section, "favorite_list_cancel", extra);

                } else {
                    // Not selected, so this branch makes the video a favorite, mirroring the
                    // removal branch.
                    collectionView.setSelected(true);
                    collectionView.setTextColor(Color.parseColor("#f26090"));

                    HashMap<String, String> map = new HashMap<>();
                    map.put("url", video.url);
                    map.put("pos", String.valueOf(position));
                    Analytics.logEvent(page,"favor",map);

                    DataLoader.instance.addFavorite(video);
                    ClickTracker.track(section, "favorite_list", extra);
                }

                break;

            default:
                break;
        }

        // Posted after every click, including share and unknown ids, so MeFragment is asked to
        // refresh even when the favorite did not change.
        MeFragment.RefreshEvent event = new MeFragment.RefreshEvent();
        event.needRefresh = true;
        ServiceLocator.getInstance().getEventBus().post(event);
        dismiss();
    }
}
