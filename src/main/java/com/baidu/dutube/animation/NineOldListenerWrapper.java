package com.baidu.dutube.animation;

import com.b.a.a;

class NineOldListenerWrapper implements a.a_2 {

    private final BaseAnimator.AnimationListener listener;
    final BaseAnimator animation;

    NineOldListenerWrapper(BaseAnimator animation, BaseAnimator.AnimationListener listener) {
        this.animation = animation;
        this.listener = listener;
    }

    @Override
    public void a(a animator) {
        listener.onStart(animation);
    }

    @Override
    public void b(a animator) {
        listener.onRepeat(animation);
    }

    @Override
    public void c(a animator) {
        listener.onEnd(animation);
    }

    @Override
    public void d(a animator) {
        listener.onCancel(animation);
    }
}
