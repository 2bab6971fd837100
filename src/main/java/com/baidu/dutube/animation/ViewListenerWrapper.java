/*
 * Adapts the NineOldAndroids update callback to ValueAnimation.UpdateListener, passing the wrapper
 * rather than the raw animator so the listener reads values through getAnimatedValue.
 */
package com.baidu.dutube.animation;

import com.nineoldandroids.animation.ValueAnimator;

class ViewListenerWrapper implements ValueAnimator.AnimatorUpdateListener
{
    private final ValueAnimation.UpdateListener listener;
    final ValueAnimation animation;

    ViewListenerWrapper(ValueAnimation animation, ValueAnimation.UpdateListener listener)
    {
        this.animation = animation;
        this.listener = listener;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animator)
    {
        listener.onUpdate(animation);
    }
}
