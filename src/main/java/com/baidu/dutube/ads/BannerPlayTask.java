/*
 * Runnable that turns a URL into a playback request. When run, it logs, wraps a non-empty URL in a
 * new VideoBase, and posts a CategoryRefreshRequest for it on the shared event bus from
 * ServiceLocator.
 */
package com.baidu.dutube.ads;

import android.text.TextUtils;
import android.util.Log;

import com.baidu.dutube.event.CategoryRefreshRequest;
import com.baidu.dutube.data.entity.VideoBase;
import com.baidu.dutube.core.ServiceLocator;

class BannerPlayTask implements Runnable {
    private final String url;
    final BannerWebView.JsBridge bridge;

    BannerPlayTask(BannerWebView.JsBridge bridge, String url) {
        this.bridge = bridge;
        this.url = url;
    }

    public void run() {
        Log.d("lupai", "gotoPlay--->");
        // A null or empty URL posts nothing, so the run only writes the log line.
        if (!TextUtils.isEmpty(url)) {
            //send event
            VideoBase videoInfo = new VideoBase();
            videoInfo.url = url;
            CategoryRefreshRequest streamRequest = new CategoryRefreshRequest(videoInfo);
            ServiceLocator.getInstance().getEventBus().post(streamRequest);
        }
    }
}
