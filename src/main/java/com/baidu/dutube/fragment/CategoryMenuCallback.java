/*
 * Receives the category menu fragment's callbacks and updates the shared CategoryMenuController
 * state. It clears the animating flag when the show animation ends. On close or on a category
 * choice, it rotates the menu icon back and drops or removes the menu fragment.
 */
package com.baidu.dutube.fragment;

import android.support.v4.app.FragmentTransaction;

import com.baidu.musicplusvideos.R;

class CategoryMenuCallback implements CategoryMenuFragment.MenuListener {
    final CategoryMenuController controller;

    CategoryMenuCallback(CategoryMenuController controller) {
        this.controller = controller;
    }

    @Override
    public void onShowAnimationEnd() {
        // Lets menu button clicks through again once the menu has finished sliding in.
        controller.animating = false;
    }

    @Override
    public void onShowAnimationStart() {
    }

    @Override
    public void onHideAnimationStart() {
    }

    @Override
    public void onHideAnimationEnd() {
    }

    @Override
    public void onMenuClosed() {
        controller.categoryMenuFragment = null;
        controller.resetIconRotation();
    }

    @Override
    public void onCategorySelected(final int index) {
        // The fragment may already be null at this point. When it is not, it is removed with the
        // same slide animations it was added with.
        if (controller.categoryMenuFragment != null) {
            controller.resetIconRotation();

            FragmentTransaction ft = controller.activity.getSupportFragmentManager().beginTransaction();
            ft.setCustomAnimations(R.anim.sliding_in_from_top, R.anim.sliding_out_to_top);
            ft.remove(controller.categoryMenuFragment).commit();
        }

        // If the menu edited the categories, the page switch is deferred: the index is sent as the
        // message code to the controller's handler 300 ms later, the same length as the icon
        // rotation. Otherwise the page is set at once.
        if (controller.categoryMenuFragment != null
                && controller.categoryMenuFragment.categoriesChanged) {
            controller.handler.sendEmptyMessageDelayed(index, 300);
        } else {
            controller.viewHandler.setCategoryPage(index);
            controller.categoryMenuFragment = null;
        }
    }
}
