/*
 * Grows the owner's content layout to baseHeight plus extraHeight when the animation starts. The
 * end, cancel and repeat callbacks do nothing, so the height is already applied whether or not the
 * animation runs to the end.
 */
package com.baidu.dutube.fragment;

import android.widget.FrameLayout;

import com.baidu.dutube.animation.BaseAnimator;

/**
 * 展开面板的动画监听
 */
class ExpandPanelListener implements BaseAnimator.AnimationListener {
    private final int baseHeight;
    private final int extraHeight;
    final MainViewHandler owner;


    ExpandPanelListener(MainViewHandler owner, int baseHeight, int extraHeight) {

        this.owner = owner;
        this.baseHeight = baseHeight;
        this.extraHeight = extraHeight;
    }

    @Override
    public void onStart(BaseAnimator baseAnimator) {
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) (owner.contentLayout.getLayoutParams());
        // For example, a base of 400 plus an extra of 200 gives 600. The params must be
        // FrameLayout params or the cast above throws.
        lp.height = baseHeight + extraHeight;
        owner.contentLayout.setLayoutParams(lp);
    }

    @Override
    public void onCancel(BaseAnimator baseAnimator) {

    }

    @Override
    public void onEnd(BaseAnimator baseAnimator) {
    }

    @Override
    public void onRepeat(BaseAnimator baseAnimator) {

    }
}
