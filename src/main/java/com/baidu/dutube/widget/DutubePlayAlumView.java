/*
 * Draws a bitmap stretched into the view's padded area and overlays a white one-line title at the
 * bottom, aligned left or right according to CategoryUtils.isRtl(). Setting the bitmap or the
 * title only stores the value and invalidates. onDraw paints both itself and does not call the
 * ImageView drawing. The drawing rectangle and view size come from a pre-draw listener registered
 * in init, which refreshes them before each frame.
 */
package com.baidu.dutube.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;

import com.android.volley.toolbox.NetworkImageView;
import com.baidu.dutube.util.CategoryUtils;
import com.baidu.dutube.util.CategoryUtils.ThemeChangeListener;
import com.baidu.dutube.util.DensityUtils;
import com.baidu.musicplusvideos.R;

public class DutubePlayAlumView extends NetworkImageView implements ThemeChangeListener {
    private Bitmap bitmap;
    private String title;
    /**
     * Refreshed by the pre-draw listener and read by both draw methods.
     */
    int viewWidth, viewHeight;
    RectF bounds;

    private Paint textPaint;
    private float textOffset;
    private float textWidth;

    private int sidePadding;
    private int bottomPadding;
    /**
     * Captured once in init, so padding changed later does not move the drawn image.
     */
    int paddingLeft;
    int paddingRight;

    private boolean isRtl = false;

    public DutubePlayAlumView(Context context) {
        super(context);

        init(context);
    }

    public DutubePlayAlumView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(context);
    }

    public DutubePlayAlumView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        init(context);
    }

    private void init(Context context) {
        isRtl = CategoryUtils.isRtl();

        paddingRight = getPaddingRight();
        paddingLeft = getPaddingLeft();
        bottomPadding = DensityUtils.dpToPx(context, 3f);
        sidePadding = DensityUtils.dpToPx(context, 2f);

        textPaint = new Paint();
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(context.getResources().getDimension(R.dimen.video_alum_playlist_name_size));
        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        textOffset = -fontMetrics.ascent + fontMetrics.leading;

        // register layout listener, calculate view size after layout
        getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            public boolean onPreDraw() {
                viewWidth = getMeasuredWidth();
                viewHeight = getMeasuredHeight();
                // Left and right insets use the padding captured in init and the top uses the
                // current padding; the bottom is the full height, so no bottom padding applies.
                bounds = new RectF(paddingLeft, getPaddingTop(), viewWidth - paddingRight, viewHeight);
                return true;
            }
        });
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        // super is not called, so the bitmap is only stored here and is painted by drawImage.
        bitmap = bm;
        invalidate();
    }

    public void setTitle(String title) {
        this.title = title;

        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawImage(canvas);
        drawTitle(canvas);
    }

    private void drawImage(Canvas canvas) {
        if (bitmap != null) {
            canvas.save();
            // A null source rectangle draws the whole bitmap scaled to fill bounds, without
            // keeping its aspect ratio.
            canvas.drawBitmap(bitmap, null, bounds, null);
            canvas.restore();
        }
    }

    private void drawTitle(Canvas canvas) {
        String text = title;

        if (!TextUtils.isEmpty(text)) {
            canvas.save();
            canvas.clipRect(bounds);

            if (isRtl) {
                textWidth = textPaint.measureText(title);
                // Right-aligns the text: viewWidth 300, a text width of 100 and sidePadding 4 give
                // x = 196. The baseline sits bottomPadding (3dp) above the bottom, and clipRect
                // cuts off anything outside bounds.
                canvas.drawText(text, viewWidth - textWidth - sidePadding, viewHeight
                        - bottomPadding, textPaint);
            } else {
                canvas.drawText(text, sidePadding, viewHeight - bottomPadding, textPaint);
            }
            canvas.restore();
        }
    }

    @Override
    public void onThemeChanged() {
    }
}
