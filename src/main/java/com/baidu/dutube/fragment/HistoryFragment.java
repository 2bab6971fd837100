/*
 * Full watch-history list with an edit mode for selecting and deleting entries. The adapter holds
 * the items, the edit flag and a map of selected entries. This fragment switches edit mode,
 * refreshes the count text and buttons after each change, and deletes through DatabaseHelper. Back
 * requests travel over the event bus as CloseEvent, which first leaves edit mode and otherwise
 * posts a HistoryToggleEvent with close set. Each deletion posts a RefreshEvent, which MeFragment
 * handles by reloading its lists.
 */
package com.baidu.dutube.fragment;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.dutube.adapter.HistoryAdapter;
import com.baidu.dutube.base.BaseFragment;
import com.baidu.dutube.core.ServiceLocator;
import com.baidu.dutube.data.dao.DatabaseHelper;
import com.baidu.dutube.data.entity.VideoHistory;
import com.baidu.dutube.dialog.DeleteHistoryDialog;
import com.baidu.dutube.main.MainActivity;
import com.baidu.dutube.popup.VideoPopup;
import com.baidu.dutube.util.CategoryUtils;
import com.baidu.dutube.util.DensityUtils;
import com.baidu.musicplusvideos.R;

import java.sql.SQLException;

/**
 * 观看历史：列表、编辑、全选与删除。
 */
public class HistoryFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Posted by the back button and handled by this fragment itself.
     */
    public static class CloseEvent {
    }

    /**
     * Carries the tapped entry and its anchor view; handled by showing a VideoPopup beside that
     * view.
     */
    public static class ClickEvent {
        public View view;
        public VideoHistory video;
        public int position;
        public String page;
        public String section;
        public String extra;
    }

    HistoryAdapter adapter;
    View selectAllView;
    private TextView editButton;
    private View editBar;
    private TextView selectedCountText;
    private View deleteButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_history, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // History comes newest first from MeFragment.loadHistory, or as an empty list after a
        // database error.
        adapter = new HistoryAdapter(MeFragment.loadHistory(), this);
        ((ListView) findView(R.id.list_view)).setAdapter(adapter);

        findView(R.id.list_back).setOnClickListener(this);
        editButton = (TextView) findView(R.id.list_edit);
        editButton.setOnClickListener(this);
        editBar = findView(R.id.list_edit_bar);
        selectAllView = findView(R.id.list_select_all);
        selectAllView.setOnClickListener(new HistorySelectAllListener(this));
        selectedCountText = (TextView) findView(R.id.list_selected_count);
        deleteButton = findView(R.id.list_delete);
        deleteButton.setOnClickListener(this);
        // Starts outside edit mode, which also clears any selection and sets the count text.
        setEditMode(false);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.list_back) {
            ServiceLocator.getInstance().getEventBus().post(new CloseEvent());
        } else if (v.getId() == R.id.list_edit) {
            setEditMode(!adapter.editMode);
        } else if (v.getId() == R.id.list_delete) {
            // Deletion waits on the dialog, which is given this fragment.
            new DeleteHistoryDialog(this, R.style.MyDialog).show();
        }
    }

    private void setEditMode(boolean edit) {
        adapter.editMode = edit;
        // Entering or leaving edit mode always drops the current selection.
        adapter.selectedItems.clear();
        editButton.setText(edit ? R.string.done : R.string.edit);
        editBar.setVisibility(edit ? View.VISIBLE : View.GONE);
        onSelectionChanged();
        adapter.notifyDataSetChanged();
    }

    void updateSelectedCount() {
        selectedCountText.setText(getString(R.string.selected_count, adapter.selectedItems.size()));
    }

    void updateActionButtons() {
        int selected = adapter.selectedItems.size();
        deleteButton.setEnabled(selected > 0);
        // Select-all shows as selected only when every item is selected; an empty list leaves it
        // off because selected must be above zero.
        selectAllView.setSelected(selected > 0 && selected == adapter.items.size());
    }

    public void onSelectionChanged() {
        updateSelectedCount();
        updateActionButtons();
    }

    public void deleteItems() {
        try {
            // Each selected entry is deleted from the database, then from the adapter; an
            // SQLException ends the loop, so later entries stay in both.
            for (VideoHistory item : adapter.selectedItems.values()) {
                DatabaseHelper.getInstance().getVideoHistoryDao().delete(item);
                adapter.items.remove(item);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        // The selection is cleared even when a delete failed.
        adapter.selectedItems.clear();
        // An emptied list leaves edit mode; otherwise only the count and buttons update.
        if (adapter.items.isEmpty()) {
            setEditMode(false);
        } else {
            onSelectionChanged();
        }
        adapter.notifyDataSetChanged();

        // Tells MeFragment to reload its favorite and history lists.
        MeFragment.RefreshEvent refresh = new MeFragment.RefreshEvent();
        refresh.needRefresh = true;
        ServiceLocator.getInstance().getEventBus().post(refresh);
    }

    public void onEventMainThread(CloseEvent e) {
        // Back first leaves edit mode; only outside edit mode does it ask to close the list.
        if (adapter != null && adapter.editMode) {
            setEditMode(false);
        } else {
            MeFragment.HistoryToggleEvent close = new MeFragment.HistoryToggleEvent();
            close.close = true;
            ServiceLocator.getInstance().getEventBus().post(close);
        }
    }

    public void onEventMainThread(ClickEvent e) {
        VideoPopup popup = new VideoPopup((MainActivity) getActivity(), getView(), e);
        showPopup(popup, e.view);
    }

    /**
     * Places the popup from the anchor's window coordinates: 25 dp below it and shifted sideways
     * by a fixed dp offset that differs for right-to-left layouts.
     */
    static void showPopup(VideoPopup popup, View anchor) {
        int[] loc = new int[2];
        anchor.getLocationInWindow(loc);
        int yOff = DensityUtils.dpToPx(25.0F);
        if (CategoryUtils.isRtl()) {
            int xOff = DensityUtils.dpToPx(-11.0F);
            // The offset is negative here, so subtracting it moves the popup right of the anchor's
            // left edge.
            popup.showAt(loc[0] - xOff, loc[1] + yOff);
        } else {
            int xOff = DensityUtils.dpToPx(92.0F);
            popup.showAtLocation(Gravity.TOP, loc[0] - xOff, loc[1] + yOff);
        }
    }
}
