/*
 * Toggles one history row's selection. It flips the checkbox's selected flag, adds or removes the
 * row's VideoHistory in the adapter's selectedItems keyed by position, then notifies the adapter's
 * fragment and redraws the list.
 */
package com.baidu.dutube.adapter;

import android.view.View;

import com.baidu.dutube.data.entity.VideoHistory;

class SelectionClickListener implements View.OnClickListener {

    final HistoryAdapter adapter;
    private final HistoryViewHolder holder;
    private final VideoHistory video;
    private final int position;

    SelectionClickListener(HistoryAdapter adapter, HistoryViewHolder holder, int position,
            VideoHistory video) {
        this.adapter = adapter;
        this.holder = holder;
        this.position = position;
        this.video = video;
    }

    @Override
    public void onClick(View v) {
        // The state read before flipping picks the branch: an unselected row is added, a selected
        // one removed.
        boolean isSelected = holder.checkBox.isSelected();
        holder.checkBox.setSelected(!isSelected);
        if (!isSelected) {
            adapter.selectedItems.put(position, video);
        } else {
            adapter.selectedItems.remove(position);
        }
        adapter.fragment.onSelectionChanged();
        adapter.notifyDataSetChanged();
    }
}
