/*
 * Animates plain values over time, wrapping a platform ValueAnimator or a NineOldAndroids one
 * according to USE_NATIVE_ANIMATOR. Instances come from the static factories, since the
 * constructor is protected and the backend field is set only there. A caller creates one, sets
 * duration, interpolator, delay and repeat, attaches update listeners that read getAnimatedValue,
 * and then calls start. The cast-based methods assume the backend holds a ValueAnimator, which is
 * true for every factory here and for ObjectAnimation.
 */
package com.baidu.dutube.animation;

import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.view.animation.Interpolator;


import java.lang.reflect.InvocationTargetException;

public class ValueAnimation extends BaseAnimator
{
    /**
     * Receives the wrapper on each frame, so it can read getAnimatedValue without touching the
     * backend type.
     */
    public static interface UpdateListener
    {
        public void onUpdate(ValueAnimation animation);
    }

    /**
     * Passed unchanged to setRepeatCount and setRepeatMode, so they carry the same values as
     * ValueAnimator.INFINITE, RESTART and REVERSE in both backends.
     */
    public final static int INFINITE = -1;
    public final static int RESTART = 1;
    public final static int REVERSE = 2;

    protected ValueAnimation()
    {
    }

    public static ValueAnimation ofInt(int... values)
    {
        ValueAnimation animator = new ValueAnimation();
        if (USE_NATIVE_ANIMATOR)
        {
            // ofInt(0, 100) animates from 0 to 100, and getAnimatedValue then returns an Integer,
            // while ofFloat yields a Float.
            animator.animator = ValueAnimator.ofInt(values);
        }
        else
        {
            animator.compatAnimator = com.nineoldandroids.animation.ValueAnimator.ofInt(values);
        }

        return animator;
    }

    public static ValueAnimation ofFloat(float... values)
    {
        ValueAnimation animator = new ValueAnimation();
        if (USE_NATIVE_ANIMATOR)
        {
            animator.animator = ValueAnimator.ofFloat(values);
        }
        else
        {
            animator.compatAnimator = com.nineoldandroids.animation.ValueAnimator.ofFloat(values);
        }

        return animator;
    }

    public static ValueAnimation ofPropertyValuesHolder(PropertyHolder... values)
    {
        ValueAnimation animator = new ValueAnimation();

        if (USE_NATIVE_ANIMATOR)
        {
            PropertyValuesHolder[] values2 = new PropertyValuesHolder[values.length];

            int i = 0;
            for (PropertyHolder item : values)
            {
                values2[i++] = item.nativeHolder;
            }
            // With several holders, getAnimatedValue() returns the value of the first one.
            animator.animator = ValueAnimator.ofPropertyValuesHolder(values2);
        }
        else
        {
            com.nineoldandroids.animation.PropertyValuesHolder[] values2 = new com.nineoldandroids.animation.PropertyValuesHolder[values.length];

            int i = 0;
            for (PropertyHolder item : values)
            {
                values2[i++] = item.compatHolder;
            }

            animator.compatAnimator = com.nineoldandroids.animation.ValueAnimator.ofPropertyValuesHolder(values2);
        }

        return animator;
    }

    /**
     * Native and compat listeners need separate adapters because the two libraries declare
     * different AnimatorUpdateListener interfaces; each adapter gets this wrapper and the
     * listener.
     */
    public void addUpdateListener(UpdateListener listener)
    {
        if (USE_NATIVE_ANIMATOR)
        {
            ((ValueAnimator) animator).addUpdateListener(new UpdateListenerWrapper(this, listener));
        }
        else
        {
            ((com.nineoldandroids.animation.ValueAnimator) compatAnimator).addUpdateListener(new ViewListenerWrapper(this, listener));
        }
    }

    public Object getAnimatedValue()
    {
        return USE_NATIVE_ANIMATOR ? ((ValueAnimator) animator).getAnimatedValue()
                : ((com.nineoldandroids.animation.ValueAnimator) compatAnimator).getAnimatedValue();
    }

    public static void clearAll()
    {
        if (USE_NATIVE_ANIMATOR)
        {
            try
            {
                // The platform method is looked up by reflection and invoked as a static method
                // with a null receiver. If it is not public on this platform, getMethod throws
                // NoSuchMethodException and the call does nothing; other reflection failures are
                // only printed.
                ValueAnimator.class.getMethod("clearAllAnimations").invoke(null);
            }
            catch (NoSuchMethodException e)
            {
                /* 方法不存在时忽略 */
            }
            catch (IllegalAccessException e)
            {
                e.printStackTrace();
            }
            catch (IllegalArgumentException e)
            {
                e.printStackTrace();
            }
            catch (InvocationTargetException e)
            {
                e.printStackTrace();
            }
        }
        else
        {
            com.nineoldandroids.animation.ValueAnimator.clearAllAnimations();
        }
    }

    public void setFloatValues(float... values)
    {
        if (USE_NATIVE_ANIMATOR)
        {
            ((ValueAnimator) animator).setFloatValues(values);
        }
        else
        {
            ((com.nineoldandroids.animation.ValueAnimator) compatAnimator).setFloatValues(values);
        }
    }

    /**
     * Milliseconds elapsed since the animation started, as reported by the backend.
     */
    public long getCurrentPlayTime()
    {
        return USE_NATIVE_ANIMATOR ? ((ValueAnimator) animator).getCurrentPlayTime()
                : ((com.nineoldandroids.animation.ValueAnimator) compatAnimator).getCurrentPlayTime();
    }

    public void removeAllUpdateListeners()
    {
        if (USE_NATIVE_ANIMATOR)
        {
            ((ValueAnimator) animator).removeAllUpdateListeners();
        }
        else
        {
            ((com.nineoldandroids.animation.ValueAnimator) compatAnimator).removeAllUpdateListeners();
        }
    }

    /**
     * Returns this so a duration can be chained onto a factory call, e.g.
     * ValueAnimation.ofFloat(0f, 1f).withDuration(300).
     */
    public ValueAnimation withDuration(long duration)
    {
        if (USE_NATIVE_ANIMATOR)
        {
            animator.setDuration(duration);
        }
        else
        {
            compatAnimator.setDuration(duration);
        }

        return this;
    }

    @Override
    public void setInterpolator(Interpolator interpolator)
    {
        if (USE_NATIVE_ANIMATOR)
        {
            animator.setInterpolator(interpolator);
        }
        else
        {
            compatAnimator.setInterpolator(interpolator);
        }
    }

    @Override
    public void start()
    {
        if (USE_NATIVE_ANIMATOR)
        {
            animator.start();
        }
        else
        {
            compatAnimator.start();
        }
    }
    
    @Override
    public void setStartDelay(long delay)
    {
        if (USE_NATIVE_ANIMATOR)
        {
            animator.setStartDelay(delay);
        }
        else
        {
            compatAnimator.setStartDelay(delay);
        }
    }

    /**
     * Pass INFINITE (-1) to repeat forever; a count of 2 runs the animation three times in total.
     */
    public void setRepeatCount(int repeat)
    {
        if (USE_NATIVE_ANIMATOR)
        {
            ((ValueAnimator) animator).setRepeatCount(repeat);
        }
        else
        {
            ((com.nineoldandroids.animation.ValueAnimator) compatAnimator).setRepeatCount(repeat);
        }
    }

    /**
     * RESTART replays from the first value, and REVERSE plays back from the last value on
     * alternate repeats; either has effect only when the repeat count is positive or INFINITE.
     */
    public void setRepeatMode(int repeatMode)
    {
        if (USE_NATIVE_ANIMATOR)
        {
            ((ValueAnimator) animator).setRepeatMode(repeatMode);
        }
        else
        {
            ((com.nineoldandroids.animation.ValueAnimator) compatAnimator).setRepeatMode(repeatMode);
        }
    }

    @Override
    public void cancel()
    {
        if (USE_NATIVE_ANIMATOR)
        {
            animator.cancel();
        }
        else
        {
            compatAnimator.cancel();
        }
    }

    @Override
    public void end()
    {
        if (USE_NATIVE_ANIMATOR)
        {
            animator.end();
        }
        else
        {
            compatAnimator.end();
        }
    }

    /**
     * Delegates to withDuration, so both names behave the same.
     */
    @Override
    public BaseAnimator setDuration(long duration)
    {
        return withDuration(duration);
    }
}
