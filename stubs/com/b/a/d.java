// Stand-in for the obfuscated animation back-port com.b.a.d (AnimatorSet); forwards to android.animation.AnimatorSet.
package com.b.a;

import android.animation.Animator;
import android.animation.AnimatorSet;

public class d extends a {

    public d() {
        super(new AnimatorSet());
    }

    public void a(a... items) {
        ((AnimatorSet) animator).playTogether(unwrap(items));
    }

    public void b(a... items) {
        ((AnimatorSet) animator).playSequentially(unwrap(items));
    }

    public b a(a item) {
        return new b(((AnimatorSet) animator).play(item.animator));
    }

    private static Animator[] unwrap(a[] items) {
        Animator[] animators = new Animator[items.length];
        for (int i = 0; i < items.length; i++) {
            animators[i] = items[i].animator;
        }
        return animators;
    }

    public static class b {

        private final AnimatorSet.Builder builder;

        b(AnimatorSet.Builder builder) {
            this.builder = builder;
        }

        public b a(a item) {
            builder.with(item.animator);
            return this;
        }

        public b b(a item) {
            builder.before(item.animator);
            return this;
        }

        public b c(a item) {
            builder.after(item.animator);
            return this;
        }

        public b a(long delay) {
            builder.after(delay);
            return this;
        }
    }
}
