/*
 * Groups several animations into one, backed by a platform AnimatorSet when USE_NATIVE_ANIMATOR is
 * true and by a NineOldAndroids AnimatorSet otherwise. Only the field matching that flag is
 * created, and every method dispatches to it. playTogether, playSequentially and the Builder
 * returned by play() pass on the children's animators of the same kind, which lines up because
 * every BaseAnimator reads the same static flag. Timing calls such as withDuration, setStartDelay
 * and setInterpolator act on the set as a whole, and start, cancel and end drive all children
 * through it.
 */
package com.baidu.dutube.animation;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.view.animation.Interpolator;


public class AnimationSet extends BaseAnimator
{
    public AnimationSet()
    {
        if (USE_NATIVE_ANIMATOR)
        {
            animator = new AnimatorSet();
        }
        else
        {
            compatAnimator = new com.nineoldandroids.animation.AnimatorSet();
        }
    }

    public void playTogether(BaseAnimator... items)
    {
        if (USE_NATIVE_ANIMATOR)
        {
            // Each child's native animator is copied in argument order; an empty argument list
            // yields an empty array.
            Animator[] animators = new Animator[items.length];

            int i = 0;
            for (BaseAnimator item : items)
            {
                animators[i++] = item.animator;
            }

            ((AnimatorSet) animator).playTogether(animators);
        }
        else
        {
            com.nineoldandroids.animation.Animator[] animators = new com.nineoldandroids.animation.Animator[items.length];

            int i = 0;
            for (BaseAnimator item : items)
            {
                animators[i++] = item.compatAnimator;
            }

            ((com.nineoldandroids.animation.AnimatorSet) compatAnimator).playTogether(animators);
        }
    }

    public void playSequentially(BaseAnimator... items)
    {
        if (USE_NATIVE_ANIMATOR)
        {
            // Same unwrapping as playTogether; here the array order is the order in which the
            // children run, one after another.
            Animator[] animators = new Animator[items.length];

            int i = 0;
            for (BaseAnimator item : items)
            {
                animators[i++] = item.animator;
            }

            ((AnimatorSet) animator).playSequentially(animators);
        }
        else
        {
            com.nineoldandroids.animation.Animator[] animators = new com.nineoldandroids.animation.Animator[items.length];

            int i = 0;
            for (BaseAnimator item : items)
            {
                animators[i++] = item.compatAnimator;
            }

            ((com.nineoldandroids.animation.AnimatorSet) compatAnimator).playSequentially(animators);
        }
    }

    /**
     * On an AnimatorSet the target is handed on to its child animations rather than used by the
     * set itself.
     */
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

    /**
     * Returns null for a null animation, so a chained call such as play(null).with(x) fails with a
     * NullPointerException; check the argument first when it may be null.
     */
    public Builder play(ValueAnimation animation)
    {
        return animation != null ? new Builder(animation) : null;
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
     * Non-static inner class: its constructor reaches the enclosing set's animator, so every
     * relation recorded here belongs to the set that created the Builder. with, before and after
     * return this for chaining; for example, play(a).with(b).before(c) runs a and b together, then
     * c.
     */
    public class Builder
    {
        AnimatorSet.Builder animatorBuilder;

        com.nineoldandroids.animation.AnimatorSet.Builder compatBuilder;

        public Builder(BaseAnimator animation)
        {
            if (USE_NATIVE_ANIMATOR)
            {
                animatorBuilder = ((AnimatorSet) animator).play(animation.animator);
            }
            else
            {
                compatBuilder = ((com.nineoldandroids.animation.AnimatorSet) compatAnimator).play(animation.compatAnimator);
            }
        }

        public Builder with(BaseAnimator animation)
        {
            if (USE_NATIVE_ANIMATOR)
            {
                animatorBuilder.with(animation.animator);
            }
            else
            {
                compatBuilder.with(animation.compatAnimator);
            }

            return this;
        }

        public Builder before(BaseAnimator animation)
        {
            if (USE_NATIVE_ANIMATOR)
            {
                animatorBuilder.before(animation.animator);
            }
            else
            {
                compatBuilder.before(animation.compatAnimator);
            }

            return this;
        }

        public Builder after(BaseAnimator animation)
        {
            if (USE_NATIVE_ANIMATOR)
            {
                animatorBuilder.after(animation.animator);
            }
            else
            {
                compatBuilder.after(animation.compatAnimator);
            }

            return this;
        }

        /**
         * Uses the backend Builder's after(long), which makes the play() animation start delay
         * milliseconds after the set starts, rather than after another animation.
         */
        public Builder delay(long delay)
        {
            if (USE_NATIVE_ANIMATOR)
            {
                animatorBuilder.after(delay);
            }
            else
            {
                compatBuilder.after(delay);
            }

            return this;
        }
    }

    /**
     * On an AnimatorSet the duration is applied to each child, overriding the children's own
     * durations; returns this so it can be chained after the constructor.
     */
    public AnimationSet withDuration(long duration)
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

    /**
     * Fulfils BaseAnimator's contract by delegating, so both names behave the same.
     */
    @Override
    public BaseAnimator setDuration(long duration)
    {
        return withDuration(duration);
    }
}
