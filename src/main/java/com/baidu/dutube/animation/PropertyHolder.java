/*
 * Wraps a single property-and-values pair for either the platform or the NineOldAndroids animation
 * classes. It fills only the holder that matches USE_NATIVE_ANIMATOR, so ObjectAnimation and
 * ValueAnimation can unwrap it.
 */
package com.baidu.dutube.animation;

import android.animation.PropertyValuesHolder;

import com.baidu.dutube.util.DeviceCompat;

public class PropertyHolder
{
    /**
     * Computed from the same DeviceCompat check as BaseAnimator's flag, so holders and animations
     * agree on the backend as long as that check gives the same answer each time.
     */
    final static boolean USE_NATIVE_ANIMATOR = DeviceCompat.isNativeAnimatorSupported();

    PropertyValuesHolder nativeHolder;

    com.nineoldandroids.animation.PropertyValuesHolder compatHolder;

    public static PropertyHolder ofInt(String propertyName, int... args)
    {
        PropertyHolder holder = new PropertyHolder();

        if (USE_NATIVE_ANIMATOR)
        {
            holder.nativeHolder = PropertyValuesHolder.ofInt(propertyName, args);
        }
        else
        {
            holder.compatHolder = com.nineoldandroids.animation.PropertyValuesHolder.ofInt(propertyName, args);
        }

        return holder;
    }

    public static PropertyHolder ofFloat(String propertyName, float... args)
    {
        PropertyHolder holder = new PropertyHolder();

        if (USE_NATIVE_ANIMATOR)
        {
            holder.nativeHolder = PropertyValuesHolder.ofFloat(propertyName, args);
        }
        else
        {
            holder.compatHolder = com.nineoldandroids.animation.PropertyValuesHolder.ofFloat(propertyName, args);
        }

        return holder;
    }
}
