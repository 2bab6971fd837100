/*
 * Builds the full-screen share chooser popup for one video. It inflates share_chooser and wires
 * the backdrop container to a dismiss listener. It wires the Twitter, Facebook and WhatsApp
 * buttons to their share listeners, each holding the same popup so it can close it after sharing.
 * The page name is kept in a static field that the listeners read when they log analytics.
 */
package com.baidu.dutube.popup;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.baidu.dutube.data.entity.VideoBase;
import com.baidu.musicplusvideos.R;
import com.facebook.UiLifecycleHelper;

/**
 * 视频分享时的弹出框
 */
public class SharePopup {
    /**
     * Overwritten on every createSharePopup call, so all listeners log the page of the most
     * recently created popup.
     */
    static String source;

    public static PopupWindow createSharePopup(Activity context, UiLifecycleHelper helper, VideoBase video, String pageName) {
        // The message mentions only the video, but the exception is thrown when any of video,
        // context or helper is null.
        if (video == null || context == null || helper == null) {
            throw new IllegalArgumentException("The video to be shared cannot be null");
        }
        View chooseView = LayoutInflater.from(context).inflate(R.layout.share_chooser, null);
        PopupWindow popupWindow = new PopupWindow(chooseView);
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // A non-null background lets the popup close on outside touches together with the
        // focusable and outside-touchable settings.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        source = pageName;
        View chooseContainer = chooseView.findViewById(R.id.share_chooser_container);
        // Tapping the container area closes the chooser without sharing.
        chooseContainer.setOnClickListener(new DismissListener(popupWindow));
        chooseView.findViewById(R.id.share_twitter).setOnClickListener(new TwitterShareListener(context, video, popupWindow));
        chooseView.findViewById(R.id.share_facebook).setOnClickListener(new FacebookShareListener(context, video, helper, popupWindow));
        chooseView.findViewById(R.id.share_whatapp).setOnClickListener(new WhatsAppShareListener(context, video, popupWindow));
        return popupWindow;
    }
}
