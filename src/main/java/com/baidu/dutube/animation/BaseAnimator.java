/*
 * Common base for the animation wrappers. A subclass sets exactly one of animator or
 * compatAnimator, chosen by USE_NATIVE_ANIMATOR, and addListener adapts an AnimationListener to
 * whichever backend is in use.
 */
package com.baidu.dutube.animation;

import android.animation.Animator;
import android.view.animation.Interpolator;

import com.baidu.dutube.util.DeviceCompat;

public abstract class BaseAnimator
{
    /**
     * Evaluated once when the class loads, so the choice of backend is fixed for the life of the
     * process.
     */
    final static boolean USE_NATIVE_ANIMATOR = DeviceCompat.isNativeAnimatorSupported();

    Animator animator;
    com.nineoldandroids.animation.Animator compatAnimator;

    /**
     * Does nothing here; subclasses override it to forward to their backend.
     */
    public void start()
    {
    }

    public void cancel()
    {
    }

    public void end()
    {
    }

    public abstract BaseAnimator setDuration(long duration);

    public void addListener(AnimationListener listener)
    {
        if (USE_NATIVE_ANIMATOR)
        {
            animator.addListener(new AnimatorListenerWrapper(this, listener));
        }
        else
        {
            compatAnimator.addListener(new NineOldListenerWrapper(this, listener));
        }
    }

    public abstract void setStartDelay(long delay);

    public abstract void setInterpolator(Interpolator interpolator);

    public static interface AnimationListener
    {
        public void onStart(BaseAnimator animation);

        public void onEnd(BaseAnimator animation);

        public void onCancel(BaseAnimator animation);

        public void onRepeat(BaseAnimator animation);
    }
}
