/*
 * Rebuilds a FixedIndicatorView's tab strip whenever its adapter reports a change. It wraps each
 * adapter view in a centered, clickable LinearLayout, stores the new count and recomputes the tab
 * weights. It then marks the current tab's category name as selected and applies any pending
 * position. It writes straight into the indicator's package-visible fields, so it must stay in
 * step with how FixedIndicatorView reads them.
 */
package com.baidu.dutube.widget;

import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.baidu.musicplusvideos.R;

class IndicatorDataObserver implements TabIndicator.AdapterObserver {

    final FixedIndicatorView indicator;

    IndicatorDataObserver(FixedIndicatorView indicator) {
        this.indicator = indicator;
    }

    @Override
    public void onChange() {
        indicator.removeAllViews();
        // Child views and tabViews are cleared together so that each index in tabViews keeps
        // matching the child order.
        indicator.tabViews.clear();
        TabIndicator.IndicatorAdapter adapter = indicator.adapter;
        int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            LinearLayout tab = new LinearLayout(indicator.getContext());
            tab.setGravity(Gravity.CENTER);
            // With a null convertView, the adapter builds a fresh view for every tab on each
            // change.
            View child = adapter.getView(i, null, indicator);
            tab.addView(child);
            tab.setOnClickListener(indicator.tabClickListener);
            indicator.addView(tab, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.MATCH_PARENT));
            indicator.tabViews.add(tab);
        }
        indicator.tabCount = count;
        indicator.updateTabWeights();

        int current = indicator.getCurrentItem();
        if (current >= 0 && current < count) {
            View name = indicator.tabViews.get(current).getChildAt(0).findViewById(R.id.video_category_name);
            if (name != null) {
                name.setSelected(true);
            }
        }
        // The pending position is applied only after the rebuild so that the target tab exists,
        // and -1 marks it as consumed.
        if (indicator.pendingPosition >= 0) {
            indicator.setCurrentItem(indicator.pendingPosition, false);
            indicator.pendingPosition = -1;
        }
    }
}
