// Stand-in for Facebook Audience Network's com.facebook.ads.NativeAdsManager; serves no ads.
package com.facebook.ads;

import android.content.Context;

public class NativeAdsManager {

    private Listener listener;

    public NativeAdsManager(Context context, String placementId, int count) {
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    // No ad network here: a load delivers nothing and calls no listener.
    public void loadAds(NativeAd.MediaCacheFlag flag) {
    }

    public int getUniqueNativeAdCount() {
        return 0;
    }

    public NativeAd nextNativeAd() {
        return null;
    }

    public interface Listener {
        void onAdsLoaded();

        void onAdError(AdError error);
    }
}
