/*
 * Selects the tapped tab of a FixedIndicatorView by its position among the indicator's tab views,
 * then reports the new and old positions to the click listener if one is set.
 */
package com.baidu.dutube.widget;

import android.view.View;

class TabClickListener implements View.OnClickListener {

    final FixedIndicatorView indicator;

    TabClickListener(FixedIndicatorView indicator) {
        this.indicator = indicator;
    }

    @Override
    public void onClick(View v) {
        int index = indicator.tabViews.indexOf(v);
        // Read before setCurrentItem so that the listener receives the earlier selection, not the
        // new one.
        int previous = indicator.getCurrentItem();
        indicator.setCurrentItem(index);
        TabIndicator.OnIndicatorListener listener = indicator.getOnIndicatorListener();
        if (listener != null) {
            listener.onIndicatorClick(v, index, previous);
        }
    }
}
