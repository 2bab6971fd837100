/*
 * Base for popups that wrap a PopupWindow sized to its content. The constructor configures the
 * window and then calls the subclass's onCreate, which supplies the view through setContentView.
 * Each show method runs onShow before displaying the popup relative to the anchor.
 */
package com.baidu.dutube.widget;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

public abstract class BasePopup {

    protected View anchor;
    private final PopupWindow popupWindow;

    public BasePopup(View anchor) {
        this.anchor = anchor;
        popupWindow = new PopupWindow(anchor.getContext());
        popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        // PopupWindow needs a background drawable for outside touches and the back key to dismiss
        // it on older platform versions.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // onCreate runs inside the base constructor, before the subclass's own field initializers,
        // so it cannot rely on them.
        onCreate();
    }

    protected abstract void onCreate();

    protected void onShow() {
    }

    protected void setContentView(View view) {
        popupWindow.setContentView(view);
    }

    public void dismiss() {
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    public void showAt(int x, int y) {
        onShow();
        popupWindow.showAtLocation(anchor, Gravity.TOP | Gravity.LEFT, x, y);
    }

    public void showAtLocation(int gravity, int x, int y) {
        onShow();
        popupWindow.showAtLocation(anchor, gravity, x, y);
    }

    public void setDismissListener(PopupWindow.OnDismissListener listener) {
        popupWindow.setOnDismissListener(listener);
    }
}
