// Stand-in for the obfuscated animation back-port com.b.a.a (Animator); forwards to android.animation.Animator.
package com.b.a;

import android.animation.Animator;
import android.view.animation.Interpolator;

public abstract class a {

    final Animator animator;

    a(Animator animator) {
        this.animator = animator;
    }

    public void a() {
        animator.start();
    }

    public void b() {
        animator.cancel();
    }

    public void c() {
        animator.end();
    }

    public void a(long delay) {
        animator.setStartDelay(delay);
    }

    public a b(long duration) {
        animator.setDuration(duration);
        return this;
    }

    public void a(Interpolator interpolator) {
        animator.setInterpolator(interpolator);
    }

    public void a(Object target) {
        animator.setTarget(target);
    }

    // The platform calls onAnimationEnd after onAnimationCancel too, so c() also follows a cancel.
    public void a(final a_2 listener) {
        final a owner = this;
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                listener.a(owner);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                listener.b(owner);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                listener.c(owner);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                listener.d(owner);
            }
        });
    }

    public interface a_2 {
        void a(a animator);

        void b(a animator);

        void c(a animator);

        void d(a animator);
    }
}
