/*
 * Builds property animations on a target object through static factories. Each factory creates the
 * wrapper and fills the backend chosen by USE_NATIVE_ANIMATOR with an ObjectAnimator for the given
 * property name and values. ofPropertyValuesHolder unwraps PropertyHolder objects, which pick
 * their backend from the same DeviceCompat check, so the holder field read here is the one that
 * was filled. setTarget and setPropertyName change the wrapped animator after creation; timing,
 * listeners and start come from ValueAnimation.
 */
package com.baidu.dutube.animation;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;


public class ObjectAnimation extends ValueAnimation
{
    public static ObjectAnimation ofInt(Object target, String propertyName, int... values)
    {
        ObjectAnimation animator = new ObjectAnimation();

        if (USE_NATIVE_ANIMATOR)
        {
            // The animator drives the named property through its setter; for example, ofInt(view,
            // "scrollY", 0, 200) calls setScrollY with values running from 0 to 200.
            animator.animator = ObjectAnimator.ofInt(target, propertyName, values);
        }
        else
        {
            animator.compatAnimator = com.nineoldandroids.animation.ObjectAnimator.ofInt(target, propertyName, values);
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
            animator.compatAnimator = com.nineoldandroids.animation.ObjectAnimator.ofFloat(target, propertyName, values);
        }

        return animator;
    }

    public static ObjectAnimation ofPropertyValuesHolder(Object target, PropertyHolder... values)
    {
        ObjectAnimation animator = new ObjectAnimation();

        if (USE_NATIVE_ANIMATOR)
        {
            // Holders are copied in argument order into an array of the platform type.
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
            com.nineoldandroids.animation.PropertyValuesHolder[] values2 = new com.nineoldandroids.animation.PropertyValuesHolder[values.length];

            int i = 0;
            for (PropertyHolder item : values)
            {
                values2[i++] = item.compatHolder;
            }

            animator.compatAnimator = com.nineoldandroids.animation.ObjectAnimator.ofPropertyValuesHolder(target, values2);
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
            compatAnimator.setTarget(target);
        }
    }

    public void setPropertyName(String propertyName)
    {
        // The casts assume the animator was built by one of the factories above, each of which
        // creates an ObjectAnimator.
        if (USE_NATIVE_ANIMATOR)
        {
            ((ObjectAnimator) animator).setPropertyName(propertyName);
        }
        else
        {
            ((com.nineoldandroids.animation.ObjectAnimator) compatAnimator).setPropertyName(propertyName);
        }
    }
}
