/*
 * Draws a network-loaded image, then covers it with a rectangle filled by a vertical gradient that
 * runs from a light tint at the top to dark at the bottom. A pre-draw listener, registered only
 * while the view is attached, recomputes the rectangle and rebuilds the gradient shader from the
 * current measured size before each frame. onDraw paints that rectangle after the image. init
 * reads the styled attributes and prepares paints and text measurements; detaching removes the
 * listener and clears the image.
 */
package com.baidu.dutube.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;

import com.android.volley.toolbox.NetworkImageView;
import com.baidu.dutube.util.CategoryUtils.ThemeChangeListener;
import com.baidu.dutube.util.DensityUtils;

public class DutubePlayerView extends NetworkImageView implements ThemeChangeListener {
    private Bitmap bitmap;
    private String title;
    private int cornerRadius;
    private Rect clipRect;
    RectF bounds;
    private int progressColor;

    /**
     * Used to draw the duration.
     */
    private Paint timePaint;
    private Paint backgroundPaint;
    private Paint progressPaint;
    private float timeWidth;
    private float timeBaseline;
    private static final String TAG = "DutubePlayerView";
    private boolean showTime;

    public static final int SMALL_MARGIN = 2;
    public static final int LARGE_MARGIN = 5;
    public static final int SMALL_SPACING = 2, LARGE_SPACING = 5;
    private int paddingStart, paddingEnd;

    Paint rectPaint;
    private ViewTreeObserver.OnPreDrawListener preDrawListener;

    /**
     * Colors and stops for the shader built in the pre-draw listener. The instance initializer
     * sets only entries 0 and 3, so entries 1 and 2 stay 0, which is fully transparent, at stops
     * 0.2 and 0.4. Changes take effect at the next pre-draw.
     */
    public int[] gradientColors = new int[4];
    public int[] altGradientColors = new int[4];
    public float[] gradientStops = new float[] { 0.0f, 0.2f, 0.4f, 1.0f };


    {
        gradientColors[0] = 0x30FFFFFF;
        gradientColors[3] = 0xDD000000;
    }

    /**
     * When true the gradient rectangle covers the full height; otherwise it stops 5 pixels short
     * of the bottom.
     */
    boolean isFullScreen = false;

    public DutubePlayerView(Context context) {
        super(context);

        init(context, null);
    }

    public DutubePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(context, attrs);
    }

    public DutubePlayerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {

        TypedArray typedArray = getContext().obtainStyledAttributes(attrs,
                com.baidu.common.R.styleable.DutubePlayerView);
        showTime = typedArray.getBoolean(com.baidu.common.R.styleable.DutubePlayerView_showTime, false);
        boolean isSmallMode = typedArray.getBoolean(com.baidu.common.R.styleable.DutubePlayerView_smallMode, false);
        isFullScreen = typedArray.getBoolean(com.baidu.common.R.styleable.DutubePlayerView_fullScreen, false);

        typedArray.recycle();

        // Small mode uses 2dp for both values and large mode 5dp.
        paddingStart = DensityUtils.dpToPx(isSmallMode ? SMALL_MARGIN : LARGE_MARGIN);
        paddingEnd = DensityUtils.dpToPx(isSmallMode ? SMALL_SPACING : LARGE_SPACING);

        cornerRadius = DensityUtils.dpToPx(context, 2f);
        progressColor = Color.parseColor("#f9f9f9");

        backgroundPaint = new Paint();
        backgroundPaint.setAntiAlias(true);
        backgroundPaint.setDither(false);
        backgroundPaint.setColor(Color.parseColor("#88000000"));

        progressPaint = new Paint();
        progressPaint.setAntiAlias(true);
        progressPaint.setDither(false);
        progressPaint.setColor(progressColor);

        timePaint = new Paint();
        timePaint.setColor(Color.WHITE);
        timePaint.setTextSize(DensityUtils.dpToPx(context, 16f));
        // Width of a mm:ss duration string and its baseline offset from the top, both measured
        // once at the 16dp text size.
        timeWidth = timePaint.measureText("00:00");
        Paint.FontMetrics fontMetrics = timePaint.getFontMetrics();
        timeBaseline = (-fontMetrics.ascent + fontMetrics.leading);

        // layout listener, registered while attached: calculate view size after layout
        preDrawListener = new ViewTreeObserver.OnPreDrawListener() {
            // The listener is only added in onAttachedToWindow, after init has created rectPaint
            // below, so rectPaint already exists when this runs.
            public boolean onPreDraw() {
                int width = getMeasuredWidth();
                int height = getMeasuredHeight();
                float bottom = height;
                if (height > 0 && !isFullScreen) {
                    // The 5 is raw pixels: a 200px-high view gets a rectangle ending at 195,
                    // leaving a 5px strip uncovered; a height of 0 keeps bottom at 0.
                    bottom = height - 5;
                }

                bounds = new RectF(0, 0, width, bottom);
                // The shader spans exactly the rectangle's height, so the last color stop lands on
                // its bottom edge; CLAMP repeats the edge colors beyond it.
                rectPaint.setShader(new LinearGradient(0, 0, 0, bottom, gradientColors, gradientStops, Shader.TileMode.CLAMP));

                return true;
            }
        };

        rectPaint = new Paint();
        rectPaint.setAntiAlias(true);
        rectPaint.setDither(false);
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // super draws the image first so the gradient rectangle is painted on top of it.
        super.onDraw(canvas);

        drawProgress(canvas);
    }

    private void drawProgress(Canvas canvas) {
        canvas.save();

        // bounds is set by the pre-draw listener, which runs before each draw while the view is
        // attached.
        canvas.drawRect(bounds, rectPaint);

        canvas.restore();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registered on attach and removed on detach, so the tree observer stops calling this view
        // once it leaves the window.
        getViewTreeObserver().addOnPreDrawListener(preDrawListener);
    }


    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeOnPreDrawListener(preDrawListener);
        // Clears the displayed image, then recycles the bitmap field only when it is set and not
        // already recycled.
        setImageBitmap(null);
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
            bitmap = null;
        }
        super.onDetachedFromWindow();
    }

    @Override
    public void onThemeChanged() {
    }
}
