package com.baidu.dutube.animation;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.view.animation.Interpolator;

import com.b.a.a;
import com.b.a.d;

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
            nativeAnimator = new d();
        }
    }

    public void playTogether(BaseAnimator... items)
    {
        if (USE_NATIVE_ANIMATOR)
        {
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
            a[] animators = new a[items.length];

            int i = 0;
            for (BaseAnimator item : items)
            {
                animators[i++] = item.nativeAnimator;
            }

            ((d) nativeAnimator).a(animators);
        }
    }

    public void playSequentially(BaseAnimator... items)
    {
        if (USE_NATIVE_ANIMATOR)
        {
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
            a[] animators = new a[items.length];

            int i = 0;
            for (BaseAnimator item : items)
            {
                animators[i++] = item.nativeAnimator;
            }

            ((d) nativeAnimator).b(animators);
        }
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

    public class Builder
    {
        AnimatorSet.Builder animatorBuilder;

        d.b nativeBuilder;

        public Builder(BaseAnimator animation)
        {
            if (USE_NATIVE_ANIMATOR)
            {
                animatorBuilder = ((AnimatorSet) animator).play(animation.animator);
            }
            else
            {
                nativeBuilder = ((d) nativeAnimator).a(animation.nativeAnimator);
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
                nativeBuilder.a(animation.nativeAnimator);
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
                nativeBuilder.b(animation.nativeAnimator);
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
                nativeBuilder.c(animation.nativeAnimator);
            }

            return this;
        }

        public Builder delay(long delay)
        {
            if (USE_NATIVE_ANIMATOR)
            {
                animatorBuilder.after(delay);
            }
            else
            {
                nativeBuilder.a(delay);
            }

            return this;
        }
    }

    public AnimationSet withDuration(long duration)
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
    public BaseAnimator setDuration(long duration)
    {
        return withDuration(duration);
    }
}
