/*
 * Routes a click on a category label to the menu fragment's callback. It finds the row whose first
 * child is the clicked view, selects that category index, and then asks the callback to close the
 * menu.
 */
package com.baidu.dutube.fragment;

import android.view.View;
import android.view.ViewGroup;

class CategoryMenuClickListener implements View.OnClickListener {

    final CategoryMenuFragment menuFragment;

    CategoryMenuClickListener(final CategoryMenuFragment menuFragment) {
        this.menuFragment = menuFragment;
    }

    @Override
    public void onClick(View v) {
        // Clicks are ignored while no callback is registered.
        if (menuFragment.menuCallback == null) {
            return;
        }

        // Rows in categoryContainer are taken to line up with categories by index, with the label
        // as child 0 of each row.
        for (int i = 0; i < menuFragment.categories.size(); i++) {
            ViewGroup item = (ViewGroup)menuFragment.categoryContainer.getChildAt(i);
            View label = item.getChildAt(0);
            if (label == v) {
                menuFragment.menuCallback.onCategorySelected(i);
                menuFragment.menuCallback.onMenuClosed();
            }
        }
    }

}
