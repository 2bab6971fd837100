/*
 * Shows an ad banner page inside a caller's WebView, with JavaScript on and a bridge object named
 * banner_play, and hides it again; the static visible flag records whether show or hide ran last.
 * Links to other hosts open through an ACTION_VIEW intent. The page can call play, which posts a
 * BannerPlayTask to the handler.
 */
package com.baidu.dutube.ads;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class BannerWebView {

    public static boolean visible = false;

    /**
     * Created when the class loads, so it is bound to the looper of the thread that first uses
     * BannerWebView. play posts through it because WebView runs JavascriptInterface methods on a
     * background thread.
     */
    private static Handler mainHandler = new Handler();



    public static void show(WebView webMain, String adUrl) {
        if (webMain == null) return;

        webMain.setVisibility(WebView.VISIBLE);
        WebSettings settings = webMain.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setSupportZoom(false);

        webMain.setWebChromeClient(new BannerChromeClient());
        // The host is taken from adUrl once here, and BannerPageClient compares each later
        // navigation against it.
        webMain.setWebViewClient(new BannerPageClient(Uri.parse(adUrl).getHost()));

        webMain.addJavascriptInterface(new JsBridge(), "banner_play");
        webMain.setSaveEnabled(false);
        webMain.loadUrl(adUrl);

        visible = true;
    }

    public static void hide(WebView webMain) {
        visible = false;
        webMain.setVisibility(WebView.GONE);
    }

    /** Keeps the banner's own host in the view that has the bridge; other addresses open in the browser. */
    static class BannerPageClient extends WebViewClient {
        private final String host;

        BannerPageClient(String host) {
            this.host = host;
        }

        public boolean shouldOverrideUrlLoading(WebView webView, String url) {
            // Returning false lets the WebView load same-host URLs itself; returning true means
            // the intent has already taken the URL.
            if (TextUtils.equals(host, Uri.parse(url).getHost())) {
                return false;
            }
            webView.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            return true;
        }

        public void onPageStarted(WebView webView, String url, Bitmap favicon) {
            super.onPageStarted(webView, url, favicon);
        }

        public void onPageFinished(WebView webView, String url) {
            super.onPageFinished(webView, url);
        }
    }

    static class BannerChromeClient extends WebChromeClient {
        public boolean onJsAlert(WebView webView, String url, String message, JsResult result) {
            return super.onJsAlert(webView, url, message, result);
        }
    }

    static class JsBridge {
        public JsBridge() {
        }

        @JavascriptInterface
        public void play(String playUrl) {
            mainHandler.post(new BannerPlayTask(this, playUrl));
        }
    }

}
