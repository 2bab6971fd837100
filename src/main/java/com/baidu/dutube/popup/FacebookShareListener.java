/*
 * Handles a tap on the Facebook share option. If the Facebook app is missing it shows a toast.
 * Otherwise it logs an analytics event under the page name stored in SharePopup.source and opens a
 * Facebook share dialog for the video's shared link, title and thumbnail. It closes the popup once
 * the dialog has been presented.
 */
package com.baidu.dutube.popup;

import android.app.Activity;
import android.view.View;
import android.widget.PopupWindow;

import com.baidu.dutube.analytics.Analytics;
import com.baidu.dutube.data.entity.VideoBase;
import com.baidu.dutube.util.AppUtils;
import com.baidu.dutube.util.Logger;
import com.baidu.dutube.util.Toaster;
import com.baidu.musicplusvideos.R;
import com.facebook.UiLifecycleHelper;
import com.facebook.widget.FacebookDialog;

import java.util.HashMap;

class FacebookShareListener implements View.OnClickListener {
    private final Activity activity;
    private final VideoBase video;
    private final UiLifecycleHelper helper;
    private final PopupWindow popup;

    FacebookShareListener(Activity activity, VideoBase video, UiLifecycleHelper helper, PopupWindow popup) {
        this.activity = activity;
        this.video = video;
        this.helper = helper;
        this.popup = popup;
    }

    @Override
    public void onClick(View v) {
        if (!AppUtils.isAppInstalled(activity, "com.facebook.katana")) {
            Toaster.getInstance().show(activity, R.string.no_facebook);
        } else {
            // Only the video url goes into the event parameters; the page name comes from the
            // static field SharePopup.createSharePopup last set.
            HashMap<String, String> map = new HashMap<>(2);
            map.put("url", video.url);
            Analytics.logEvent(SharePopup.source, "facebook", map);
            try {
                FacebookDialog.ShareDialogBuilder shareDialogBuilder = new FacebookDialog.ShareDialogBuilder(activity);
                FacebookDialog shareDialog = shareDialogBuilder.setLink(video.sharedUrl).setName(video.title).setPicture(video.thumbUrl).build();
                Logger.debug("fan", "facebook shared url = " + video.sharedUrl + "---thumbUrl--->" + video.thumbUrl);

                // The pending call returned by present() is registered with the shared
                // UiLifecycleHelper so the helper tracks the dialog's result.
                helper.trackPendingDialogCall(shareDialog.present());

                // Reached only if building and presenting the dialog did not throw.
                if (popup.isShowing()) {
                    popup.dismiss();
                }
            } catch (Exception e) {
                // Any failure is only printed; the popup stays open and the user sees no message.
                e.printStackTrace();
            }

        }
    }
}
