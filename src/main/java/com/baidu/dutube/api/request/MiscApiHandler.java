/*
 * Handles three endpoints: usage logging, feedback submission and app version lookup. Each onEvent
 * overload passes its request to BaseApiHandler.handleRequest with the matching response class,
 * which buildEvent then instantiates by reflection. The handler is built with a null cache, so
 * handleRequest never answers from a cached response here. LogRequest assembles its own URL
 * instead of the base layout. FeedbackRequest and AppVersionRequest keep the base buildUrl and
 * only supply their path and extra parameters.
 */
package com.baidu.dutube.api.request;

import android.content.Context;
import android.os.Build;

import com.baidu.dutube.main.MainApplication;
import com.baidu.dutube.network.ApiConfig;
import com.baidu.dutube.util.AppUtils;
import com.baidu.dutube.util.CategoryUtils;
import com.baidu.dutube.util.DeviceUtils;
import com.baidu.dutube.util.Logger;
import com.baidu.dutube.util.SettingsUtils;

import de.greenrobot.event.EventBus;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class MiscApiHandler extends BaseApiHandler {

    public MiscApiHandler(EventBus bus) {
        super(bus, null);
    }

    public void onEvent(LogRequest request) {
        handleRequest(request, LogResponse.class);
    }

    public void onEvent(AppVersionRequest request) {
        handleRequest(request, AppVersionResponse.class);
    }

    public void onEvent(FeedbackRequest request) {
        handleRequest(request, FeedbackResponse.class);
    }

    public static class LogRequest extends ApiRequest  {

        /**
         * Log responses are parsed with the feedback parser.
         */
        private static final ResponseParser PARSER = new ResponseParsers.FeedbackParser();

        /**
         * Built once, at class initialization, and shared by every LogRequest. It is null if
         * encoding failed.
         */
        private static String commonParams = buildCommonQuery();
        private HashMap<String, String> extraParams ;
        public final String pageName;
        public final String actionName;

        /**
         * extraParams may be null. pageName and actionName are required because both are
         * URL-encoded unconditionally.
         */
        public LogRequest(Object owner, Object tag, String pageName, String actionName,HashMap<String, String> extraParams) {
            super(owner, tag, true, PARSER);
            if (pageName == null || actionName == null) {
                throw new IllegalArgumentException("page and action cannot be null");
            }
            this.pageName = pageName;
            this.actionName = actionName;
            enabled = false;
			this.extraParams = extraParams;
        }

        @Override
        protected String getApiPath() {
            return "/dutube/api/log";
        }

        @Override
        protected boolean needsEnv() {
            return false;
        }

        /**
         * Returns page, action, the common fragment and the extend parameter, or null if UTF-8 is
         * unsupported. buildUrl below writes the same query itself rather than calling this
         * method.
         */
        @Override
        protected String getExtraParams() {
            StringBuilder sb = new StringBuilder();
            String encoder = "utf-8";
            try {
                sb.append("page=").append(URLEncoder.encode(this.pageName, encoder)).append("&");
                sb.append("action=").append(URLEncoder.encode(this.actionName, encoder)).append("&");
                sb.append(commonParams);
				appendExtend(sb, extraParams);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                return null;
            }
            return sb.toString();
        }

        /**
         * Replaces the base layout: the base "?la=", "&pro=3" and "&env=" parts are absent, and la
         * and lo come from commonParams instead. Example: page "home", action "play" yields base +
         * "/dutube/api/log?page=home&action=play&" + commonParams + "&extend=" + encoded JSON. On
         * an encoding error, the partial URL built so far is still returned.
         */
        @Override
        public String buildUrl() {
            String encoder = "utf-8";
            StringBuilder sb = new StringBuilder(ApiConfig.getBaseUrl() );
            try {
                sb.append(this.getApiPath()).append("?")
                        .append("page=").append(URLEncoder.encode(this.pageName, encoder));
                sb.append("&action=");
                sb.append(URLEncoder.encode(this.actionName, encoder));
                sb.append("&");
                sb.append(commonParams);
				appendExtend(sb, extraParams);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            String retUrl = sb.toString();
            Logger.debug("juno", "log = " + retUrl);
            return retUrl;
        }

		/**
		 * Packs "appla" plus every extraParams entry into one JSON object and appends it,
		 * URL-encoded, as "extend". An extra key named "appla" overwrites the language value
		 * because entries are put afterwards. E.g. extraParams {"vid":"42"} gives a JSON object
		 * holding appla and vid before encoding. A JSONException from put leaves extend out.
		 */
		private void appendExtend(StringBuilder sb, HashMap<String, String> extraParams) {
			String encoder = "utf-8";
			JSONObject jsonObj = new JSONObject();
			try{
				jsonObj.put("appla", CategoryUtils.getLa());
				if(extraParams != null && extraParams.size() > 0){
					Iterator<String> keyIter = extraParams.keySet().iterator();
					String key;
					while(keyIter.hasNext()){
						key = keyIter.next();
						jsonObj.put(key, extraParams.get(key));
					}
				}
				sb.append("&").append("extend=").append(URLEncoder.encode(jsonObj.toString(), encoder));
			}catch(UnsupportedEncodingException e){
				e.printStackTrace();
			}catch(JSONException e1){

				e1.printStackTrace();
			}
		}

        /**
         * Each value is URL-encoded. Only the final "os" entry omits the trailing '&', so a
         * successful result ends with "os=" and the SDK level. Returns null if encoding fails.
         */
        private static String buildCommonQuery() {
            try {
                Context appContext = MainApplication.getInstance().getApplicationContext();
                StringBuilder sb = new StringBuilder();
                appendParam(sb, "la", CategoryUtils.getLa(), false);
                appendParam(sb, "mac", DeviceUtils.getMac(appContext), false);
                appendParam(sb, "network", DeviceUtils.getNetwork(appContext), false);
                appendParam(sb, "tn", DeviceUtils.getTn(appContext), false);
                appendParam(sb, "carrier", DeviceUtils.getCarrier(appContext), false);
                appendParam(sb, "version", AppUtils.getVersion(), false);
                appendParam(sb, "imei", DeviceUtils.getImei(appContext), false);
                DeviceUtils.getLo(appContext);
                appendParam(sb, "lo", DeviceUtils.getLo(appContext), false);
                appendParam(sb, "utm_source", SettingsUtils.getUtmSource(), false);
                appendParam(sb, "appid", "gvideomusic", false);
                appendParam(sb, "os", String.valueOf(Build.VERSION.SDK_INT), true);
                return sb.toString();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            return null;
        }

        // Appends key=encoded value, followed by '&' unless it is the last parameter.
        private static void appendParam(StringBuilder sb, String key, String value, boolean isTail)
                throws UnsupportedEncodingException {
            String encoder = "utf-8";
            if(isTail){
                sb.append(key).append("=").append(URLEncoder.encode(value, encoder));
            }else{
                sb.append(key).append("=").append(URLEncoder.encode(value, encoder)).append("&");
            }
        }
    }

    public static class FeedbackRequest extends ApiRequest {

        private static final ResponseParser PARSER = new ResponseParsers.FeedbackParser();

        public final String content;
        public final String contact;

        /**
         * Content must be non-empty. Contact is optional and its parameter is left out when null,
         * e.g. content "hi" with no contact gives extra params "content=hi".
         */
        public FeedbackRequest(Object owner, Object tag, String content, String contact) {
            super(owner, tag, true, PARSER);
            if (content == null || content.length() == 0) {
                throw new IllegalArgumentException("Content cannot be empty");
            }
            this.content = content;
            this.contact = contact;
        }

        @Override
        protected String getApiPath() {
            return "/dutube/api/feedback";
        }

        @Override
        protected String getExtraParams() {
            StringBuilder sb = new StringBuilder();
            sb.append("content=");
            try {
                sb.append(URLEncoder.encode(this.content, "UTF-8"));
                if (contact != null) {
                    sb.append("&contact=").append(URLEncoder.encode(this.contact, "UTF-8"));
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            return sb.toString();
        }
    }

    public static class AppVersionRequest extends ApiRequest {

        private static final ResponseParser PARSER = new ResponseParsers.AppVersionParser();

        public AppVersionRequest(Object owner, Object tag) {
            super(owner, tag, true, PARSER);
        }

        @Override
        protected String getApiPath() {
            return "/dutube/api/appversion";
        }

        /**
         * No extra parameters, so the base URL takes the form "?la=L&&lo=...&pro=3&env=...".
         */
        @Override
        protected String getExtraParams() {
            return "";
        }
    }

    /**
     * These response classes only forward to ApiResponse, but their public (ApiRequest, Boolean,
     * Object) constructors must stay because buildEvent finds them by reflection.
     */
    public static class LogResponse extends ApiResponse {

        public LogResponse(ApiRequest request, Boolean success, Object payload) {
            super(request, success, payload);
        }
    }

    public static class FeedbackResponse extends ApiResponse {

        public FeedbackResponse(ApiRequest request, Boolean success, Object payload) {
            super(request, success, payload);
        }
    }

    public static class AppVersionResponse extends ApiResponse {

        public AppVersionResponse(ApiRequest request, Boolean success, Object payload) {
            super(request, success, payload);
        }
    }
}
