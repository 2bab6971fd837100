/*
 * Shrinks the owner's content layout to baseHeight minus reduction as soon as the animation
 * starts. The end, cancel and repeat callbacks do nothing, so the new height stays set even if the
 * animation is cancelled.
 */
package com.baidu.dutube.fragment;

import android.widget.FrameLayout;

import com.baidu.dutube.animation.BaseAnimator;

/**
 * 收起面板的监听器
 */
class CollapsePanelListener implements BaseAnimator.AnimationListener {
    final MainViewHandler owner;
    private final int baseHeight;
    private final int reduction;

    CollapsePanelListener(MainViewHandler owner, int baseHeight, int reduction) {

        this.owner = owner;
        this.baseHeight = baseHeight;
        this.reduction = reduction;
    }

    @Override
    public void onStart(BaseAnimator baseAnimator) {

        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) owner.contentLayout.getLayoutParams();
        // For example, a base of 600 and a reduction of 200 gives 400. The cast assumes the layout
        // params are FrameLayout params; any other type throws ClassCastException.
        lp.height = baseHeight - reduction;
        owner.contentLayout.setLayoutParams(lp);
    }

    @Override
    public void onEnd(BaseAnimator baseAnimator) {

    }

    @Override
    public void onCancel(BaseAnimator baseAnimator) {

    }

    @Override
    public void onRepeat(BaseAnimator baseAnimator) {

    }
}
