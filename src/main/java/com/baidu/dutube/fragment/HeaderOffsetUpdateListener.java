/*
 * Moves the title and moveLayout together on each animation frame, keeping the title offset above
 * by baseOffset.
 */
package com.baidu.dutube.fragment;

import com.nineoldandroids.view.ViewHelper;
import com.baidu.dutube.animation.ValueAnimation;

class HeaderOffsetUpdateListener implements ValueAnimation.UpdateListener {
    final MainViewHandler handler;

    private final int baseOffset;

    HeaderOffsetUpdateListener(MainViewHandler handler, int offset) {
        this.handler = handler;
        this.baseOffset = offset;
    }

    @Override
    public void onUpdate(ValueAnimation animation) {
        int currentOffset = (Integer) animation.getAnimatedValue();
        // The animated value must be an Integer. With baseOffset 100 and value 40, the title goes
        // to -60 and moveLayout to 40.
        ViewHelper.setTranslationY(this.handler.title, -this.baseOffset + currentOffset);
        ViewHelper.setTranslationY(this.handler.moveLayout, currentOffset);
    }
}
