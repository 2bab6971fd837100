/*
 * Lists topics in a FoundVideoAdapter under a title bar with a search icon. onActivityCreated
 * initialises DataLoader.LoadManager and starts a load when connected. The topic list arrives as a
 * TopicListEvent on the main thread, and setCellData, from DataLoader.DataLoadCallback, puts a
 * PlayTag grid into the same adapter. A network error view with a reload button replaces the list
 * only when nothing is listed. Connectivity events either reload an empty list or show that error
 * view.
 */
package com.baidu.dutube.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.baidu.dutube.adapter.FoundVideoAdapter;
import com.baidu.dutube.analytics.Analytics;
import com.baidu.dutube.base.BaseFragment;
import com.baidu.dutube.core.ServiceLocator;
import com.baidu.dutube.data.entity.PlayTag;
import com.baidu.dutube.data.entity.VideoBase;
import com.baidu.dutube.data.model.json.CategoryBean;
import com.baidu.dutube.event.api.TopicRequest;
import com.baidu.dutube.main.MainActivity;
import com.baidu.dutube.receiver.ConnectionChangeReceiver;
import com.baidu.dutube.util.CategoryUtils;
import com.baidu.dutube.util.DataLoader;
import com.baidu.dutube.util.NetworkUtils;
import com.baidu.dutube.util.ViewUtils;
import com.baidu.dutube.widget.DutubeCustomTitle;
import com.baidu.musicplusvideos.R;

import java.util.ArrayList;
import java.util.List;

public class VideoTopicFragment extends BaseFragment implements View.OnClickListener, DataLoader.DataLoadCallback {

    private DutubeCustomTitle titleBar;

    public static final String TOPIC_SCREEN_KEY = "topic_screen";

    private long startTime;

    private ListView listView;

    /**
     * Package-private, unlike the other view fields.
     */
    FoundVideoAdapter adapter;

    private ProgressBar progressBar;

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
        super.onDetach();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        ViewUtils.applyPadding(findView(R.id.topic_root), 0);

        progressBar = (ProgressBar) findView(R.id.topic_video_progressbar);
        listView = (ListView) findView(R.id.found_listview);
        // Item taps go to TopicItemClickListener, which is given this fragment.
        listView.setOnItemClickListener(new TopicItemClickListener(this));

        adapter = new FoundVideoAdapter();
        listView.setAdapter(adapter);

        titleBar = (DutubeCustomTitle) findView(R.id.topic_title);
        titleBar.setSearchClickListener(this);

        // LoadManager.init runs before the first LoadManager.load call from loadTopics.
        DataLoader.LoadManager.init();
        if (NetworkUtils.isConnected(context)) {
            loadTopics();
        } else {
            showNetworkError();
        }
    }

    private void loadTopics() {
        // The spinner appears only over an empty list, so a reload over existing topics shows no
        // spinner.
        if (adapter != null && adapter.getCount() == 0 && progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }

        // The timer restarts on every load, but the reply handler logs it only for initial
        // requests.
        startTime = System.currentTimeMillis();
        hideNetworkError();
        DataLoader.LoadManager.load();
    }

    /**
     * 显示网络错误界面
     */
    private void showNetworkError() {
        // Looked up again on every call and kept for hideNetworkError, which does nothing until
        // this method has run once.
        netErrorView = findView(R.id.found_video_stub_net_error);
        if (netErrorView != null) {
            netErrorView.setVisibility(View.VISIBLE);
        }
        if (listView != null) {
            listView.setVisibility(View.GONE);
        }
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
        View reload = findView(R.id.found_reload);
        if (reload != null) {
            reload.setOnClickListener(this);
        }

    }

    /**
     * 隐藏网络错误界面
     */
    private void hideNetworkError() {
        if (netErrorView != null) {
            netErrorView.setVisibility(View.GONE);
        }
    }

    private View netErrorView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.found_video, container, false);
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
    public void onClick(View v) {
        // The search icon is matched by id, which keeps it apart from the reload view; clicking it
        // posts a SearchToggleEvent with visible true.
        if (v.getId() == titleBar.getSearchIcon().getId()) {
            MainActivity.SearchToggleEvent event = new MainActivity.SearchToggleEvent();
            event.visible = true;
            ServiceLocator.getInstance().getEventBus().post(event);
        } else if (v.getId() == R.id.found_reload) {
            loadTopics();
        }
    }

    @Override
    public void setCellData(PlayTag[][] result) {
        if (adapter != null) {
            adapter.setTopicGrid(result);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDataLoaded(DataLoader.LoadResult result, List<VideoBase> data) {
    }

    public void onEventMainThread(ConnectionChangeReceiver.NetworkEvent event) {
        // Ignored while the locale code is empty. State 0 hides the error and reloads only an
        // empty list. In state 1, the error view replaces the list only when it is empty, and the
        // toast shows either way.
        if (!TextUtils.isEmpty(CategoryUtils.getLocaleCode())) {
            if (event.state == 0) {
                hideNetworkError();
                if (adapter != null && adapter.getCount() > 0) {
                } else {
                    loadTopics();
                }
            } else if (event.state == 1) {
                if (adapter == null || adapter.getCount() == 0) {
                    showNetworkError();
                }
                Toast.makeText(context, R.string.current_network_unavailable, Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void updateLikes(VideoBase video) {
    }

    @Override
    public void onError(int error) {

    }

    public void onEventMainThread(TopicRequest.TopicListEvent event) {
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
        if (event.success) {
            CategoryBean bean = (CategoryBean)event.payload;
            TopicRequest.ListRequest request = (TopicRequest.ListRequest)event.request;
            // Only replies to requests marked initial have their load time logged.
            if (startTime > 0 && request.initial) {
                Analytics.logDuration("topic_load", System.currentTimeMillis() - startTime);
            }
            // A non-empty reply replaces the adapter contents and shows the list. An empty reply
            // keeps current topics and shows the error view only when nothing is listed and the
            // device is offline.
            if (bean.items != null && bean.items.size() > 0) {
                hideNetworkError();
                if (adapter != null) {
                    if (listView != null) {
                        listView.setVisibility(View.VISIBLE);
                    }
                    adapter.setList(bean.items);
                }

            } else if (adapter == null || adapter.getCount() <= 0) {
                if (!NetworkUtils.isConnected(context)) {
                    showNetworkError();
                }
            }
        } else {
            // A failed request leaves listed topics in place and shows the error view only over an
            // empty list.
            if (adapter == null || adapter.getCount() <= 0) {
                showNetworkError();
            }
        }
    }

    /**
     * Empties the adapter with a zero-size list and hides the list view; the spinner and error
     * view keep their state.
     */
    public void clearList() {
        List<PlayTag> tagList = new ArrayList<PlayTag>(0);
        if (adapter != null) {
            adapter.setList(tagList);
        }
        if (listView != null) {
            listView.setVisibility(View.GONE);
        }
    }

}
