package com.baidu.dutube.animation;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;

import com.b.a.ac;
import com.b.a.m;

public class ObjectAnimation extends ValueAnimation
{
    public static ObjectAnimation ofInt(Object target, String propertyName, int... values)
    {
        ObjectAnimation animator = new ObjectAnimation();

        if (USE_NATIVE_ANIMATOR)
        {
            animator.animator = ObjectAnimator.ofInt(target, propertyName, values);
        }
        else
        {
            animator.nativeAnimator = m.a(target, propertyName, values);
        }

        return animator;
    }

    public static ObjectAnimation ofFloat(Object target, String propertyName, float... values)
    {
        ObjectAnimation animator = new ObjectAnimation();

        if (USE_NATIVE_ANIMATOR)
        {
            animator.animator = ObjectAnimator.ofFloat(target, propertyName, values);
        }
        else
        {
            animator.nativeAnimator = m.a(target, propertyName, values);
        }

        return animator;
    }

    public static ObjectAnimation ofPropertyValuesHolder(Object target, PropertyHolder... values)
    {
        ObjectAnimation animator = new ObjectAnimation();

        if (USE_NATIVE_ANIMATOR)
        {
            PropertyValuesHolder[] values2 = new PropertyValuesHolder[values.length];

            int i = 0;
            for (PropertyHolder item : values)
            {
                values2[i++] = item.nativeHolder;
            }

            animator.animator = ObjectAnimator.ofPropertyValuesHolder(target, values2);
        }
        else
        {
            ac[] values2 = new ac[values.length];

            int i = 0;
            for (PropertyHolder item : values)
            {
                values2[i++] = item.compatHolder;
            }

            animator.nativeAnimator = m.a(target, values2);
        }

        return animator;
    }

    public void setTarget(Object target)
    {
        if (USE_NATIVE_ANIMATOR)
        {
            animator.setTarget(target);
        }
        else
        {
            nativeAnimator.a(target);
        }
    }

    public void setPropertyName(String propertyName)
    {
        if (USE_NATIVE_ANIMATOR)
        {
            ((ObjectAnimator) animator).setPropertyName(propertyName);
        }
        else
        {
            ((m) nativeAnimator).a(propertyName);
        }
    }
}
