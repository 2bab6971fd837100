/*
 * Shares a video's link as plain text through WhatsApp. Without the app it shows the no_whatsapp
 * toast. Otherwise it logs an analytics event under SharePopup.source and sends an ACTION_SEND
 * intent limited to the WhatsApp package, with the shared URL as text and the title as title. It
 * then closes the popup.
 */
package com.baidu.dutube.popup;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;

import com.baidu.dutube.analytics.Analytics;
import com.baidu.dutube.data.entity.VideoBase;
import com.baidu.dutube.util.AppUtils;
import com.baidu.dutube.util.Toaster;
import com.baidu.musicplusvideos.R;

import java.util.HashMap;

class WhatsAppShareListener implements View.OnClickListener {
    private final Activity activity;
    private final VideoBase video;
    private final PopupWindow popup;

    WhatsAppShareListener(Activity activity, VideoBase video, PopupWindow popup) {
        this.activity = activity;
        this.video = video;
        this.popup = popup;
    }

    @Override
    public void onClick(View v) {
        if (!AppUtils.isAppInstalled(activity, "com.whatsapp")) {
            Toaster.getInstance().show(activity, R.string.no_whatsapp);
        } else {
            HashMap<String, String> map = new HashMap<>(2);
            map.put("url", video.url);
            Analytics.logEvent(SharePopup.source, "whatsapp", map);
            Intent sendIntent = new Intent(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");

            // Pinning the package limits the chooser below to WhatsApp's own activities.
            sendIntent.setPackage("com.whatsapp");

            sendIntent.putExtra(Intent.EXTRA_TEXT, video.sharedUrl);
            sendIntent.putExtra(Intent.EXTRA_TITLE, video.title);
            // The popup is dismissed only after startActivity returns; an exception from the
            // launch is not caught here and leaves onClick.
            activity.startActivity(Intent.createChooser(sendIntent, "Share with"));
            if (popup.isShowing()) {
                popup.dismiss();
            }
        }
    }
}
