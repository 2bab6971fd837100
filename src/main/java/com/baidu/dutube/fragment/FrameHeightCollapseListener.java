/*
 * Animation listener that acts only on start, shrinking the handler's contentLayout to the base
 * height minus the top, bottom and extra offsets; the other callbacks do nothing.
 */
package com.baidu.dutube.fragment;

import android.widget.FrameLayout;

import com.baidu.dutube.animation.BaseAnimator;

class FrameHeightCollapseListener implements BaseAnimator.AnimationListener {
    final MainViewHandler handler;

    private final int baseHeight;
    private final int topOffset;
    private final int bottomOffset;
    private final float extraOffset;

    FrameHeightCollapseListener(MainViewHandler handler, int baseHeight, int topOffset,
                                int bottomOffset, float extraOffset) {
        this.handler = handler;
        this.baseHeight = baseHeight;
        this.topOffset = topOffset;
        this.bottomOffset = bottomOffset;
        this.extraOffset = extraOffset;
    }

    @Override
    public void onCancel(BaseAnimator animation) {
    }

    @Override
    public void onEnd(BaseAnimator animation) {
    }

    @Override
    public void onRepeat(BaseAnimator animation) {
    }

    @Override
    public void onStart(BaseAnimator animation) {
        FrameLayout.LayoutParams param = (FrameLayout.LayoutParams) this.handler.contentLayout.getLayoutParams();
        // Computed in float because extraOffset is a float, then truncated: 1920 - 100 - 150 -
        // 50.5 = 1619.5 becomes 1619.
        param.height = (int) (this.baseHeight - this.topOffset - this.bottomOffset - this.extraOffset);
        this.handler.contentLayout.setLayoutParams(param);
    }
}
