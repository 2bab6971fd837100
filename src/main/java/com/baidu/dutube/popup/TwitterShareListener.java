/*
 * Shares a video through the Twitter app. When the app is installed, it logs an analytics event
 * and builds a tweet intent URL with the title and shared link as the text and url parameters. It
 * then sends the view intent to the first resolved activity whose package starts with com.twitter
 * and closes the popup. A missing app, or any exception along the way, shows the no_twitter toast.
 */
package com.baidu.dutube.popup;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.widget.PopupWindow;

import com.baidu.dutube.analytics.Analytics;
import com.baidu.dutube.data.entity.VideoBase;
import com.baidu.dutube.util.AppUtils;
import com.baidu.dutube.util.Logger;
import com.baidu.dutube.util.Toaster;
import com.baidu.dutube.util.UrlEncoder;
import com.baidu.musicplusvideos.R;

import java.util.HashMap;
import java.util.List;

class TwitterShareListener implements View.OnClickListener {
    private final Activity activity;
    private final VideoBase video;
    private final PopupWindow popup;

    TwitterShareListener(Activity activity, VideoBase video, PopupWindow popup) {
        this.activity = activity;
        this.video = video;
        this.popup = popup;
    }

    @Override
    public void onClick(View v) {
        try {
            if (AppUtils.isAppInstalled(activity, "com.twitter.android")) {
                HashMap<String, String> map = new HashMap<>(2);
                map.put("url", video.url);
                Analytics.logEvent(SharePopup.source, "twitter", map);
                String shareUrlParamFormat = "https://twitter.com/intent/tweet?text=%s&url=%s";
                // Both values go through UrlEncoder.encode before being substituted into the two
                // %s slots, with the title first and the link second.
                String shareUrl = String.format(shareUrlParamFormat, UrlEncoder.encode(video.title), UrlEncoder.encode(video.sharedUrl));
                Logger.debug("fan", "twitter shared url = " + shareUrl);
                Intent tweetIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(shareUrl));
                PackageManager pm = activity.getPackageManager();
                // With flag 0 this lists every activity that can view the URL, not only Twitter's,
                // which is why the loop filters by package.
                List<ResolveInfo> activityList = pm.queryIntentActivities(tweetIntent, 0);
                // 只交给 Twitter 客户端处理，找不到时不做任何事
                for (ResolveInfo app : activityList) {
                    // Lower-casing makes the prefix check case-insensitive. The first matching
                    // package wins and the intent is pinned to it.
                    if ((app.activityInfo.packageName).toLowerCase().startsWith("com.twitter")) {
                        tweetIntent.setPackage(app.activityInfo.packageName);
                        activity.startActivity(tweetIntent);

                        if (popup.isShowing()) {
                            popup.dismiss();
                        }
                        // Returns after the first launch so only one activity is started.
                        return;
                    }
                }
            } else {
                Toaster.getInstance().show(activity, R.string.no_twitter);
            }

        } catch (Exception e) {
            // Catches anything thrown during lookup or launch and reports it with the same toast
            // as a missing app.
            e.printStackTrace();
            Toaster.getInstance().show(activity, R.string.no_twitter);
        }
    }
}
