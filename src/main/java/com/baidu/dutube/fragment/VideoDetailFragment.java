/*
 * Shows one video: a WebView loads its URL, with the title, the view count and a list of related
 * videos beneath. Requests arrive through bindVideoDetail or bindSearchResults. If the views do
 * not exist yet, the request is held and replayed from onActivityCreated. Binding records the
 * video in the history table and posts a refresh for the Me page. It then shows the related videos
 * carried in the request, or else asks for recommendations over the event bus and accepts only the
 * answer for the current video. Tapping a related video posts a new request one floor deeper.
 * Hiding, pausing or destroying the fragment stops, pauses or frees the WebView.
 */
package com.baidu.dutube.fragment;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.dutube.adapter.VideoListAdapter;
import com.baidu.dutube.api.request.BaseApiHandler;
import com.baidu.dutube.api.request.RecommendHandler;
import com.baidu.dutube.base.BaseFragment;
import com.baidu.dutube.core.ServiceLocator;
import com.baidu.dutube.data.dao.DatabaseHelper;
import com.baidu.dutube.data.entity.VideoBase;
import com.baidu.dutube.data.entity.VideoHistory;
import com.baidu.dutube.data.model.json.FeedBean;
import com.baidu.dutube.event.CategoryRefreshRequest;
import com.baidu.dutube.main.MainActivity;
import com.baidu.dutube.util.FormatUtil;
import com.baidu.musicplusvideos.R;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.SelectArg;

import de.greenrobot.event.EventBus;

import java.sql.SQLException;

/**
 * 视频播放详情页：播放器、标题、播放次数和相关视频列表。
 */
public class VideoDetailFragment extends BaseFragment implements AdapterView.OnItemClickListener,
        View.OnClickListener {

    /**
     * Holds a request that arrived before the views were created; only the latest one is kept.
     */
    private CategoryRefreshRequest pendingRequest;
    private VideoBase video;
    /**
     * Depth of the chain of related-video taps. It comes from the bound request, and each tap
     * posts floor + 1.
     */
    private int floor;
    private boolean fullScreen;

    private View playerBox;
    private WebView webView;
    private View infoView;
    private TextView titleText;
    private TextView countText;
    private ListView relatedList;
    private VideoListAdapter relatedAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_video_detail, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        playerBox = findView(R.id.detail_player_box);
        webView = (WebView) findView(R.id.detail_webview);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // Lets the page start media playback without a user gesture.
        settings.setMediaPlaybackRequiresUserGesture(false);
        webView.setWebChromeClient(new WebChromeClient());
        // With a WebViewClient set, page navigation stays inside this WebView rather than being
        // handed to another app.
        webView.setWebViewClient(new WebViewClient());

        infoView = findView(R.id.detail_info);
        titleText = (TextView) findView(R.id.detail_title);
        countText = (TextView) findView(R.id.detail_count);
        findView(R.id.detail_full_screen).setOnClickListener(this);

        relatedList = (ListView) findView(R.id.detail_related_list);
        relatedAdapter = new VideoListAdapter(getActivity(), true, "detail", "video_details");
        relatedList.setAdapter(relatedAdapter);
        relatedList.setOnItemClickListener(this);

        // Sizes the player box to 16:9 now that the views exist.
        setFullScreen(false);
        if (pendingRequest != null) {
            // The field is cleared before binding, so the same request is not replayed twice.
            CategoryRefreshRequest request = pendingRequest;
            pendingRequest = null;
            bind(request);
        }
    }

    public void bindVideoDetail(CategoryRefreshRequest request) {
        bindSearchResults(request);
    }

    public void bindSearchResults(CategoryRefreshRequest request) {
        // A null WebView means the views are not created yet or were destroyed in onDestroy, so
        // the request waits in pendingRequest.
        if (webView == null) {
            pendingRequest = request;
        } else {
            bind(request);
        }
    }

    public void resetFloorCount() {
        floor = 0;
    }

    private void bind(CategoryRefreshRequest request) {
        // A request without a video is ignored and leaves the previous video on screen.
        if (request.video == null) {
            return;
        }
        video = request.video;
        floor = request.floor;

        titleText.setText(video.title);
        // The count is hidden when it is zero, negative or not a number.
        if (FormatUtil.isEmptyCount(video.vcount)) {
            countText.setVisibility(View.GONE);
        } else {
            countText.setVisibility(View.VISIBLE);
            countText.setText(getString(R.string.views, FormatUtil.formatCount(video.vcount)));
        }
        webView.loadUrl(video.url);

        EventBus bus = ServiceLocator.getInstance().getEventBus();
        // Related videos carried in the request are shown directly. Otherwise the list is emptied,
        // requests tagged with this fragment are cancelled and a recommendation request is posted
        // for this video.
        if (request.videos != null && request.videos.length > 0) {
            relatedAdapter.setVideoArray(request.videos);
        } else {
            relatedAdapter.setVideoArray(null);
            bus.post(new BaseApiHandler.CancelRequestEvent(this));
            bus.post(new RecommendHandler.RecommendRequest(video, this, video, true));
        }
        relatedList.setSelection(0);

        recordHistory(video);
        MeFragment.RefreshEvent refresh = new MeFragment.RefreshEvent();
        refresh.needRefresh = true;
        bus.post(refresh);
    }

    /**
     * Deletes any history row with the same URL before inserting, so a replayed video keeps one
     * row with the newest id.
     */
    private void recordHistory(VideoBase v) {
        try {
            Dao<VideoHistory, Integer> dao = DatabaseHelper.getInstance().getVideoHistoryDao();
            DeleteBuilder<VideoHistory, Integer> delete = dao.deleteBuilder();
            delete.where().eq("url", new SelectArg(v.url));
            delete.delete();
            dao.create(new VideoHistory(v));
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * EventBus handler that ignores failed responses, other request types, and answers for a video
     * that is no longer shown. The check compares references, so only the exact VideoBase object
     * bound last matches.
     */
    public void onEventMainThread(RecommendHandler.RecommendResponse response) {
        if (!response.success || !(response.request instanceof RecommendHandler.RecommendRequest)
                || ((RecommendHandler.RecommendRequest) response.request).video != video || relatedAdapter == null) {
            return;
        }
        relatedAdapter.setVideoArray(((FeedBean) response.payload).videos);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions map straight to adapter items, because the related list has no header rows.
        VideoBase item = (VideoBase) relatedAdapter.getItem(position);
        CategoryRefreshRequest request = new CategoryRefreshRequest(item);
        request.source = "detail";
        request.statTag = "video_details";
        request.position = position;
        request.floor = floor + 1;
        ServiceLocator.getInstance().getEventBus().post(request);
    }

    /**
     * Asks for portrait when full screen and landscape otherwise. fullScreen itself changes only
     * when setFullScreen is called.
     */
    @Override
    public void onClick(View v) {
        MainActivity.OrientationEvent event = new MainActivity.OrientationEvent();
        event.orientation = fullScreen ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                : ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
        ServiceLocator.getInstance().getEventBus().post(event);
    }

    /**
     * Returns true when the key is consumed. In full screen the back key is swallowed. Otherwise
     * playback stops and the fragment hides, and commitAllowingStateLoss avoids an exception when
     * the state is already saved.
     */
    public boolean handleBackKey(int keyCode) {
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return false;
        }
        if (fullScreen) {
            return true;
        }
        stopPlayback();
        getFragmentManager().beginTransaction().hide(this).commitAllowingStateLoss();
        return true;
    }

    public boolean isNotHidden() {
        return isAdded() && !isHidden();
    }

    /**
     * The flag is stored even before the views exist. Out of full screen the player is 9/16 of the
     * screen width high, so a width of 1080 pixels gives 607.
     */
    public void setFullScreen(boolean full) {
        fullScreen = full;
        if (playerBox == null) {
            return;
        }
        ViewGroup.LayoutParams params = playerBox.getLayoutParams();
        if (full) {
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            infoView.setVisibility(View.GONE);
            relatedList.setVisibility(View.GONE);
        } else {
            params.height = getResources().getDisplayMetrics().widthPixels * 9 / 16;
            infoView.setVisibility(View.VISIBLE);
            relatedList.setVisibility(View.VISIBLE);
        }
        playerBox.setLayoutParams(params);
    }

    private void stopPlayback() {
        if (webView != null) {
            webView.stopLoading();
            // Loading a blank page replaces the video page, which ends its playback.
            webView.loadUrl("about:blank");
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            stopPlayback();
        }
    }

    @Override
    public void onPause() {
        // Forwards the lifecycle to the WebView so its page pauses and resumes with the fragment.
        if (webView != null) {
            webView.onPause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (webView != null) {
            webView.onResume();
        }
    }

    @Override
    public void onDestroy() {
        if (webView != null) {
            // Nulling the field makes later bind calls queue their request instead of touching a
            // destroyed view.
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }
}
