/*
 * Keeps a pool of Facebook native ads for each of five ad types, and each type has its own
 * NativeAdsManager, created once in the constructor. When a manager finishes loading, its
 * AdsLoadListener moves the loaded ads into the matching LinkedList in adCache and stamps
 * lastLoadTimes for that type. The private helpers compare those stamps with a one-hour window to
 * decide whether to request more ads or drop a stale pool. One process-wide instance comes from
 * getInstance, and addAd and getNativeAd both synchronize on that instance.
 */
package com.baidu.dutube.ads;

import android.content.Context;
import android.util.SparseArray;

import com.baidu.dutube.util.Logger;
import com.baidu.dutube.main.MainApplication;
import com.baidu.dutube.setting.SettingsManager;
import com.baidu.dutube.widget.AppToast;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.ImpressionListener;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdsManager;

import java.util.LinkedList;

public class AdManager implements ImpressionListener {
    /**
     * Type keys shared by adCache, adsManagers, lastLoadTimes and each AdsLoadListener;
     * initAdPools registers these five and no others.
     */
    public static final int AD_TYPE_1 = 1;
    public static final int AD_TYPE_2 = 2;
    public static final int AD_TYPE_3 = 3;
    public static final int AD_TYPE_4 = 4;
    public static final int AD_TYPE_5 = 5;

    private static final String PLACEMENT_ID_1 = "YOUR_PLACEMENT_ID_1";
    private static final String PLACEMENT_ID_2 = "YOUR_PLACEMENT_ID_2";
    private static final String PLACEMENT_ID_3 = "YOUR_PLACEMENT_ID_3";
    private static final String PLACEMENT_ID_4 = "YOUR_PLACEMENT_ID_4";
    private static final String PLACEMENT_ID_5 = "YOUR_PLACEMENT_ID_5";

    /**
     * One hour in milliseconds: 60 * 60 * 1000 = 3,600,000. A pool whose last stamp is older than
     * this counts as expired.
     */
    private static final long CACHE_EXPIRE_MS = 60 * 60 * 1000;
    /**
     * loadAdsIfNeeded requests more only while a pool holds at most this many ads, so a pool of 3
     * triggers a load and a pool of 4 does not.
     */
    private static final int MIN_CACHED_ADS = 3;

    /**
     * volatile, so the unlocked first read in getInstance sees a fully constructed object.
     */
    private static volatile AdManager instance;

    private Context context;
    /**
     * Per-type time of the last load or clear. A missing entry is read as 0, which makes isExpired
     * report true.
     */
    private SparseArray<Long> lastLoadTimes = new SparseArray<Long>();
    private SparseArray<NativeAdsManager> adsManagers = new SparseArray<NativeAdsManager>(5);
    /**
     * initAdPools creates every list up front, so lookups for the five known types find a list;
     * any other key returns null.
     */
    private SparseArray<LinkedList<NativeAd>> adCache = new SparseArray<LinkedList<NativeAd>>(5);
    private NativeAd pendingNativeAd;

    private String adSource = "facebook";

    /**
     * Rejects null because each NativeAdsManager built in initAdPools is handed this context.
     */
    protected AdManager(final Context context) {
        if (context == null) {
            throw new IllegalArgumentException("context can't be null......");
        }
        this.context = context;
        initAdPools();
    }

    private void initAdPools() {
        LinkedList<NativeAd> adList = new LinkedList<NativeAd>();
        adCache.put(AD_TYPE_1, adList);
        adList = new LinkedList<NativeAd>();
        adCache.put(AD_TYPE_2, adList);
        adList = new LinkedList<NativeAd>();
        adCache.put(AD_TYPE_3, adList);
        adList = new LinkedList<NativeAd>();
        adCache.put(AD_TYPE_4, adList);
        adList = new LinkedList<NativeAd>();
        adCache.put(AD_TYPE_5, adList);

        // Each manager asks for up to 5 ads per load and reports back through a listener bound to
        // the same type key it is stored under.
        NativeAdsManager adsManager1 = new NativeAdsManager(context, PLACEMENT_ID_1, 5);
        adsManager1.setListener(new AdsLoadListener(AD_TYPE_1));
        adsManagers.put(AD_TYPE_1, adsManager1);

        NativeAdsManager adsManager2 = new NativeAdsManager(context, PLACEMENT_ID_2, 5);
        adsManager2.setListener(new AdsLoadListener(AD_TYPE_2));
        adsManagers.put(AD_TYPE_2, adsManager2);

        NativeAdsManager adsManager3 = new NativeAdsManager(context, PLACEMENT_ID_3, 5);
        adsManager3.setListener(new AdsLoadListener(AD_TYPE_3));
        adsManagers.put(AD_TYPE_3, adsManager3);

        NativeAdsManager adsManager4 = new NativeAdsManager(context, PLACEMENT_ID_4, 5);
        adsManager4.setListener(new AdsLoadListener(AD_TYPE_4));
        adsManagers.put(AD_TYPE_4, adsManager4);

        NativeAdsManager adsManager5 = new NativeAdsManager(context, PLACEMENT_ID_5, 5);
        adsManager5.setListener(new AdsLoadListener(AD_TYPE_5));
        adsManagers.put(AD_TYPE_5, adsManager5);

    }

    /**
     * Only the first call's context is used; later calls return the existing instance and ignore
     * their argument. The second null check inside the lock stops two racing threads from each
     * building an instance.
     */
    public static AdManager getInstance(final Context context) {
        if (instance == null) {
            synchronized (AdManager.class) {
                if (instance == null) {
                    instance = new AdManager(context);
                }
            }
        }
        return instance;
    }

    public void onStart() {
    }

    public synchronized NativeAd getNativeAd(int type) {
        Logger.debug("lupai", "getNativeAd--->Type-->" + type);

        return null;
    }

    /*
     * 保存广告数据到本地
     */
    private synchronized void addAd(final int type, NativeAd nativeAd) {
        // Null ads are skipped. The method is synchronized on the instance, the same lock
        // getNativeAd holds.
        if (nativeAd != null) {
            LinkedList<NativeAd> adList = adCache.get(type);
            adList.add(nativeAd);
        }
    }

    /*
     * 拉取广告的逻辑
     */
    private void loadAdsIfNeeded(final int type) {
        Logger.debug("lupai", "checkAdList--start");
        LinkedList<NativeAd> adList = adCache.get(type);
        NativeAdsManager adsManager = adsManagers.get(type);
        // Returns without loading when the type has no list or manager, or when the pool already
        // holds more than MIN_CACHED_ADS ads.
        if (adList == null
                || adList.size() > MIN_CACHED_ADS
                || adsManager == null) {
            return;
        }

        Logger.debug("lupai", "checkAdList---loadAds---start>");

        // Results come back later through this type's AdsLoadListener, which fills the pool.
        adsManager.loadAds(NativeAd.MediaCacheFlag.ALL);

        long lastLoadTime = 0;
        if (lastLoadTimes.get(type) != null) {
            lastLoadTime = lastLoadTimes.get(type);
        }
        long now = System.currentTimeMillis();
        // The stamp is set when the load is requested, before any ad arrives, and onAdsLoaded
        // stamps the type again when the ads land.
        lastLoadTimes.put(type, new Long(now));
    }

    /*
     * 检查缓存里面广告，是否已失效。
     * 如果过期，则清空本来缓存，重新填充。
     */
    private void clearExpiredAds(final int type) {
        Logger.debug("lupai", "checkAdInvalid------>isNativeAdInvalid");
        if (isExpired(type)) {
            Logger.debug("lupai", "checkAdInvalid------>isNativeAdInvalid--->true");
            LinkedList<NativeAd> adList = adCache.get(type);
            if (adList != null) {
                // The stamp is reset only when something was actually cleared, so an empty expired
                // pool keeps its old stamp and stays expired.
                if (adList.size() > 0){
                    adList.clear();
                    long now = System.currentTimeMillis();
                    lastLoadTimes.put(type, new Long(now));
                }
            }
        }
    }

    /*
     * 判断某一类型的广告源数据是否过期
     */
    private boolean isExpired(final int type) {
        // A type never stamped keeps 0 here, so durationMs equals the current epoch time and
        // exceeds the window. Example: stamped at 10:00:00 and checked at 11:00:01 gives 3,601,000
        // ms, which is expired; at exactly 3,600,000 ms it is not.
        long lastLoadTime = 0;
        if (lastLoadTimes.get(type) != null) {
            lastLoadTime = lastLoadTimes.get(type);
        }
        long now = System.currentTimeMillis();
        long durationMs = now - lastLoadTime;
        if (durationMs > CACHE_EXPIRE_MS) {
            return true;
        }
        return false;
    }

    public void setAdSource(String source) {
        adSource = source;
    }

    public void clearAll(){
        // Empties every pool but keeps the lists in adCache. Clearing adsManagers removes every
        // manager, so afterwards loadAdsIfNeeded and onAdsLoaded find no manager for any type and
        // skip loading and filling.
        int len = adCache.size();
        for (int i=0;i<len;i++){
            int type = adCache.keyAt(i);
            LinkedList<NativeAd> adList = adCache.get(type);
            if (adList != null) {
                if (adList.size() > 0) {
                    adList.clear();
                }
            }
        }

        if (adsManagers != null && adsManagers.size() > 0){
            adsManagers.clear();
        }

    }

    @Override
    public void onLoggingImpression(Ad ad) {

    }

    /**
     * Binds one callback to one ad type, so results from a shared listener interface reach the
     * right pool.
     */
    private class AdsLoadListener implements NativeAdsManager.Listener {
        private int adType;

        public AdsLoadListener(final int type) {
            adType = type;
        }

        @Override
        public void onAdError(AdError adError) {
            Logger.debug("lupai", "onAdError---->" + adError.getErrorCode() + ":" + adError.getErrorMessage());
            // The failure toast appears only when both SettingsManager flags are set; otherwise
            // the error is only logged.
            if (SettingsManager.getInstance().isScb12Enabled() && SettingsManager.getInstance().isImeiWhitelisted()) {
                AppToast.show(MainApplication.getInstance().getApplicationContext(),
                        "广告拉取失败---Type--->" + adType + "-----" + adError.getErrorMessage(), 5000);
            }

        }

        @Override
        public void onAdsLoaded() {
            Logger.debug("lupai", "this type-->" + adType);
            NativeAdsManager adsManager = adsManagers.get(adType);
            if (adsManager != null) {
                // Pulls as many ads as the manager reports as unique, one nextNativeAd call each,
                // and skips null results instead of storing them.
                int adSize = adsManager.getUniqueNativeAdCount();
                Logger.debug("lupai", "adSize-->" + adSize);
                for (int i = 0; i < adSize; i++) {
                    NativeAd ad = adsManager.nextNativeAd();
                    if (ad != null) {
                        addAd(adType, ad);
                    }
                }
                long now = System.currentTimeMillis();
                // Stamping after the ads are added restarts the one-hour window for this pool.
                lastLoadTimes.put(adType, new Long(now));
            }

            if (SettingsManager.getInstance().isScb12Enabled() && SettingsManager.getInstance().isImeiWhitelisted()) {
                AppToast.show(MainApplication.getInstance().getApplicationContext(), "广告拉取成功--Type--" + adType, 5000);
            }
        }
    }

}
