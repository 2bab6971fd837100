/*
 * Answers CategoryVideoRequest events from the bus through the inherited handleRequest, with
 * VideoListResponse as the result. VideoListRequest adds paging (pn, rn) and an optional date to
 * the base URL and the cache key, and CategoryVideoRequest adds the category and the classify flag
 * to both.
 */
package com.baidu.dutube.api.request;

import com.baidu.dutube.util.DataLoader;

import de.greenrobot.event.EventBus;

public class VideoListHandler extends BaseApiHandler {

    private static final ResponseParser PARSER = new VideoListParser();

    public VideoListHandler(EventBus bus, com.a.a.a cache) {
        super(bus, cache);
    }

    public void onEvent(CategoryVideoRequest request) {
        handleRequest(request, VideoListResponse.class);
    }

    public abstract static class VideoListRequest extends ApiRequest {

        public final int pn;
        public final int rn;
        public final String date;

        public VideoListRequest(Object owner, Object tag, int pn, int rn, String date,
                boolean useCache, ResponseParser parser) {
            super(owner, tag, useCache, parser);
            this.pn = pn;
            this.rn = rn;
            this.date = date;
        }

        @Override
        public String getCacheKey() {
            // For pn 2 and rn 20 the key is "2-20"; the date is not part of it.
            return pn + "-" + rn;
        }

        @Override
        public String buildUrl() {
            StringBuilder sb = new StringBuilder(super.buildUrl());
            sb.append("&pn=").append(pn).append("&rn=").append(rn);
            // A null date adds no date parameter, so pn 2 and rn 20 append only "&pn=2&rn=20".
            if (date != null) {
                sb.append("&date=").append(date);
            }
            return sb.toString();
        }
    }

    public static class CategoryVideoRequest extends VideoListRequest {

        public final int categoryId;
        public final boolean classify;
        public final DataLoader.LoadResult flags;

        public CategoryVideoRequest(Object tag, int categoryId, boolean classify, int pn, int rn,
                DataLoader.LoadResult flags) {
            // The category id is passed as the owner, the date is null and caching is on.
            super(categoryId, tag, pn, rn, null, true, PARSER);
            this.categoryId = categoryId;
            this.classify = classify;
            this.flags = flags;
        }

        @Override
        public String getCacheKey() {
            // For category 5, classify true, pn 2 and rn 20, this gives "list-5-1-2-20".
            return "list-" + categoryId + "-" + (classify ? 1 : 0) + "-" + super.getCacheKey();
        }

        @Override
        protected String getApiPath() {
            return "/dutube/api/videolist";
        }

        @Override
        protected String getExtraParams() {
            // The same example gives "cid=5&classify=1"; the boolean becomes 1 or 0.
            return "cid=" + categoryId + "&classify=" + (classify ? 1 : 0);
        }
    }

    public static class VideoListResponse extends ApiResponse {

        public VideoListResponse(ApiRequest request, Boolean success, Object payload) {
            super(request, success, payload);
        }
    }
}
