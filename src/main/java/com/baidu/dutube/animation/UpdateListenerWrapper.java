/*
 * Relays each frame update of a platform ValueAnimator to a ValueAnimation.UpdateListener, passing
 * the ValueAnimation given at construction rather than the platform animator.
 */
package com.baidu.dutube.animation;

import android.animation.ValueAnimator;

class UpdateListenerWrapper implements ValueAnimator.AnimatorUpdateListener {
    final ValueAnimation animation;
    private final ValueAnimation.UpdateListener listener;

    UpdateListenerWrapper(ValueAnimation animation, ValueAnimation.UpdateListener listener) {
        this.animation = animation;
        this.listener = listener;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        listener.onUpdate(animation);
    }
}
