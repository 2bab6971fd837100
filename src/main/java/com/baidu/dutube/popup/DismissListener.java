/*
 * Closes the given popup on click, checking isShowing first so a tap on an already closed popup
 * does nothing.
 */
package com.baidu.dutube.popup;

import android.view.View;
import android.widget.PopupWindow;

class DismissListener implements View.OnClickListener {
    private final PopupWindow popup;

    DismissListener(PopupWindow popup) {
        this.popup = popup;
    }

    @Override
    public void onClick(View v) {
        if (popup.isShowing()) {
            popup.dismiss();
        }
    }
}
