/*
 * Shows the main screen's "more" menu as a popup on the builder's view and keeps a given icon
 * selected while the popup is open. onCreate inflates the menu layout and makes this popup the
 * click listener of each direct child. onClick records the tap, runs the matching action (posting
 * a tab switch or language event on the shared bus, opening settings, or rating the app) and then
 * dismisses. The builder carries the view, activity, icon and two strings, stored as pageName and
 * source.
 */
package com.baidu.dutube.popup;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.dutube.analytics.Analytics;
import com.baidu.dutube.core.ServiceLocator;
import com.baidu.dutube.main.MainActivity;
import com.baidu.dutube.main.SettingActivity;
import com.baidu.dutube.util.BitmapUtils;
import com.baidu.dutube.util.ClickTracker;
import com.baidu.dutube.util.UpdateManager;
import com.baidu.dutube.util.ViewUtils;
import com.baidu.dutube.widget.BasePopup;
import com.baidu.musicplusvideos.R;

/**
 * 主界面"更多"菜单的弹出框
 */
public class MePopup extends BasePopup implements View.OnClickListener {
    View view;
    final Activity activity;
    final String pageName;
    public int index;
    final String source;
    String title;
    private TextView selectedIcon;


    public MePopup(MePopupBuilder builder) {
        super(builder.view);
        this.pageName = builder.title;
        this.source = builder.url;
        this.activity = builder.activity;
        // The icon stays selected until dismiss clears it; a null icon is allowed and skips both
        // steps.
        selectedIcon = builder.icon;
        if (selectedIcon != null) {
            selectedIcon.setSelected(true);
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        if (selectedIcon != null) {
            selectedIcon.setSelected(false);
        }
    }

    @Override
    protected void onCreate() {
        LayoutInflater inflater = (LayoutInflater) anchor.getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with a null parent, so the root's own layout params from the XML are not
        // applied here.
        ViewGroup container = (ViewGroup) inflater.inflate(R.layout.dutube_main_more_layout, null);
        ViewUtils.applyStyle(container, 0);
        // Only direct children get the listener; nested views stay unwired, so menu entries must
        // be top-level children.
        for (int i = 0; i < container.getChildCount(); i++) {
            View v = container.getChildAt(i);
            v.setOnClickListener(this);
        }
        setContentView(container);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mine_pop_icon:
                ClickTracker.track("click_details", "account", null);
                Analytics.logEvent("app", "account");
                MainActivity.TabSwitchEvent event = new MainActivity.TabSwitchEvent();
                // Receivers of TabSwitchEvent choose the tab by this index.
                event.tab = 2;
                ServiceLocator.getInstance().getEventBus().post(event);
                break;
            case R.id.main_setting_pop_icon:
                ClickTracker.track("click_details", "click_settings", null);
                Analytics.logEvent("app", "click_settings");
                Intent toSettingPage = new Intent(activity, SettingActivity.class);
                BitmapUtils.startActivity(toSettingPage);
                break;
            case R.id.main_language_pop_icon:
                ClickTracker.track("click_details", "click_change_language", null);
                Analytics.logEvent("app", "selectlanguage");
                ServiceLocator.getInstance().getEventBus().post(new LanguageEvent());
                break;
            case R.id.main_rateapp_pop_icon:
                ClickTracker.track("click_details", "click_rate", null);
                Analytics.logEvent("app", "rate");
                UpdateManager.INSTANCE.rateApp();
                break;
            default:
                break;

        }
        // Runs for unmatched ids too, so any tap on a child closes the menu and unselects the
        // icon.
        dismiss();
    }

    @Override
    protected void onShow() {
        super.onShow();
    }

    public static class LanguageEvent {

    }

    public static class MePopupBuilder {

        public Activity activity;
        public View view;
        public TextView icon;
        public String title;
        public String url;

    }
}
