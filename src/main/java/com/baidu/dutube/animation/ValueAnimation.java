package com.baidu.dutube.animation;

import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.view.animation.Interpolator;

import com.b.a.ac;
import com.b.a.af;

import java.lang.reflect.InvocationTargetException;

public class ValueAnimation extends BaseAnimator
{
    public static interface UpdateListener
    {
        public void onUpdate(ValueAnimation animation);
    }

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
            animator.animator = ValueAnimator.ofInt(values);
        }
        else
        {
            animator.nativeAnimator = af.b(values);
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
            animator.nativeAnimator = af.b(values);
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
            animator.animator = ValueAnimator.ofPropertyValuesHolder(values2);
        }
        else
        {
            ac[] values2 = new ac[values.length];

            int i = 0;
            for (PropertyHolder item : values)
            {
                values2[i++] = item.compatHolder;
            }

            animator.nativeAnimator = af.a(values2);
        }

        return animator;
    }

    public void addUpdateListener(UpdateListener listener)
    {
        if (USE_NATIVE_ANIMATOR)
        {
            ((ValueAnimator) animator).addUpdateListener(new UpdateListenerWrapper(this, listener));
        }
        else
        {
            ((af) nativeAnimator).a(new ViewListenerWrapper(this, listener));
        }
    }

    public Object getAnimatedValue()
    {
        return USE_NATIVE_ANIMATOR ? ((ValueAnimator) animator).getAnimatedValue()
                : ((af) nativeAnimator).u();
    }

    public static void clearAll()
    {
        if (USE_NATIVE_ANIMATOR)
        {
            try
            {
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
            af.C();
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
            ((af) nativeAnimator).a(values);
        }
    }

    public long getCurrentPlayTime()
    {
        return USE_NATIVE_ANIMATOR ? ((ValueAnimator) animator).getCurrentPlayTime()
                : ((af) nativeAnimator).s();
    }

    public void removeAllUpdateListeners()
    {
        if (USE_NATIVE_ANIMATOR)
        {
            ((ValueAnimator) animator).removeAllUpdateListeners();
        }
        else
        {
            ((af) nativeAnimator).x();
        }
    }

    public ValueAnimation withDuration(long duration)
    {
        if (USE_NATIVE_ANIMATOR)
        {
            animator.setDuration(duration);
        }
        else
        {
            nativeAnimator.b(duration);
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
            nativeAnimator.a(interpolator);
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
            nativeAnimator.a();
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
            nativeAnimator.a(delay);
        }
    }

    public void setRepeatCount(int repeat)
    {
        if (USE_NATIVE_ANIMATOR)
        {
            ((ValueAnimator) animator).setRepeatCount(repeat);
        }
        else
        {
            ((af) nativeAnimator).a(repeat);
        }
    }

    public void setRepeatMode(int repeatMode)
    {
        if (USE_NATIVE_ANIMATOR)
        {
            ((ValueAnimator) animator).setRepeatMode(repeatMode);
        }
        else
        {
            ((af) nativeAnimator).b(repeatMode);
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
            nativeAnimator.b();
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
            nativeAnimator.c();
        }
    }

    @Override
    public BaseAnimator setDuration(long duration)
    {
        return withDuration(duration);
    }
}
