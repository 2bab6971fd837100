/*
 * Turns ApiRequest events into Volley GET requests and posts the parsed result back on the event
 * bus as an ApiResponse subclass. handleRequest may first answer from the response cache.
 * Otherwise it builds the URL with ApiRequest.buildUrl and queues a JsonObjectRequest whose
 * listeners receive this handler, the request and the response class. Parsing goes through the
 * request's ResponseParser in parseResponse, and buildEvent creates the event by reflection, so
 * each response class needs a public (ApiRequest, Boolean, Object) constructor. Each request
 * carries a tag, so a later CancelRequestEvent can cancel every request sharing that tag.
 */
package com.baidu.dutube.api.request;

import android.content.Context;
import android.os.Build;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request.Method;
import com.android.volley.toolbox.JsonObjectRequest;
import com.baidu.dutube.api.BaseEventHandler;
import com.baidu.dutube.api.NetworkEvent;
import com.baidu.dutube.main.MainApplication;
import com.baidu.dutube.network.ApiConfig;
import com.baidu.dutube.core.ServiceLocator;
import com.baidu.dutube.util.AppUtils;
import com.baidu.dutube.util.CategoryUtils;
import com.baidu.dutube.util.DeviceUtils;
import com.baidu.dutube.util.Logger;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONObject;

public abstract class BaseApiHandler extends BaseEventHandler {

    /**
     * Passed to ResponseCache for reads and writes. It may be null, in which case handleRequest
     * skips the cache lookup and cacheResponse stores nothing.
     */
    protected final com.a.a.a cache;

    public BaseApiHandler(EventBus bus, com.a.a.a cache) {
        super(bus);
        this.cache = cache;
    }

    /**
     * The cache is consulted only when the request has a cache key, a cache exists, and either
     * useCache is false or the device has no network. A cached entry that parses successfully is
     * posted and ends the call. One that fails to parse is passed to cache.c, and the call falls
     * through to the network. Example: cache key set, useCache true, network up, so the cache is
     * skipped and a GET is queued.
     */
    protected void handleRequest(ApiRequest request, Class<? extends ApiResponse> responseClass) {
        String cacheKey = request.getCacheKey();
        if (cacheKey != null) {
            if (!request.useCache
                    || !DeviceUtils.isNetworkAvailable(MainApplication.getInstance().getApplicationContext())) {
                if (cache != null) {
                    JSONObject cachedJson = (JSONObject) ResponseCache.get(cacheKey,
                            ResponseCache.Entry.Meta.value, cache);
                    if (cachedJson != null) {
                        ApiResponse event = parseResponse(request, true, cachedJson, responseClass);
                        if (event.success) {
                            post(event);
                            return;
                        } else {// Remove cache when parse failed
                            try {
                                cache.c(cacheKey);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        }

        // Set before sending, so if the same request object is handled again while the network is
        // up, the cache is not read first.
        request.setUseCache(true);
        JsonObjectRequest jsonRequest = new JsonObjectRequest(Method.GET, request.buildUrl(), "",
                new RequestSuccessListener(this, request, responseClass), new RequestErrorListener(
                        this, request, responseClass));
        // onEvent(CancelRequestEvent) matches on this tag when cancelling.
        jsonRequest.setTag(request.tag);
        // With a backoff multiplier of 1.0, Volley's DefaultRetryPolicy doubles the timeout on
        // each retry: 10 s, then 20 s, 40 s and 80 s across the three retries.
        jsonRequest.setRetryPolicy(new DefaultRetryPolicy(10000, // Time out
                                                                 // time
                3, // Max retry times
                1.0f ));
        ServiceLocator.getInstance().add(jsonRequest);
    }

    /**
     * Looks up the public constructor taking (ApiRequest, Boolean, Object) by reflection. Any
     * failure is rethrown as IllegalArgumentException, including a null class, which makes
     * getConstructor throw NullPointerException. A caller passing a null class must therefore
     * override this method.
     */
    protected ApiResponse buildEvent(ApiRequest request, boolean success, Object payload,
            Class<? extends ApiResponse> clazz) {
        try {
            return clazz.getConstructor(ApiRequest.class, Boolean.class, Object.class)
                    .newInstance(request, success, payload);
        } catch (Exception e) {
            if (clazz == null) {
                throw new IllegalArgumentException(
                        "If responseClass is null, you must override this function");
            }
            e.printStackTrace();
            throw new IllegalArgumentException(clazz.getName()
                    + " must define the constructor with arguments NetworkRequestEvent, Boolean, Object");
        }
    }

    /**
     * The success argument is not consulted: success is true exactly when the parser returns a
     * non-null payload. A null payload yields a failed event whose payload is the string "Parse
     * error".
     */
    protected ApiResponse parseResponse(ApiRequest request, boolean success, JSONObject response,
            Class<? extends ApiResponse> responseClass) {
        Object payload = request.parser.parse(response);
        if (payload != null) {
            return buildEvent(request, payload != null, payload, responseClass);
        }
        return buildEvent(request, false, "Parse error", responseClass);
    }

    public void onEvent(CancelRequestEvent event) {
        ServiceLocator.getInstance().getRequestQueue().cancelAll(event.tag);
    }

    /**
     * Stores the JSON under the request's cache key with the same ResponseCache.Entry.Meta.value
     * type that handleRequest reads back. Does nothing when the cache or the JSON is null.
     */
    static void cacheResponse(ApiRequest request, JSONObject jsonObject, com.a.a.a cache) {
        if (cache != null && jsonObject != null) {
            ResponseCache.put(request.getCacheKey(), jsonObject, ResponseCache.Entry.Meta.value, cache);
        }
    }

    public static class CancelRequestEvent {

        public final Object tag;

        /**
         * A null tag is rejected here because Volley's cancelAll also refuses a null tag.
         */
        public CancelRequestEvent(Object tag) {
            if (tag == null) {
                throw new IllegalArgumentException("Tag cannot be null");
            }
            this.tag = tag;
        }
    }

    /**
     * Payload holds the parser's result when parsing succeeded, or the string "Parse error" when
     * it yielded null.
     */
    public static class ApiResponse extends NetworkEvent {

        public final Object payload;

        public ApiResponse(ApiRequest request, Boolean success, Object payload) {
            super(request, success);
            this.payload = payload;
        }
    }

    /**
     * parse must return null to signal failure, which parseResponse converts into an unsuccessful
     * event. The key constants name fields of the JSON response envelope, such as code, errmsg,
     * data and banner.
     */
    public interface ResponseParser {

        String KEY_CODE = "code";
        String KEY_ERRMSG = "errmsg";
        String KEY_DATA = "data";
        String KEY_AD = "ad";
        String KEY_TYPE = "type";
        String KEY_SHOW = "show";
        String KEY_BANNER="banner";

        public abstract void parseSideData(Object response);

        public abstract void onPreParse(Object response);

        public abstract Object parse(Object response);
    }

    /**
     * One GET call. Subclasses supply the path and may override the extra query text, the env flag
     * and the cache key.
     */
    public abstract static class ApiRequest extends Request {

        /**
         * Both strings are computed once, when the class is initialized. MainApplication must
         * already have an instance by then, and later changes such as a new network or carrier do
         * not show up in URLs.
         */
        private static final String loParam = buildLoParam();
        protected static final String envInfo = buildEnvParam();
        protected static String loValue = null;

        public boolean useCache;

        public final ResponseParser parser;

        public ApiRequest(Object owner, Object tag, boolean useCache, ResponseParser parser) {
            super(owner, true, tag);
            this.useCache = useCache;
            this.parser = parser;
            // The check runs after the fields are assigned, but the throw still keeps the object
            // from being constructed.
            if (parser == null) {
                throw new IllegalArgumentException("Parser cannot be null");
            }
        }

        public void setUseCache(boolean useCache) {
            this.useCache = useCache;
        }

        /**
         * The default null disables the cache branch of handleRequest. Only subclasses returning a
         * key take part in cache reads.
         */
        public String getCacheKey() {
            return null;
        }

        protected String getExtraParams() {
            return "";
        }

        protected boolean needsEnv() {
            return true;
        }

        /**
         * Produces base + path + "?la=" + la + "&" + extra + "&lo=..." + "&pro=3", plus "&env=..."
         * when needsEnv is true. With the default empty extra params the query contains "&&", e.g.
         * "?la=L&&lo=X&pro=3&env=E".
         */
        public String buildUrl() {
            StringBuilder sb = new StringBuilder(ApiConfig.getBaseUrl() );
            sb.append(this.getApiPath()).append(
                    "?la=" + CategoryUtils.getLa());
            sb.append("&").append(getExtraParams());
            sb.append("&").append(loParam);
            sb.append("&pro=").append("3");
            if (needsEnv()) {
                sb.append("&env=").append(envInfo);
            }
            Logger.info("orin", "URL----->" + sb.toString());
            return sb.toString();
        }

        protected abstract String getApiPath();

        private static String buildLoParam() {
            Context appContext = MainApplication.getInstance().getApplicationContext();
            loValue = DeviceUtils.getLo(appContext);
            return "lo=" + loValue;

        }
		
		/**
		 * Joins mac, network, tn, carrier, version code, IMEI and SDK level with '-'. Network, tn
		 * and carrier go through encodeParam so a '-' inside them cannot be mistaken for a
		 * separator, e.g. "wi-fi" becomes "wi_fi". The joined text is then URL-encoded as a whole,
		 * falling back to the raw text if UTF-8 is unsupported.
		 */
		private static String buildEnvParam() {
            Context appContext = MainApplication.getInstance().getApplicationContext();
            StringBuilder sb = new StringBuilder();
            sb.append(DeviceUtils.getMac(appContext)).append("-");
            sb.append(encodeParam(DeviceUtils.getNetwork(appContext))).append("-");
            sb.append(encodeParam(DeviceUtils.getTn(appContext))).append("-");
            sb.append(encodeParam(DeviceUtils.getCarrier(appContext))).append("-");
            sb.append( AppUtils.getVersionCode()).append("-");
            sb.append(DeviceUtils.getImei(appContext)).append("-");
            sb.append(Build.VERSION.SDK_INT);

            String tmp = null;
            try {
                tmp = URLEncoder.encode(sb.toString(), "utf-8");
            } catch (UnsupportedEncodingException e) {
                tmp = sb.toString();
            }
            return tmp;
        }


        /**
         * '%' is escaped to "%25" before '-' becomes '_', so "a-50%" turns into "a_50%25". A null
         * value throws NullPointerException.
         */
        protected static String encodeParam(String value) {
            return value.replaceAll("%", "%25").replaceAll("-", "_");
        }
    }
}
