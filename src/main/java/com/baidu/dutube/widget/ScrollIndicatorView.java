/*
 * Horizontally scrolling tab strip that wraps a FixedIndicatorView in wrap mode and forwards the
 * listener, adapter and page-scroll calls to it. setCurrentItem selects a tab and then scrolls so
 * that tab's parent sits centred in the strip.
 */
package com.baidu.dutube.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;

public class ScrollIndicatorView extends HorizontalScrollView {

    private FixedIndicatorView indicatorView;

    public ScrollIndicatorView(Context context) {
        super(context);
        init(context);
    }

    public ScrollIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ScrollIndicatorView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        setHorizontalScrollBarEnabled(false);
        // Fill-viewport stretches the indicator to the full width when the tabs are narrower than
        // the strip.
        setFillViewport(true);
        indicatorView = new FixedIndicatorView(context);
        indicatorView.setMode(FixedIndicatorView.MODE_WRAP);
        addView(indicatorView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public void setOnIndicatorListener(TabIndicator.OnIndicatorListener listener) {
        indicatorView.setOnIndicatorListener(listener);
    }

    public void setAdapter(TabIndicator.IndicatorAdapter adapter) {
        indicatorView.setAdapter(adapter);
    }

    public void setCurrentItem(int item, final boolean smooth) {
        // Without an adapter there are no tabs, so the call is ignored.
        if (indicatorView.getAdapter() == null) {
            return;
        }
        indicatorView.setCurrentItem(item, smooth);
        final View tab = indicatorView.getTabView(indicatorView.getCurrentItem());
        if (tab == null) {
            return;
        }
        // Posted so it runs after layout, when the tab's parent has its final left and width.
        post(new Runnable() {
            @Override
            public void run() {
                View parent = (View) tab.getParent();
                // With parent left 600, parent width 200 and strip width 720, x = 600 + 100 - 360
                // = 340. Tabs near the start give negative values, which are clamped to 0.
                int x = parent.getLeft() + parent.getWidth() / 2 - getWidth() / 2;
                if (smooth) {
                    smoothScrollTo(Math.max(0, x), 0);
                } else {
                    scrollTo(Math.max(0, x), 0);
                }
            }
        });
    }

    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        indicatorView.onPageScrolled(position, positionOffset, positionOffsetPixels);
    }

    public void reset() {
        scrollTo(0, 0);
    }

    public void stop() {
        // A zero-distance smooth scroll replaces any running fling or animated scroll, so the
        // strip stops where it is.
        smoothScrollBy(0, 0);
    }
}
