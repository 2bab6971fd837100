/*
 * Shows a row of tabs and draws a filled bar under the selected one, moving and resizing the bar
 * while a pager scrolls between tabs. Each child is expected to be a ViewGroup that wraps one tab
 * view containing a TextView with id video_category_name. setAdapter hooks an observer into the
 * adapter and notifies it. setCurrentItem clamps the index and updates the selected state of the
 * tab names, onLayout places the bar under the selected tab, and onPageScrolled interpolates the
 * bar's position and width. The bar's x position is the summed width of the preceding tabs plus a
 * scroll offset.
 */
package com.baidu.dutube.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.dutube.util.CategoryUtils.ThemeChangeListener;
import com.baidu.dutube.util.DensityUtils;
import com.baidu.musicplusvideos.R;

import java.util.LinkedList;
import java.util.List;

public class FixedIndicatorView extends LinearLayout implements ThemeChangeListener, TabIndicator {

    public final static int MODE_EQUAL = 0; // evenly mode
    public final static int MODE_WRAP_WEIGHTED = 1; // wrap content with weight value
    public final static int MODE_WRAP = 2; // wrap content without weight value
    Context context;
    private Paint linePaint;
    private final static float DEFAULT_LINE_WIDTH = 1.0f;
    /**
     * A color resource id; initPaints resolves it through getResources().getColor for the fill
     * paint.
     */
    private final static int DEFAULT_SELECT_COLOR = R.color.main_tab_select_color;
    private RectF indicatorRect = new RectF();
    private float lineHeight;
    private final static float DEFAULT_LINE_HEIGHT = 2.5f;
    private Paint fillPaint;
    private int indicatorLeft = 0;
    private float indicatorWidth;
    private float indicatorOffset;
    /**
     * Stays -1 until setCurrentItem runs; onLayout then finds no child at -1, so the bar starts at
     * x 0 and keeps its previous width.
     */
    private int selectedPosition = -1;

    private float bottomOffset;
    int pendingPosition = -1;
    private int paddingBottom;

    IndicatorAdapter adapter;

    OnIndicatorListener indicatorListener;
    private TabSelectedListener tabListener;

    /**
     * setCurrentItem does not update this field; its local tabCount shadows it.
     */
    int tabCount = -1;
    private float startWidth;
    private float nextWidth;
    private int currentWidth;
    private int nextIndex;
    private int mode = MODE_EQUAL;

    List<ViewGroup> tabViews = new LinkedList<ViewGroup>();

    public FixedIndicatorView(Context context) {
        super(context);
        init(context);
    }

    public FixedIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    @SuppressLint("NewApi")
    public FixedIndicatorView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        // ViewGroups skip onDraw by default, and onDraw is where the indicator bar is painted.
        setWillNotDraw(false);
        setWillNotCacheDrawing(false);
        initPaints(DensityUtils.dpToPx(context, DEFAULT_LINE_WIDTH), DEFAULT_SELECT_COLOR);
    }

    /**
     * lineHeight (2.5dp) is the bar's thickness; the bottom padding is captured once here and used
     * by onDraw.
     */
    private void initPaints(float lineWidth, int color) {
        lineHeight = DensityUtils.dpToPx(context, DEFAULT_LINE_HEIGHT);
        linePaint = new Paint();
        linePaint.setStyle(Paint.Style.FILL_AND_STROKE);
        linePaint.setStrokeWidth(lineWidth);
        linePaint.setColor(color);
        linePaint.setStrokeCap(Paint.Cap.ROUND);
        // fillPaint is the paint onDraw uses for the bar.
        fillPaint = new Paint();
        fillPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        fillPaint.setColor(getContext().getResources().getColor(color));
        paddingBottom = getPaddingBottom();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        indicatorRect.setEmpty();
        // Example: height 48, lineHeight 5, paddingBottom 0 and bottomOffset 0 give a bar from y
        // 43 to 48; during a scroll, indicatorOffset shifts it right from the tab's left edge.
        indicatorRect.left = indicatorLeft + indicatorOffset;
        indicatorRect.right = indicatorRect.left + indicatorWidth;
        indicatorRect.top = (getHeight() - bottomOffset - lineHeight - paddingBottom);
        indicatorRect.bottom = (getHeight() - bottomOffset - paddingBottom);
        canvas.drawRect(indicatorRect, fillPaint);
    }

    @Override
    public void setAdapter(IndicatorAdapter adapter) {
        // Unregistering the previous adapter's observer stops that adapter from updating this view
        // after the swap.
        if (this.adapter != null) {
            this.adapter.unregisterObserver(dataSetObserver);
        }

        this.adapter = adapter;
        // The adapter must not be null. The registered observer is notified right away, so it
        // reacts to the new adapter's data at once.
        adapter.registerObserver(dataSetObserver);
        adapter.notifyDataSetChanged();
    }

    /**
     * Field initializers run before the constructor body, so this observer exists whenever
     * setAdapter is called, even though it is declared after it.
     */
    private AdapterObserver dataSetObserver = new IndicatorDataObserver(this);

    View.OnClickListener tabClickListener = new TabClickListener(this);

    @Override
    public void setOnIndicatorListener(OnIndicatorListener listener) {
        this.indicatorListener = listener;
    }

    @Override
    public void setTabListener(TabSelectedListener listener) {
        this.tabListener = listener;
    }

    @Override
    public View getTabView(int tabIndex) {
        // Valid indexes run from 0 to adapter.getCount() - 1 and others return null; an adapter
        // must already be set.
        if (tabIndex < 0 || tabIndex > adapter.getCount() - 1) {
            return null;
        }

        // Returns the tab view inside its wrapper, not the wrapper itself.
        return ((ViewGroup) getChildAt(tabIndex)).getChildAt(0);
    }

    @Override
    public OnIndicatorListener getOnIndicatorListener() {
        return indicatorListener;
    }

    @Override
    public TabSelectedListener getTabListener() {
        return tabListener;
    }

    @Override
    public int getTabCount() {
        return tabCount;
    }

    @Override
    public IndicatorAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void setCurrentItem(int currItem) {
        setCurrentItem(currItem, true);
    }

    @Override
    public void setCurrentItem(int position, boolean isSmoothScroll) {
        if (adapter == null) {
            return;
        }

        // Clamps the index: with 5 tabs, -2 becomes 0 and 7 becomes 4.
        if (position < 0) {
            position = 0;
        } else if (position > adapter.getCount() - 1) {
            position = adapter.getCount() - 1;
        }

        // An unchanged position returns before any tab state is touched.
        if (selectedPosition == position) {
            return;
        }

        selectedPosition = position;

        // update text color
        int tabCount = adapter.getCount();
        // Marks only the chosen tab's name TextView as selected, so a selector on its text color
        // can highlight it; every tab must contain video_category_name. The bar itself does not
        // move here; it follows onLayout and onPageScrolled.
        for (int i = 0; i < tabCount; i++) {

            ViewGroup viewGroup = (ViewGroup) getChildAt(i);
            View childView = viewGroup.getChildAt(0);
            TextView textView = (TextView) childView.findViewById(R.id.video_category_name);
            textView.setSelected(i == position);
            textView.invalidate();

        }
    }

    @Override
    public int getCurrentItem() {
        return selectedPosition;
    }

    public void setMode(int mode) {
        this.mode = mode;
        updateTabWeights();
    }

    public int getMode() {
        return mode;
    }

    /**
     * Applies the current mode to each child's LinearLayout params. EQUAL sets width 0 and weight
     * 1 so tabs split the row evenly. WRAP_WEIGHTED keeps content width and shares the leftover
     * space by weight 1. WRAP keeps content width with no stretching. Any other mode value leaves
     * the params untouched.
     */
    final void updateTabWeights() {
        int N = getChildCount();

        switch (mode) {
        case MODE_EQUAL:
            for (int i = 0; i < N; i++) {
                final View child = getChildAt(i);
                LinearLayout.LayoutParams layout = (LinearLayout.LayoutParams) child.getLayoutParams();
                layout.width = 0;
                layout.weight = 1;
                child.setLayoutParams(layout);
            }
            break;
        case MODE_WRAP_WEIGHTED:
            for (int i = 0; i < N; i++) {
                final View child = getChildAt(i);
                LinearLayout.LayoutParams layout = (LinearLayout.LayoutParams) child.getLayoutParams();
                layout.width = LinearLayout.LayoutParams.WRAP_CONTENT;
                layout.weight = 1;
                child.setLayoutParams(layout);
            }
            break;
        case MODE_WRAP:
            for (int i = 0; i < N; i++) {
                final View child = getChildAt(i);
                LinearLayout.LayoutParams layout = (LinearLayout.LayoutParams) child.getLayoutParams();
                layout.width = LinearLayout.LayoutParams.WRAP_CONTENT;
                layout.weight = 0;
                child.setLayoutParams(layout);
            }
            break;
        }
    }

    @Override
    protected void measureChildren(int widthMeasureSpec, int heightMeasureSpec) {
        super.measureChildren(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        // The last page has no next tab to interpolate toward, and a zero offset means the pager
        // is resting on a page.
        if (position == getChildCount() - 1) {
            return;
        }

        if (positionOffset == 0 || positionOffsetPixels == 0) {
            return;
        }

        // Scrolling forward from the selected tab. Example: tabs 80, 100 and 140 wide, selected 1,
        // offset 0.5 give left 80, offset 50 and width 120, so the bar spans 130 to 250.
        if (selectedPosition == position) {
            nextIndex = position + 1;
            currentWidth = getChildAt(position).getWidth();
            startWidth = currentWidth;
            nextWidth = getChildAt(nextIndex).getWidth();

            indicatorOffset = currentWidth * (positionOffset);
            indicatorWidth = (startWidth + (nextWidth - startWidth) * (positionOffset));
            indicatorLeft = getTabOffset(position);

            // Near the end of the swipe the bar snaps to the next tab's left edge with no offset,
            // while its width stays interpolated.
            if (positionOffset >= 0.99f) {
                indicatorLeft = getTabOffset(position + 1);
                indicatorOffset = 0;
            }

        } else if (selectedPosition > position) {
            // The selected tab lies after position, so the bar uses the same interpolation from
            // the tab at position toward position + 1.
            nextIndex = position + 1;

            indicatorLeft = getTabOffset(position);

            currentWidth = getChildAt(position).getWidth();
            startWidth = currentWidth;
            nextWidth = getChildAt(nextIndex).getWidth();

            indicatorOffset = currentWidth * (positionOffset);
            indicatorWidth = (startWidth + (nextWidth - startWidth) * (positionOffset));

        }

        // Reached on every call that passes the early returns, including when the selected tab is
        // before position and no value changed.
        invalidate();
    }

    public void selectTab(int tabIndex) {
        setCurrentItem(tabIndex, true);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        if (getChildCount() == 0) {
            return;
        }

        // Re-anchors the bar on the selected tab after each layout and drops any scroll offset;
        // tab widths are only known after layout, so this is where the bar first gets them.
        indicatorLeft = getTabOffset(selectedPosition);
        View tabView = getChildAt(selectedPosition);
        if (tabView != null) {
            currentWidth = tabView.getWidth();
        }
        startWidth = currentWidth;
        indicatorWidth = startWidth;
        indicatorOffset = 0;
    }

    /**
     * Sums the widths of the tabs before position, so widths 80 and 100 give 180 for position 2;
     * position 0 or any negative position gives 0, since the loop does not run.
     */
    private int getTabOffset(int position) {
        if (position == 0) {
            return 0;
        }

        int offset = 0;
        for (int i = 0; i < position; i++) {
            offset += getChildAt(i).getWidth();
        }

        return offset;
    }

    @Override
    public void onThemeChanged() {
    }

}
