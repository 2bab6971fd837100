/*
 * Applies one animated offset to the header views. The title is shifted up by baseOffset, and the
 * view pager is pushed below by baseOffset plus extraOffset.
 */
package com.baidu.dutube.fragment;

import com.nineoldandroids.view.ViewHelper;
import com.baidu.dutube.animation.ValueAnimation;

class ViewFloatOffsetUpdateListener implements ValueAnimation.UpdateListener {
    final MainViewHandler handler;

    private final int baseOffset;
    private final float extraOffset;

    ViewFloatOffsetUpdateListener(MainViewHandler handler, int baseOffset, float extraOffset) {
        this.handler = handler;
        this.baseOffset = baseOffset;
        this.extraOffset = extraOffset;
    }

    @Override
    public void onUpdate(ValueAnimation animation) {
        // The animation must produce Integer values, or this cast throws ClassCastException.
        int currentOffset = (Integer) animation.getAnimatedValue();

        ViewHelper.setTranslationY(this.handler.title, -this.baseOffset + currentOffset);
        ViewHelper.setTranslationY(this.handler.categoryMenu, currentOffset);
        ViewHelper.setTranslationY(this.handler.indicator, currentOffset);
        ViewHelper.setTranslationY(this.handler.menuView, currentOffset);
        ViewHelper.setTranslationY(this.handler.separator, currentOffset);

        // With baseOffset 100, extraOffset 8.5 and value 30: the title is at -70, the four bar
        // views are at 30, and the pager is at 138.5.
        ViewHelper.setTranslationY(this.handler.viewPager, currentOffset + this.baseOffset + this.extraOffset);
    }
}
