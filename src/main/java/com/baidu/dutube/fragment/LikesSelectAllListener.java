/*
 * Toggles select-all for the favourites list based on the button's selected state before the
 * click. The adapter's selection map is cleared either way, and only when turning on is each
 * favourite put back under its list position. The selected count, action buttons and adapter are
 * refreshed afterwards.
 */
package com.baidu.dutube.fragment;

import android.view.View;

import com.baidu.dutube.data.entity.VideoFavorite;
import com.baidu.dutube.util.ClickTracker;

class LikesSelectAllListener implements View.OnClickListener {
    final LikesFragment fragment;

    LikesSelectAllListener(LikesFragment fragment) {
        this.fragment = fragment;
    }

    public void onClick(View v) {
        boolean selected = fragment.selectAllView.isSelected();
        fragment.selectAllView.setSelected(!selected);

        fragment.adapter.selectedItems.clear();
        if (!selected) {
            ClickTracker.track("fav_details", "select_all", "");

            int len = fragment.adapter.items.size();
            for (int i = 0; i < len; i++) {
                VideoFavorite fav = fragment.adapter.items.get(i);
                fragment.adapter.selectedItems.put(i, fav);
            }
        }

        fragment.updateSelectedCount();
        fragment.updateActionButtons();
        fragment.adapter.notifyDataSetChanged();
    }
}
