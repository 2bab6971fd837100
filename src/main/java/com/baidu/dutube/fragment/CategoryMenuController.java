/*
 * Runs the category menu's lifecycle. The menu button's listener calls showCategoryMenu or
 * closeCategoryMenu, which add or remove a CategoryMenuFragment with slide animations and rotate
 * the menu icon from 0 to 180 or from 180 to 360 degrees. The categoryMenuFragment field marks the
 * menu as open, and the animating flag blocks clicks while a rotation runs. Both fields are shared
 * with this package's listener and callback classes. Category edits made inside the menu are
 * applied later through delayed messages on the handler.
 */
package com.baidu.dutube.fragment;

import android.os.Handler;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;

import com.nineoldandroids.animation.ObjectAnimator;
import com.baidu.dutube.base.BaseFragmentActivity;
import com.baidu.dutube.data.entity.Category;
import com.baidu.dutube.core.ServiceLocator;
import com.baidu.musicplusvideos.R;

/**
 * 管理Category Menu的显示和关闭。
 * 
 */
public class CategoryMenuController {
    /**
     * Non-null while the menu is open; isCategoryMenuShown reads it, and the close paths set it
     * back to null.
     */
    CategoryMenuFragment categoryMenuFragment;
    MainViewHandler viewHandler;

    BaseFragmentActivity activity;
    /**
     * Set true when a rotation starts and cleared by the animator listeners or the callback's
     * onShowAnimationEnd; while it is true, button clicks are ignored.
     */
    boolean animating = false;

    private View menuIcon;
    /**
     * Receives delayed messages whose what is a category index, or -1 when the menu closes after
     * its categories changed.
     */
    Handler handler = new CategoryMenuHandler(this);

    public CategoryMenuController(MainViewHandler viewHandler, BaseFragmentActivity activity) {
        this.viewHandler = viewHandler;
        this.activity = activity;

        menuIcon = this.activity.findViewById(R.id.show_category_menu_icon);
        this.activity
                .findViewById(R.id.show_category_menu)
                .setOnClickListener(new CategoryMenuClickListener2(this, viewHandler));
    }

    final void showCategoryMenu(Category category, boolean secondLevel) {
        // Prevents a second menu fragment from being added while one is already open.
        if (categoryMenuFragment != null)
            return;

        animating = true;
        // Before opening, posts a PullUpdateEvent built with 0, marked not visible and pending, on
        // the event bus.
        MainViewHandler.PullUpdateEvent event = new MainViewHandler.PullUpdateEvent(0);
        event.visible = false;
        event.pending = true;
        ServiceLocator.getInstance().getEventBus().post(event);

        // Turns the icon half a turn in 300 ms; resetIconRotation continues from 180 to 360, so
        // each open-and-close pair ends on a full turn.
        final ObjectAnimator animator = ObjectAnimator.ofFloat(menuIcon, "rotation", new float[]{0.0F, 180.0F});
        animator.setDuration(300L);
        animator.addListener(new CategoryMenuOpenListener(this));
        animator.start();

        categoryMenuFragment = CategoryMenuFragment.newInstance(category);
        categoryMenuFragment.setMenuListener(new CategoryMenuCallback(this));

        FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
        ft.setCustomAnimations(R.anim.sliding_in_from_top, R.anim.sliding_out_to_top);
        // The secondLevel flag picks the alternative container; the fragment is tagged with its
        // class name.
        int id = secondLevel ? R.id.category_menu_container2 : R.id.category_menu_container;
        ft.add(id, categoryMenuFragment, CategoryMenuFragment.class.getName())
                .commit();
    }

    public void closeCategoryMenu() {
        if (categoryMenuFragment != null) {
            Log.d("catmenu", "closeCategoryMenuFragment--->");
            resetIconRotation();

            // Edited categories schedule a message with what -1, 300 ms later, instead of a
            // category index.
            if (categoryMenuFragment.categoriesChanged) {
                handler.sendEmptyMessageDelayed(-1, 300);
            }

            FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
            ft.setCustomAnimations(R.anim.sliding_in_from_top, R.anim.sliding_out_to_top);
            ft.remove(categoryMenuFragment).commit();
            // Cleared right after commit, so isCategoryMenuShown reports closed before the
            // slide-out finishes.
            categoryMenuFragment = null;
        }
    }

    final void resetIconRotation() {
        // Blocks clicks until CategoryMenuCloseListener clears the flag when this 300 ms rotation
        // ends.
        animating = true;
        final ObjectAnimator animator = ObjectAnimator.ofFloat(menuIcon, "rotation", new float[]{180.0F, 360.0F});
        animator.setDuration(300L);
        animator.addListener(new CategoryMenuCloseListener(this));
        animator.start();
    }

    public boolean isCategoryMenuShown() {
        return categoryMenuFragment != null;
    }

    public boolean isMenuVisible() {
        return isCategoryMenuShown();
    }

    public static class CategoryMenuMessage {
        public int what;

        public CategoryMenuMessage(int what) {
            this.what = what;
        }
    }
}
