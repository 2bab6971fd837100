// Stand-in for the obfuscated animation back-port com.b.a.af (ValueAnimator); forwards to android.animation.ValueAnimator.
package com.b.a;

import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;

public class af extends a {

    af(ValueAnimator animator) {
        super(animator);
    }

    public static af b(int... values) {
        return new af(ValueAnimator.ofInt(values));
    }

    public static af b(float... values) {
        return new af(ValueAnimator.ofFloat(values));
    }

    public static af a(ac... values) {
        return new af(ValueAnimator.ofPropertyValuesHolder(ac.unwrap(values)));
    }

    public void a(final b listener) {
        final af owner = this;
        ((ValueAnimator) animator).addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                listener.a(owner);
            }
        });
    }

    public Object u() {
        return ((ValueAnimator) animator).getAnimatedValue();
    }

    // The platform offers no public call to clear every running animation; nothing to do here.
    public static void C() {
    }

    public void a(float... values) {
        ((ValueAnimator) animator).setFloatValues(values);
    }

    public long s() {
        return ((ValueAnimator) animator).getCurrentPlayTime();
    }

    public void x() {
        ((ValueAnimator) animator).removeAllUpdateListeners();
    }

    public void a(int count) {
        ((ValueAnimator) animator).setRepeatCount(count);
    }

    public void b(int mode) {
        ((ValueAnimator) animator).setRepeatMode(mode);
    }

    public interface b {
        void a(af animator);
    }
}
