/*
 * Switches the category menu into edit mode. Each container child's label stops responding to
 * clicks and is recoloured, and the label equal to the default category's gets the selected
 * colour. Its second child, the edit marker, is shown only for categories with allowEdit. The edit
 * button is then swapped for the done button, and the drag listener is attached to the container,
 * which is made clickable, before editing is set to true.
 */
package com.baidu.dutube.fragment;

import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.dutube.analytics.Analytics;
import com.baidu.dutube.data.entity.Category;
import com.baidu.dutube.util.ClickTracker;
import com.baidu.musicplusvideos.R;

class CategoryEditClickListener implements View.OnClickListener {
    final CategoryMenuFragment fragment;
    private final Resources resources;

    CategoryEditClickListener(CategoryMenuFragment fragment, Resources resources) {
        this.fragment = fragment;
        this.resources = resources;
    }

    public void onClick(View v) {
        ClickTracker.track("click_details", "cate_edit_pen", "");

        int count = fragment.categoryContainer.getChildCount();
        for (int i = 0; i < count; i++) {
            ViewGroup layout = (ViewGroup) fragment.categoryContainer.getChildAt(i);
            TextView itemView = (TextView) layout.getChildAt(0);

            // 编辑状态下禁止点击分类项
            itemView.setOnClickListener(null);
            itemView.setClickable(false);

            // Relies on container child i matching categories entry i. A null entry returns at
            // once, leaving later items, the buttons and the drag listener unchanged.
            final Category category = fragment.categories.get(i);
            if (category == null) {
                return;
            }
            if (category != null && category.label.equals(CategoryMenuFragment.defaultCategory.label)) {
                itemView.setTextColor(resources.getColor(R.color.main_text_color_selected));
                itemView.setBackgroundResource(R.drawable.category_btn_bg);
                // The default category at position 0 gets no background at all.
                if (i == 0) {
                    itemView.setBackground(null);
                }
            } else {
                itemView.setTextColor(resources.getColor(R.color.main_text_color_nomal_tran80));
                itemView.setBackgroundResource(R.drawable.category_btn_bg);
            }
            if (category.allowEdit) {
                layout.getChildAt(1).setVisibility(View.VISIBLE);
            } else {
                layout.getChildAt(1).setVisibility(View.GONE);
            }
        }

        // 设置完成按钮、启动拖动监听
        Analytics.logEvent("app", "cate_edit");
        fragment.editButton.setVisibility(View.INVISIBLE);
        fragment.doneButton.setVisibility(View.VISIBLE);
        fragment.categoryContainer.setOnTouchListener(fragment.dragListener);
        fragment.categoryContainer.setClickable(true);
        fragment.editing = true;
    }
}
