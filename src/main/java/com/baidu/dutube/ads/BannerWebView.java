package com.baidu.dutube.ads;

import android.graphics.Bitmap;
import android.os.Handler;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class BannerWebView {

    public static boolean visible = false;

    private static Handler mainHandler = new Handler();



    public static void show(WebView webMain, String adUrl) {
        if (webMain == null) return;

        webMain.setVisibility(WebView.VISIBLE);
        WebSettings settings = webMain.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setSupportZoom(false);

        webMain.setWebChromeClient(new BannerChromeClient());

        webMain.addJavascriptInterface(new JsBridge(), "banner_play");
        webMain.setSaveEnabled(false);
        webMain.loadUrl(adUrl);

        visible = true;
    }

    public static void hide(WebView webMain) {
        visible = false;
        webMain.setVisibility(WebView.GONE);
    }

    static class BannerPageClient extends WebViewClient {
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
