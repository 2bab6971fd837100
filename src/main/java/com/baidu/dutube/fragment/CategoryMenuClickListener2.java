/*
 * Toggles the category menu when its button is clicked. It opens the menu when no menu fragment
 * exists, closes it otherwise, and records a click event on open.
 */
package com.baidu.dutube.fragment;

import android.view.View;

import com.nineoldandroids.view.ViewHelper;
import com.baidu.dutube.util.ClickTracker;

class CategoryMenuClickListener2 implements View.OnClickListener {
    final CategoryMenuController controller;

    private final MainViewHandler handler;

    CategoryMenuClickListener2(CategoryMenuController controller, MainViewHandler handler) {
        this.controller = controller;
        this.handler = handler;
    }

    @Override
    public void onClick(View v) {
        // Clicks that arrive while an icon rotation is running are dropped, so an open or close
        // cannot start mid-animation.
        if (controller.animating)
            return;

        if (controller.categoryMenuFragment == null) {
            // The second container is chosen only when the indicator exists and sits at zero
            // vertical translation.
            boolean secondLevel = (handler != null && handler.indicator != null && ViewHelper
                    .getTranslationY(handler.indicator) == 0.0F);
            controller.showCategoryMenu(handler.getCurrentCategory(), secondLevel);
            ClickTracker.track("click_details", "cate_pull", "");
        } else {
            controller.closeCategoryMenu();
        }
    }
}
