/*
 * Toggles a favorites row in and out of a multi-selection kept in the owning LikesAdapter.
 */
package com.baidu.dutube.adapter;

import android.view.View;

import com.baidu.dutube.data.entity.VideoFavorite;

class ItemSelectClickListener implements View.OnClickListener {
    final LikesAdapter owner;
    private final HistoryViewHolder holder;
    private final int position;
    private final VideoFavorite video;

    ItemSelectClickListener(LikesAdapter owner, HistoryViewHolder holder, int position,
                            VideoFavorite video) {
        this.owner = owner;
        this.holder = holder;
        this.position = position;
        this.video = video;
    }

    @Override
    public void onClick(View view) {
        // The checkbox's old state decides the branch: if it was unselected, the video is added to
        // selectedItems under its position; otherwise that position is removed, so the map and the
        // checkbox stay in step.
        boolean selected = holder.checkBox.isSelected();
        holder.checkBox.setSelected(!selected);

        if (!selected) {
            owner.selectedItems.put(position, video);
        } else {
            owner.selectedItems.remove(position);
        }

        // The fragment is told after the map changes so it sees the new selection;
        // notifyDataSetChanged then redraws every row.
        owner.likesFragment.updateSelection();
        owner.notifyDataSetChanged();
    }
}
