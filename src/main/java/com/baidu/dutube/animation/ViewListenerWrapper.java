package com.baidu.dutube.animation;

import com.b.a.af;

class ViewListenerWrapper implements af.b
{
    private final ValueAnimation.UpdateListener listener;
    final ValueAnimation animation;

    ViewListenerWrapper(ValueAnimation animation, ValueAnimation.UpdateListener listener)
    {
        this.animation = animation;
        this.listener = listener;
    }

    @Override
    public void a(af animator)
    {
        listener.onUpdate(animation);
    }
}
