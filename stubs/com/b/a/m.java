// Stand-in for the obfuscated animation back-port com.b.a.m (ObjectAnimator); forwards to android.animation.ObjectAnimator.
package com.b.a;

import android.animation.ObjectAnimator;

public class m extends af {

    m(ObjectAnimator animator) {
        super(animator);
    }

    public static m a(Object target, String propertyName, int... values) {
        return new m(ObjectAnimator.ofInt(target, propertyName, values));
    }

    public static m a(Object target, String propertyName, float... values) {
        return new m(ObjectAnimator.ofFloat(target, propertyName, values));
    }

    public static m a(Object target, ac... values) {
        return new m(ObjectAnimator.ofPropertyValuesHolder(target, ac.unwrap(values)));
    }

    public void a(String propertyName) {
        ((ObjectAnimator) animator).setPropertyName(propertyName);
    }

    public m a_(long duration) {
        animator.setDuration(duration);
        return this;
    }
}
