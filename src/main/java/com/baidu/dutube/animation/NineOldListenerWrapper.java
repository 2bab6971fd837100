/*
 * Adapts a NineOldAndroids listener to BaseAnimator.AnimationListener, forwarding each of the four
 * callbacks and passing the wrapping BaseAnimator instead of the raw library animator.
 */
package com.baidu.dutube.animation;

import com.nineoldandroids.animation.Animator;

class NineOldListenerWrapper implements Animator.AnimatorListener {

    private final BaseAnimator.AnimationListener listener;
    final BaseAnimator animation;

    /**
     * The listener is dereferenced on every callback, so it must not be null.
     */
    NineOldListenerWrapper(BaseAnimator animation, BaseAnimator.AnimationListener listener) {
        this.animation = animation;
        this.listener = listener;
    }

    @Override
    public void onAnimationStart(Animator animator) {
        listener.onStart(animation);
    }

    @Override
    public void onAnimationRepeat(Animator animator) {
        listener.onRepeat(animation);
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        listener.onEnd(animation);
    }

    @Override
    public void onAnimationCancel(Animator animator) {
        listener.onCancel(animation);
    }
}
