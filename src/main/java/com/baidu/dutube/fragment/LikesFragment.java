/*
 * Full favorites list with a select mode for choosing and removing entries, built the same way as
 * the history list. The adapter holds the items, the select flag and a map of selected favorites.
 * This fragment keeps the count text and buttons in step and removes favorites through DataLoader.
 * Back taps post CloseEvent, which leaves select mode first and otherwise posts a LikesToggleEvent
 * with close set. Each removal posts a RefreshEvent for MeFragment, and item-more events reuse
 * HistoryFragment's popup placement.
 */
package com.baidu.dutube.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.dutube.adapter.LikesAdapter;
import com.baidu.dutube.base.BaseFragment;
import com.baidu.dutube.core.ServiceLocator;
import com.baidu.dutube.data.dao.FavorDao;
import com.baidu.dutube.data.entity.VideoFavorite;
import com.baidu.dutube.dialog.DeleteLikesDialog;
import com.baidu.dutube.main.MainActivity;
import com.baidu.dutube.popup.VideoPopup;
import com.baidu.dutube.util.DataLoader;
import com.baidu.musicplusvideos.R;

/**
 * 收藏列表：编辑、全选与取消收藏。
 */
public class LikesFragment extends BaseFragment implements View.OnClickListener {

    public static class CloseEvent {
    }

    /**
     * Carries the tapped favorite and its anchor view for the popup.
     */
    public static class ItemMoreEvent {
        public View view;
        public VideoFavorite video;
        public int position;
        public String page;
        public String section;
        public String extra;
    }

    LikesAdapter adapter;
    View selectAllView;
    private TextView editButton;
    private View editBar;
    private TextView selectedCountText;
    private View deleteButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_likes, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Favorites are read from FavorDao once, when the fragment is created.
        adapter = new LikesAdapter(FavorDao.getFavorites(), this);
        ((ListView) findView(R.id.list_view)).setAdapter(adapter);

        findView(R.id.list_back).setOnClickListener(this);
        editButton = (TextView) findView(R.id.list_edit);
        editButton.setOnClickListener(this);
        editBar = findView(R.id.list_edit_bar);
        selectAllView = findView(R.id.list_select_all);
        selectAllView.setOnClickListener(new LikesSelectAllListener(this));
        selectedCountText = (TextView) findView(R.id.list_selected_count);
        deleteButton = findView(R.id.list_delete);
        deleteButton.setOnClickListener(this);
        // Starts outside select mode, which also clears any selection and sets the count text.
        setSelectMode(false);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.list_back) {
            ServiceLocator.getInstance().getEventBus().post(new CloseEvent());
        } else if (v.getId() == R.id.list_edit) {
            setSelectMode(!adapter.selectMode);
        } else if (v.getId() == R.id.list_delete) {
            new DeleteLikesDialog(this, R.style.MyDialog).show();
        }
    }

    private void setSelectMode(boolean select) {
        adapter.selectMode = select;
        // Switching mode in either direction drops the current selection.
        adapter.selectedItems.clear();
        editButton.setText(select ? R.string.done : R.string.edit);
        editBar.setVisibility(select ? View.VISIBLE : View.GONE);
        updateSelection();
        adapter.notifyDataSetChanged();
    }

    void updateSelectedCount() {
        selectedCountText.setText(getString(R.string.selected_count, adapter.selectedItems.size()));
    }

    void updateActionButtons() {
        int selected = adapter.selectedItems.size();
        deleteButton.setEnabled(selected > 0);
        // Select-all is on only when the selection is non-empty and covers every item.
        selectAllView.setSelected(selected > 0 && selected == adapter.items.size());
    }

    public void updateSelection() {
        updateSelectedCount();
        updateActionButtons();
    }

    public void deleteItems() {
        // Each favorite is removed through DataLoader, then from the adapter's list; no exception
        // is caught here.
        for (VideoFavorite item : adapter.selectedItems.values()) {
            DataLoader.instance.removeFavorite(item);
            adapter.items.remove(item);
        }
        adapter.selectedItems.clear();
        if (adapter.items.isEmpty()) {
            // An emptied list leaves select mode; otherwise only the count and buttons update.
            setSelectMode(false);
        } else {
            updateSelection();
        }
        adapter.notifyDataSetChanged();

        // Tells MeFragment to reload both of its summary lists.
        MeFragment.RefreshEvent refresh = new MeFragment.RefreshEvent();
        refresh.needRefresh = true;
        ServiceLocator.getInstance().getEventBus().post(refresh);
    }

    public void onEventMainThread(CloseEvent e) {
        // Back first leaves select mode; only outside it does the list ask to close.
        if (adapter != null && adapter.selectMode) {
            setSelectMode(false);
        } else {
            MeFragment.LikesToggleEvent close = new MeFragment.LikesToggleEvent();
            close.close = true;
            ServiceLocator.getInstance().getEventBus().post(close);
        }
    }

    public void onEventMainThread(ItemMoreEvent e) {
        VideoPopup popup = new VideoPopup((MainActivity) getActivity(), getView(), e);
        // Uses the same anchor-relative placement as the history popup.
        HistoryFragment.showPopup(popup, e.view);
    }
}
