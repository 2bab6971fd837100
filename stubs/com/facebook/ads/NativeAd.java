// Stand-in for Facebook Audience Network's com.facebook.ads.NativeAd (never created: this stand-in serves no ads).
package com.facebook.ads;

public class NativeAd implements Ad {

    /**
     * Only ALL here; the library's enum also has NONE.
     */
    public enum MediaCacheFlag {
        ALL
    }
}
