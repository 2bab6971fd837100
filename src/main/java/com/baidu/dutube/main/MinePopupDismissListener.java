package com.baidu.dutube.main;

import android.widget.ImageView;
import android.widget.PopupWindow;

class MinePopupDismissListener implements PopupWindow.OnDismissListener {
    final MainActivity activity;
    private final ImageView icon;

    MinePopupDismissListener(MainActivity activity, ImageView icon) {
        this.activity = activity;
        this.icon = icon;
    }

    @Override
    public void onDismiss() {
        icon.setSelected(false);
    }
}
