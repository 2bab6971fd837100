/*
 * Toggles select-all for the history list, using the button's selected state as the current mode.
 * The selection map is always cleared first. When switching on, every adapter item is added keyed
 * by its position, so switching off leaves nothing selected. The count, the action buttons and the
 * list are then refreshed.
 */
package com.baidu.dutube.fragment;

import android.view.View;

import com.baidu.dutube.data.entity.VideoHistory;
import com.baidu.dutube.util.ClickTracker;

class HistorySelectAllListener implements View.OnClickListener {
    final HistoryFragment fragment;

    HistorySelectAllListener(HistoryFragment fragment) {
        this.fragment = fragment;
    }

    public void onClick(View v) {
        boolean selected = fragment.selectAllView.isSelected();
        fragment.selectAllView.setSelected(!selected);

        fragment.adapter.selectedItems.clear();
        if (!selected) {
            ClickTracker.track("his_details", "select_all", "");

            int len = fragment.adapter.items.size();
            for (int i = 0; i < len; i++) {
                VideoHistory history = fragment.adapter.items.get(i);
                fragment.adapter.selectedItems.put(i, history);
            }
        }

        fragment.updateSelectedCount();
        fragment.updateActionButtons();
        fragment.adapter.notifyDataSetChanged();
    }
}
