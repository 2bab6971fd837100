/*
 * Summary page showing favorites and watch history in two lists, each with a link to its full
 * list. A link posts a LikesToggleEvent or HistoryToggleEvent with close false; the full-list
 * fragments post the same events with close true. After deleting, those fragments post
 * RefreshEvent, and this fragment then reloads both lists from storage.
 */
package com.baidu.dutube.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.baidu.dutube.adapter.MeVideoAdapter;
import com.baidu.dutube.adapter.MeVideoListAdapter;
import com.baidu.dutube.base.BaseFragment;
import com.baidu.dutube.core.ServiceLocator;
import com.baidu.dutube.data.dao.DatabaseHelper;
import com.baidu.dutube.data.dao.FavorDao;
import com.baidu.dutube.data.entity.VideoHistory;
import com.baidu.musicplusvideos.R;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * “我的”页：最近的收藏和观看历史。
 */
public class MeFragment extends BaseFragment implements View.OnClickListener {

    public static class RefreshEvent {
        public boolean needRefresh;
    }

    public static class HistoryToggleEvent {
        public boolean close;
    }

    public static class LikesToggleEvent {
        public boolean close;
    }

    MeVideoListAdapter historyAdapter;
    MeVideoAdapter favoriteAdapter;

    /**
     * Sorted by current_time descending, so the latest view comes first; a query failure returns
     * an empty list instead of throwing. HistoryFragment uses it too.
     */
    static List<VideoHistory> loadHistory() {
        try {
            return DatabaseHelper.getInstance().getVideoHistoryDao().queryBuilder()
                    .orderBy("current_time", false).query();
        } catch (SQLException e) {
            e.printStackTrace();
            return new ArrayList<VideoHistory>();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_me, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        favoriteAdapter = new MeVideoAdapter(FavorDao.getFavorites(), getActivity());
        ListView favoriteList = (ListView) findView(R.id.me_likes_list);
        favoriteList.setAdapter(favoriteAdapter);
        favoriteList.setOnItemClickListener(new MeItemClickListener(this));

        historyAdapter = new MeVideoListAdapter(loadHistory(), getActivity());
        ListView historyList = (ListView) findView(R.id.me_history_list);
        historyList.setAdapter(historyAdapter);
        historyList.setOnItemClickListener(new MeHistoryItemClickListener(this));

        findView(R.id.me_likes_all).setOnClickListener(this);
        findView(R.id.me_history_all).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.me_likes_all) {
            LikesToggleEvent event = new LikesToggleEvent();
            // close false asks for the full list to open.
            event.close = false;
            ServiceLocator.getInstance().getEventBus().post(event);
        } else if (v.getId() == R.id.me_history_all) {
            HistoryToggleEvent event = new HistoryToggleEvent();
            event.close = false;
            ServiceLocator.getInstance().getEventBus().post(event);
        }
    }

    public void onEventMainThread(RefreshEvent e) {
        // Ignores the event when needRefresh is false or the adapters are not built yet; checking
        // historyAdapter also covers favoriteAdapter, which onActivityCreated assigns first.
        if (!e.needRefresh || historyAdapter == null) {
            return;
        }
        // Both lists are reloaded whichever full list posted the event.
        favoriteAdapter.items = FavorDao.getFavorites();
        favoriteAdapter.notifyDataSetChanged();
        historyAdapter.items = loadHistory();
        historyAdapter.notifyDataSetChanged();
    }
}
