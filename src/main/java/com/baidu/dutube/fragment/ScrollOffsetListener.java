/*
 * Moves the title and the moving layout together while a value animation runs, shifting both up by
 * the animated integer.
 */
package com.baidu.dutube.fragment;

import com.baidu.dutube.animation.ValueAnimation;
import com.nineoldandroids.view.ViewHelper;

/**
 * 偏移更新监听
 */
class ScrollOffsetListener implements ValueAnimation.UpdateListener {
    final MainViewHandler owner;
    private final int offset;

    ScrollOffsetListener(MainViewHandler owner, int offset) {

        this.offset = offset;
        this.owner = owner;
    }

    @Override
    public void onUpdate(ValueAnimation animator) {

        int progress = (Integer) animator.getAnimatedValue();
        ViewHelper.setTranslationY(owner.title, -progress);
        // The layout starts from the fixed offset; with offset 200 and progress 50, title sits at
        // -50 and layout at 150.
        ViewHelper.setTranslationY(owner.moveLayout, offset - progress);
    }
}
