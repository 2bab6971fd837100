package com.baidu.dutube.fragment;

import com.b.c.a_2;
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

        a_2.l(this.handler.title, -currentOffset);
        a_2.l(this.handler.indicator, this.baseOffset - currentOffset);
        a_2.l(this.handler.categoryMenu, this.baseOffset - currentOffset);
        a_2.l(this.handler.menuView, this.baseOffset - currentOffset);
        a_2.l(this.handler.separator, this.baseOffset - currentOffset);

        a_2.l(this.handler.viewPager, this.baseOffset + this.extraOffset
                - currentOffset);
    }
}
