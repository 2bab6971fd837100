/*
 * Leaves edit mode and undoes what the edit click listener set up. Each label gets the fragment's
 * category click listener back, its edit marker is hidden, and its colour and selector background
 * are reset. The done button is swapped back for the edit button. Removing the touch listener and
 * clickability from the container stops any further dragging.
 */
package com.baidu.dutube.fragment;

import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.dutube.data.entity.Category;
import com.baidu.dutube.util.ClickTracker;
import com.baidu.musicplusvideos.R;

class CategoryEditDoneClickListener implements View.OnClickListener {
    final CategoryMenuFragment fragment;
    private final Resources resources;

    CategoryEditDoneClickListener(CategoryMenuFragment fragment, Resources resources) {
        this.fragment = fragment;
        this.resources = resources;
    }

    public void onClick(View v) {
        ClickTracker.track("click_details", "cate_edit_done", "");
        int count = fragment.categoryContainer.getChildCount();
        for (int i = 0; i < count; i++) {
            ViewGroup layout = (ViewGroup) fragment.categoryContainer.getChildAt(i);
            TextView itemView = (TextView) layout.getChildAt(0);

            itemView.setClickable(true);
            layout.getChildAt(1).setVisibility(View.INVISIBLE);
            itemView.setOnClickListener(fragment.categoryClickListener);

            // Compared by label, so any category whose label equals the default's is styled as
            // selected; at position 0 it also loses its background.
            Category category = fragment.categories.get(i);
            if (category != null && category.label.equals(CategoryMenuFragment.defaultCategory.label)) {
                // 恢复选中状态
                itemView.setTextColor(fragment.selectedTextColor);
                itemView.setBackgroundResource(R.drawable.search_word_bg_selecter);
                if (i == 0) {
                    itemView.setBackground(null);
                }
            } else {
                // 恢复普通状态
                itemView.setTextColor(fragment.normalTextColor);
                itemView.setTextColor(resources.getColor(R.color.tab_top_selector));
                itemView.setBackgroundResource(R.drawable.search_word_bg_selecter);
            }
        }

        // 完成按钮、关闭拖动监听
        fragment.editButton.setVisibility(View.VISIBLE);
        fragment.doneButton.setVisibility(View.INVISIBLE);
        fragment.categoryContainer.setOnTouchListener(null);
        fragment.categoryContainer.setClickable(false);
        fragment.editing = false;
    }
}
