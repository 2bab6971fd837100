/*
 * Shows the videos of one topic (a PlayTag) in a pull-to-refresh list. Pages are requested by
 * posting TopicRequest.PageRequest on the event bus, and replies arrive as TopicDetailEvent on the
 * main thread. setCategory, and optionally setPushId, must be called before onActivityCreated,
 * because initViews builds the adapter and starts the first load only when a category is set.
 * Refresh and load-more share one page counter, and replies are merged into the adapter's video
 * array. A lost connection shows an error view whose reload button retries.
 */
package com.baidu.dutube.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.dutube.adapter.VideoListAdapter;
import com.baidu.dutube.analytics.Analytics;
import com.baidu.dutube.base.BaseFragment;
import com.baidu.dutube.core.ServiceLocator;
import com.baidu.dutube.data.entity.PlayTag;
import com.baidu.dutube.data.entity.Tag;
import com.baidu.dutube.data.entity.VideoBase;
import com.baidu.dutube.data.entity.VideoFavorite;
import com.baidu.dutube.data.model.json.ChannelBean;
import com.baidu.dutube.event.CategoryRefreshRequest;
import com.baidu.dutube.event.api.TopicRequest;
import com.baidu.dutube.receiver.ConnectionChangeReceiver;
import com.baidu.dutube.util.CategoryUtils;
import com.baidu.dutube.util.ClickTracker;
import com.baidu.dutube.util.DataLoader;
import com.baidu.dutube.util.Logger;
import com.baidu.dutube.util.NetworkUtils;
import com.baidu.dutube.util.ViewUtils;
import com.baidu.dutube.widget.PullRefreshListView;
import com.baidu.musicplusvideos.R;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.List;

public class VideoTopicDetailFragment extends BaseFragment implements View.OnClickListener,
        AdapterView.OnItemClickListener, DataLoader.DataLoadCallback, PullRefreshListView.OnRefreshListener {

    public static class TopicRequestEvent {

        public boolean loadMore;

        public String tagId;

        public String name;
    }

    public static class TopicItemsHolder {
        public List<VideoFavorite> items;
    }

    public static final String CATEGORY_NAME_KEY = "video_category_name";

    public static final String CATEGORY_ID_KEY = "video_category_id";

    public static final String FAVORITY_KEY = "video_favority";

    private ProgressBar progressBar;

    private PullRefreshListView listView;

    private VideoListAdapter adapter;

    private TextView titleView;

    private TextView rightTitleView;

    private boolean flag;

    private int categoryId;

    /**
     * Set when a full load sends its request; the reply handler logs load time from it when it is
     * nonzero.
     */
    private long startTime;

    /**
     * May stay null; it is logged on visit and copied into item click requests only when
     * non-empty.
     */
    private String pushId;

    public static class TopicClickEvent {
        public boolean showVideo;

        public PlayTag category;

        public Tag entity;

        public String title;

        public String pushId;

        public boolean isFavorite;
    }

    /**
     * onItemClick reads its tag id and name, so it must be set whenever items can be tapped.
     */
    private PlayTag category;

    private ImageView imageView;

    private Tag entity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onDetach() {
        // Pending loads keyed by categoryId are cancelled before the fragment detaches.
        DataLoader.LoadManager.cancel(categoryId);
        super.onDetach();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.favority_video, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        initViews();
    }

    /**
     * The spinner is shown and the list hidden until the first TopicDetailEvent arrives and swaps
     * them.
     */
    private void initViews() {
        ViewUtils.applyPadding(findView(R.id.topic_detail_root), 0);
        titleView = (TextView) findView(R.id.favorite_title_name);
        progressBar = (ProgressBar) findView(R.id.topic_detail_video_progressbar);
        progressBar.setVisibility(View.VISIBLE);
        rightTitleView = (TextView) findView(R.id.favorite_title_right_name);
        listView = (PullRefreshListView) findView(R.id.favorite_video_list);
        listView.setVisibility(View.GONE);
        listView.setOnItemClickListener(this);
        // Both pull directions start enabled; they are turned off once a reply fails or brings no
        // videos.
        listView.setPullRefreshEnabled(true);
        listView.setPullLoadEnabled(true);
        listView.setOnRefreshListener(this);

        titleView.setOnClickListener(this);

        PlayTag category = this.category;
        Logger.log("fan3", "VideoTopicDetailFragment = " + category);
        if (category != null) {
            adapter = new VideoListAdapter(category, String.valueOf(category.tagId));
            listView.setAdapter(adapter);
            if (category != null) {
                // Only one of the two title views gets the topic name, chosen by
                // CategoryUtils.isRightAligned().
                if (CategoryUtils.isRightAligned()) {
                    rightTitleView.setText(category.name);
                } else {
                    titleView.setText(category.name);
                }
                // Kept in a field because reload, network restore and paging requests all reuse
                // it.
                tagId = category.tagId;
                loadTopic(category.tagId);
                HashMap<String, String> params = new HashMap<String, String>(3);
                // pushId is null here if setPushId was never called.
                params.put("push_id", pushId);
                Analytics.logEvent(String.valueOf(category.tagId), "visit", params);
            } else {
                DataLoader.LoadManager.clear();
            }
        }

    }

    @Override
    public void setCellData(PlayTag[][] result) {

    }

    private String tagId;

    /**
     * Full loads from init, reload and network restore go through here. Without a connection, the
     * error view replaces the request, and startTime is left unchanged.
     */
    private void loadTopic(String tagId) {
        if (NetworkUtils.isConnected(context)) {
            startTime = System.currentTimeMillis();
            requestTopic(tagId);
        } else {
            showNetworkError();
        }
    }

    /**
     * Starts at 0 and is only ever incremented, so a reload after paging requests the current
     * page, not page 0.
     */
    private int page = 0;

    private void requestTopic(String tagId) {
        hideNetworkError();
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
        EventBus bus = ServiceLocator.getInstance().getEventBus();
        // The first request passes true as its third argument, the same value onRefresh passes
        // through requestPage.
        TopicRequest.PageRequest request = new TopicRequest.PageRequest(page, tagId, true);
        bus.post(request);
    }

    /**
     * Unlike requestTopic, this leaves the spinner and error view untouched.
     */
    private void requestPage(boolean hasMore) {
        EventBus bus = ServiceLocator.getInstance().getEventBus();
        TopicRequest.PageRequest request = new TopicRequest.PageRequest(page, tagId, hasMore);
        bus.post(request);
    }

    /**
     * 显示网络错误界面
     */
    private void showNetworkError() {
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
        // Both views are looked up on first use and cached, so the reload listener is attached
        // only once.
        if (networkErrorView == null) {
            networkErrorView = findView(R.id.topic_detail_network_error);
        }
        networkErrorView.setVisibility(View.VISIBLE);
        if (reloadView == null) {
            reloadView = findView(R.id.found_topic_detail_reload);
            reloadView.setOnClickListener(this);
        }
    }

    /**
     * 隐藏网络错误界面
     */
    private void hideNetworkError() {
        if (networkErrorView != null) {
            networkErrorView.setVisibility(View.GONE);
        }
    }

    private View reloadView;

    private View networkErrorView;

    public void setCategory(PlayTag category) {
        this.category = category;
    }

    public void setPushId(String pushId) {
        this.pushId = pushId;
    }

    public void setEntity(Tag entity) {
        this.entity = entity;
    }

    @Override
    public void onClick(View v) {
        // The reload view retries the full load; any other clicked view (the title) posts a
        // TopicClickEvent with showVideo true.
        if (v.getId() == R.id.found_topic_detail_reload) {
            loadTopic(tagId);
        } else {
            TopicClickEvent event = new TopicClickEvent();
            event.showVideo = true;
            ServiceLocator.getInstance().getEventBus().post(event);
        }
    }

    @Override
    public void updateLikes(VideoBase video) {
    }

    @Override
    public void onError(int error) {

    }

    @Override
    public void onDataLoaded(DataLoader.LoadResult result, List<VideoBase> data) {
    }

    public void onEventMainThread(ConnectionChangeReceiver.NetworkEvent event) {
        // Nothing happens while the locale code is empty. State 0 reloads only when the adapter is
        // empty. State 1 shows the error view and a toast even if videos are already listed.
        if (!TextUtils.isEmpty(CategoryUtils.getLocaleCode())) {
            if (event.state == 0) {
                if (adapter != null && adapter.getCount() > 0) {
                } else {
                    loadTopic(tagId);
                }
            } else if (event.state == 1) {
                showNetworkError();
                Toast.makeText(context, R.string.current_network_unavailable, Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        EventBus bus = ServiceLocator.getInstance().getEventBus();

        // the list has a header row, so item indexes are shifted by one
        int index = position - 1;
        if (adapter != null && adapter.videoList != null) {
            VideoBase video = adapter.videoList.get(index);
            CategoryRefreshRequest request = new CategoryRefreshRequest(video);
            // The topic's tag id is the source, and the stat label joins id and name; for example,
            // tag 12 named Cats gives "12_Cats".
            request.source = String.valueOf(this.category.tagId);
            request.statTag = "topic_details";
            request.position = index;
            request.statLabel = this.category.tagId + "_" + this.category.name;
            if (!TextUtils.isEmpty(pushId)) {
                request.pushId = pushId;
            }
            bus.post(request);
        }

        if (adapter != null && adapter.videoArray != null) {
            VideoBase video = adapter.videoArray[index];
            CategoryRefreshRequest request = new CategoryRefreshRequest(video);
            request.source = String.valueOf(this.category.tagId);
            request.statTag = "topic_details";
            request.position = index;
            request.statLabel = this.category.tagId + "_" + this.category.name;
            if (!TextUtils.isEmpty(pushId)) {
                request.pushId = pushId;
            }
            bus.post(request);
        }
    }

    public void onEventMainThread(TopicRequest.TopicDetailEvent event) {
        // The spinner is hidden and the list shown on every reply, success or not.
        progressBar.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
        Logger.log("fan", "VideoTopicDetailCompleted:event = " + event.success);
        if (event.success) {
            ClickTracker.trackPage("topic_detail");

            hideNetworkError();

            ChannelBean channel = (ChannelBean)event.payload;
            // When the adapter already holds videos and the reply has some, both are merged. For
            // example, 20 current and 10 new give 30, with the new ones first when isLoadMore() is
            // true and last otherwise.
            VideoBase[] array = adapter.getVideoArray();
            if (array != null && channel.videos != null && channel.videos.length > 0) {
                listView.stopRefresh();
                listView.stopLoadMore();

                // new items of a pull-down refresh go before the current ones, others after them
                VideoBase[] combinedArray = new VideoBase[array.length + channel.videos.length];
                if (((TopicRequest.PageRequest)event.request).isLoadMore()) {
                    System.arraycopy(channel.videos, 0, combinedArray, 0, channel.videos.length);
                    System.arraycopy(array, 0, combinedArray, channel.videos.length, array.length);
                } else {
                    System.arraycopy(array, 0, combinedArray, 0, array.length);
                    System.arraycopy(channel.videos, 0, combinedArray, array.length, channel.videos.length);
                }
                adapter.setVideoArray(combinedArray);
                listView.notifyLoadComplete();
            } else {
                // With no current array, a non-empty reply replaces the adapter contents. An empty
                // or missing reply stops and disables both pull gestures, even if videos are
                // already shown.
                if (channel.videos != null && channel.videos.length > 0) {
                    adapter.setVideoArray(channel.videos);
                    listView.notifyLoadComplete();
                } else {
                    listView.stopRefresh();
                    listView.stopLoadMore();
                    listView.setPullRefreshEnabled(false);
                    listView.setPullLoadEnabled(false);
                }

            }

            // Paging does not reset startTime, so later replies report the time since the last
            // full load.
            if (startTime > 0) {
                Analytics.logDuration("detail_topic_load", System.currentTimeMillis() - startTime);
            }
        } else {
            // On failure, both gestures are disabled and the error view is shown over whatever is
            // listed.
            listView.stopRefresh();
            listView.stopLoadMore();
            listView.setPullRefreshEnabled(false);
            listView.setPullLoadEnabled(false);
            showNetworkError();
        }

    }

    @Override
    public void onRefresh() {
        // Refresh and load-more advance the same counter before requesting; for example, after one
        // load-more (page 1), a refresh asks for page 2.
        page++;
        requestPage(true);
    }

    @Override
    public void onLoadMore() {
        page++;
        requestPage(false);
    }

}
