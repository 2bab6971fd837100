/*
 * Each bottom tab gets one of these listeners. A click posts a TabSwitchEvent, carrying the tab
 * index fixed at construction, on the shared event bus.
 */
package com.baidu.dutube.main;

import android.view.View;

import com.baidu.dutube.core.ServiceLocator;

class BottomTabClickListener implements View.OnClickListener {
    private final int tab;

    BottomTabClickListener(int tab) {
        this.tab = tab;
    }

    @Override
    public void onClick(View view) {
        MainActivity.TabSwitchEvent e = new MainActivity.TabSwitchEvent();
        e.tab = tab;
        ServiceLocator.getInstance().getEventBus().post(e);
    }
}
