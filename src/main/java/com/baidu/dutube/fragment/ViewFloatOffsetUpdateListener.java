package com.baidu.dutube.fragment;

import com.b.c.a_2;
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
        int currentOffset = (Integer) animation.getAnimatedValue();

        a_2.l(this.handler.title, -this.baseOffset + currentOffset);
        a_2.l(this.handler.categoryMenu, currentOffset);
        a_2.l(this.handler.indicator, currentOffset);
        a_2.l(this.handler.menuView, currentOffset);
        a_2.l(this.handler.separator, currentOffset);

        a_2.l(this.handler.viewPager, currentOffset + this.baseOffset + this.extraOffset);
    }
}
