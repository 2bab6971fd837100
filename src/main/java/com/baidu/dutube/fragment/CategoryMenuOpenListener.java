/*
 * Clears the controller's animating flag when the opening icon rotation started by
 * showCategoryMenu ends.
 */
package com.baidu.dutube.fragment;

import com.nineoldandroids.animation.Animator;

class CategoryMenuOpenListener implements Animator.AnimatorListener {
    final CategoryMenuController controller;

    CategoryMenuOpenListener(CategoryMenuController controller) {
        this.controller = controller;
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        // Only the end event resets the flag; cancel, start and repeat do nothing.
        controller.animating = false;
    }

    @Override
    public void onAnimationStart(Animator animator) {
    }

    @Override
    public void onAnimationCancel(Animator animator) {
    }

    @Override
    public void onAnimationRepeat(Animator animator) {
    }
}
