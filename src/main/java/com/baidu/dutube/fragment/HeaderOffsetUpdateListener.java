package com.baidu.dutube.fragment;

import com.b.c.a_2;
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
        a_2.l(this.handler.title, -this.baseOffset + currentOffset);
        a_2.l(this.handler.moveLayout, currentOffset);
    }
}
