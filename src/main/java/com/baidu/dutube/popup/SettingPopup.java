/*
 * Menu popup tied to an anchor view. onCreate inflates popup_menu and makes the popup itself the
 * click listener of each direct child of the root. onClick opens SettingActivity for the setting
 * item, and any tap then closes the menu.
 */
package com.baidu.dutube.popup;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.dutube.main.SettingActivity;
import com.baidu.dutube.util.BitmapUtils;
import com.baidu.dutube.widget.BasePopup;
import com.baidu.musicplusvideos.R;

/**
 * 设置菜单的弹出框处理
 */
public class SettingPopup extends BasePopup implements View.OnClickListener{

    public SettingPopup(View anchor) {
        super(anchor);
    }

    @Override
    protected void onCreate() {
        LayoutInflater inflater = (LayoutInflater) anchor.getContext()
                                                              .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ViewGroup container = (ViewGroup) inflater.inflate(R.layout.popup_menu, null);
        // Only direct children of the inflated root get the listener; views nested deeper are not
        // clickable through this popup.
        for (int i = 0; i < container.getChildCount(); i++) {
            View v = container.getChildAt(i);
            v.setOnClickListener(this);
        }
        setContentView(container);
    }

    public static void ignore(String[] strings){}

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.setting:
                // The activity is started through BitmapUtils with the tapped view's context.
                BitmapUtils.startActivity(new Intent(view.getContext(), SettingActivity.class));
                break;

            default:
                break;
        }
        // Runs for every id, including the default case, so tapping any item closes the menu.
        dismiss();
    }
}
