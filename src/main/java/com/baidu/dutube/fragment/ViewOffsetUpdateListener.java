/*
 * Slides the header up as the animated value grows. The title moves by the full value, while the
 * bars and pager start lowered by baseOffset, and the pager by extraOffset more.
 */
package com.baidu.dutube.fragment;

import com.nineoldandroids.view.ViewHelper;
import com.baidu.dutube.animation.ValueAnimation;

class ViewOffsetUpdateListener implements ValueAnimation.UpdateListener {
    final MainViewHandler handler;

    private final int baseOffset;
    private final int extraOffset;

    ViewOffsetUpdateListener(MainViewHandler handler, int baseOffset, int extraOffset) {
        this.handler = handler;
        this.baseOffset = baseOffset;
        this.extraOffset = extraOffset;
    }

    @Override
    public void onUpdate(ValueAnimation animation) {
        int currentOffset = (Integer) animation.getAnimatedValue();

        // With baseOffset 100, extraOffset 8 and value 30: the title is at -30, the bar views are
        // at 70, and the pager is at 78.
        ViewHelper.setTranslationY(this.handler.title, -currentOffset);
        ViewHelper.setTranslationY(this.handler.indicator, this.baseOffset - currentOffset);
        ViewHelper.setTranslationY(this.handler.categoryMenu, this.baseOffset - currentOffset);
        ViewHelper.setTranslationY(this.handler.menuView, this.baseOffset - currentOffset);
        ViewHelper.setTranslationY(this.handler.separator, this.baseOffset - currentOffset);

        // When the value reaches baseOffset, the bars reach 0 and the pager stays extraOffset
        // lower.
        ViewHelper.setTranslationY(this.handler.viewPager, this.baseOffset + this.extraOffset
                - currentOffset);
    }
}
