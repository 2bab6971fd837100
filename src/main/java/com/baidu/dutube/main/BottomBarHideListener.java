/*
 * Drives the bottom bar's height from a ValueAnimation, one layout height per animation frame.
 */
package com.baidu.dutube.main;

import android.view.ViewGroup;

import com.baidu.dutube.animation.ValueAnimation;

class BottomBarHideListener implements ValueAnimation.UpdateListener {
    final MainActivity activity;

    BottomBarHideListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onUpdate(ValueAnimation animation) {
        ViewGroup.LayoutParams lp = activity.bottomBar.getLayoutParams();
        lp.height = (Integer) animation.getAnimatedValue();
        // The new height in the layout params has no visible effect until requestLayout runs.
        activity.bottomBar.requestLayout();
    }
}
