/*
 * Reads tab-layout settings from XML attributes and normalizes each one through its setter, so the
 * stored values stay within the supported set. The constructor recycles the TypedArray in finally,
 * and the getters return the normalized values.
 */
package com.baidu.dutube.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;

class LayoutConfiguration {
    private int orientation = LinearLayout.HORIZONTAL;
    private boolean measureAll = false;
    private float weightSum = 0.0f;
    private int gravity = Gravity.LEFT | Gravity.TOP;

    private int mode = FixedIndicatorView.MODE_EQUAL; // 0：均分；1：weight + wrap_content

    public LayoutConfiguration(Context context, AttributeSet attributeSet) {
        TypedArray typedArray = context.obtainStyledAttributes(attributeSet,
                com.baidu.common.R.styleable.LayoutConfiguration);
        // Each value goes through its setter, so XML input gets the same normalization as later
        // calls.
        try {
            setOrientation(typedArray.getInteger(com.baidu.common.R.styleable.LayoutConfiguration_android_orientation, LinearLayout.HORIZONTAL));
            setMeasureAll(typedArray.getBoolean(com.baidu.common.R.styleable.LayoutConfiguration_measureAll, false));
            setWeightSum(typedArray.getFloat(com.baidu.common.R.styleable.LayoutConfiguration_tabWeightSum, 0));
            setGravity(typedArray.getInteger(com.baidu.common.R.styleable.LayoutConfiguration_android_gravity, Gravity.NO_GRAVITY));
            setMode(typedArray.getInteger(com.baidu.common.R.styleable.LayoutConfiguration_indicatorMode, 0));
        } finally {
            typedArray.recycle();
        }
    }

    /**
     * @return the orientation
     */
    public int getOrientation() {
        return orientation;
    }

    /**
     * @param orientation the orientation to set
     */
    public void setOrientation(int orientation) {
        // Any value other than VERTICAL, including unknown ones, is stored as HORIZONTAL.
        if (orientation == LinearLayout.VERTICAL) {
            this.orientation = orientation;
        } else {
            this.orientation = LinearLayout.HORIZONTAL;
        }
    }

    /**
     * @return the measureAll
     */
    public boolean isMeasureAll() {
        return measureAll;
    }

    /**
     * @param measureAll the measureAll to set
     */
    public void setMeasureAll(boolean measureAll) {
        this.measureAll = measureAll;
    }

    /**
     * @return the weightSum
     */
    public float getWeightSum() {
        return weightSum;
    }

    /**
     * @param weightSum the weightSum to set
     */
    public void setWeightSum(float weightSum) {
        // Negative sums are clamped, so -1 is stored as 0.
        this.weightSum = Math.max(0.0f, weightSum);
    }

    /**
     * @return the gravity
     */
    public int getGravity() {
        return gravity;
    }

    /**
     * @param gravity the gravity to set
     */
    public void setGravity(int gravity) {
        // in case the desired values were 0
        if ((gravity & Gravity.HORIZONTAL_GRAVITY_MASK) == 0) {
            gravity |= Gravity.LEFT;
        }
        if ((gravity & Gravity.VERTICAL_GRAVITY_MASK) == 0) {
            gravity |= Gravity.TOP;
        }

        // Missing axes are filled in: the default NO_GRAVITY ends as LEFT|TOP, and
        // CENTER_HORIZONTAL alone ends as CENTER_HORIZONTAL|TOP.
        this.gravity = gravity;
    }

    /**
     * @return the mode
     */
    public int getMode() {
        return mode;
    }

    /**
     * @param mode the mode to set
     */
    public void setMode(int mode) {
        // Only MODE_WRAP_WEIGHTED is kept; MODE_WRAP and any other value fall back to MODE_EQUAL.
        if (mode == FixedIndicatorView.MODE_WRAP_WEIGHTED) {
            this.mode = mode;
        } else {
            this.mode = FixedIndicatorView.MODE_EQUAL;
        }
    }
}
