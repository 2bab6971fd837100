/*
 * When the popup is dismissed, clears the selected state of the icon passed in, so that icon no
 * longer shows as active.
 */
package com.baidu.dutube.main;

import android.widget.PopupWindow;
import android.widget.TextView;

class MinePopupDismissListener implements PopupWindow.OnDismissListener {
    final MainActivity activity;
    private final TextView icon;

    MinePopupDismissListener(MainActivity activity, TextView icon) {
        this.activity = activity;
        this.icon = icon;
    }

    @Override
    public void onDismiss() {
        icon.setSelected(false);
    }
}
