/*
 * Builds recommendation requests for a given video and turns their results into RecommendResponse
 * events. EventBus hands each posted RecommendRequest to onEvent, which passes it to the inherited
 * handleRequest along with the response class to produce. The request supplies the API path, extra
 * query parameters and a cache key, and every instance shares one VideoListParser.
 */
package com.baidu.dutube.api.request;

import com.baidu.dutube.data.entity.VideoBase;

import de.greenrobot.event.EventBus;

public class RecommendHandler extends BaseApiHandler {

    public RecommendHandler(EventBus bus, com.a.a.a cache) {
        super(bus, cache);
    }

    /**
     * EventBus selects this method by its parameter type, so it receives every posted
     * RecommendRequest.
     */
    public void onEvent(RecommendRequest request) {
        handleRequest(request, RecommendResponse.class);
    }

    public static class RecommendRequest extends VideoListHandler.VideoListRequest {

        private final static ResponseParser PARSER = new VideoListParser();
        public final VideoBase video;
        public final boolean detail;

        public RecommendRequest(Object owner, Object tag, VideoBase video, boolean detail,
                int pn, int rn, String date, boolean useCache) {
            super(owner, tag, pn, rn, date, useCache, PARSER);
            this.video = video;
            this.detail = detail;
        }

        /**
         * Defaults to page 1, 10 results, no date and no cache use; the next constructor differs
         * only in letting the caller choose useCache.
         */
        public RecommendRequest(Object owner, Object tag, VideoBase video, boolean detail) {
            super(owner, tag, 1, 10, null, false, PARSER);
            this.video = video;
            this.detail = detail;
        }

        public RecommendRequest(Object owner, Object tag, VideoBase video, boolean detail, boolean useCache) {
            super(owner, tag, 1, 10, null, useCache, PARSER);
            this.video = video;
            this.detail = detail;
        }

        @Override
        public String getCacheKey() {
            StringBuffer sb = new StringBuffer("recom-");
            sb.append(super.getCacheKey()).append("-");
            sb.append(this.video.urlId);
            return sb.toString();
        }

        @Override
        protected String getApiPath() {
            return "/dutube/api/recommend";
        }

        @Override
        protected String getExtraParams() {
            StringBuilder sb = new StringBuilder();
			sb.append("&urlid=").append(this.video.urlId);
            sb.append("&isdetail=").append(this.detail ? 1 : 0);
            return sb.toString();
        }

        @Override
        public String buildUrl() {
            return super.buildUrl();
        }
    }

    public static class RecommendResponse extends ApiResponse {

        public RecommendResponse(ApiRequest request, Boolean success, Object payload) {
            super(request, success, payload);
        }

    }
}
