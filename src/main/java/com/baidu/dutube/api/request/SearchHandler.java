/*
 * Serves four search-related requests: explore topics, hot words, typed suggestions and keyword
 * search. Each onEvent overload receives one request type from EventBus and calls the inherited
 * handleRequest with the matching response class. Each request supplies its API path and any query
 * parameters. The explore and hot-word requests also override the cache key, and the explore
 * request also returns true from needsEnv.
 */
package com.baidu.dutube.api.request;

import com.baidu.dutube.util.Logger;
import com.baidu.dutube.util.UrlEncoder;

import de.greenrobot.event.EventBus;

public class SearchHandler extends BaseApiHandler {

    public SearchHandler(EventBus bus, com.a.a.a cache) {
        super(bus, cache);
    }

    public void onEvent(HotwordsRequest request) {
        handleRequest(request, HotwordsResponse.class);
    }

    public void onEvent(SugRequest request) {
        handleRequest(request, SugResponse.class);
    }

    public void onEvent(SearchRequest request) {
        handleRequest(request, SearchResponse.class);
    }

    public void onEvent(ExploreRequest request) {
        handleRequest(request, ExploreResponse.class);
    }

    /**
     * Parsed by ExploreParser. Like the other requests here, it passes true to the base
     * constructor.
     */
    public static class ExploreRequest extends ApiRequest {

        private final static ResponseParser PARSER = new ExploreParser();

        public ExploreRequest(Object owner, Object tag) {
            super(owner, tag, true, PARSER);
        }

        @Override
        protected String getApiPath() {
            return "/dutube/api/explore";
        }

        @Override
        public String getCacheKey() {
            // The "hotwords-topic-" prefix keeps these entries apart from HotwordsRequest's
            // "hotwords-" keys: for base key K the two become "hotwords-topic-K" and "hotwords-K".
            StringBuffer sb = new StringBuffer("hotwords-topic-");
            sb.append(super.getCacheKey());
            return sb.toString();
        }

        @Override
        protected boolean needsEnv() {
            return true;
        }

        @Override
        public String buildUrl() {
            Logger.debug("juno", "hot_words = " + super.buildUrl());
            return super.buildUrl();
        }
    }

    public static class HotwordsRequest extends ApiRequest {

        /**
         * Shares SugParser with SugRequest, so hot words arrive in the same PlaylistBean shape,
         * with tags holding the word list.
         */
        private final static ResponseParser PARSER = new SugParser();

        public HotwordsRequest(Object owner, Object tag) {
            super(owner, tag, true, PARSER);
        }

        @Override
        public String getCacheKey() {
            StringBuffer sb = new StringBuffer("hotwords-");
            sb.append(super.getCacheKey());
            return sb.toString();
        }

        @Override
        protected String getApiPath() {
            return "/dutube/api/hotsug";
        }
    }

    public static class SugRequest extends ApiRequest {

        private final static ResponseParser PARSER = new SugParser();

        private final String keyword;

        public SugRequest(Object owner, Object tag, String keyword) {
            // Trims the keyword before storing it, so "  cat " becomes "cat". Null or
            // whitespace-only input throws IllegalArgumentException after the base constructor has
            // already run.
            super(owner, tag, true, PARSER);
            if (keyword == null || (keyword = keyword.trim()).length() == 0) {
                throw new IllegalArgumentException("Input cannot be empty");
            }
            this.keyword = keyword;
        }

        @Override
        protected String getApiPath() {
            return "/dutube/api/sug";
        }

        @Override
        public String buildUrl() {
            return super.buildUrl();
        }

        @Override
        protected String getExtraParams() {
            StringBuilder sb = new StringBuilder();
            sb.append("q=").append(UrlEncoder.encode(this.keyword));
            return sb.toString();
        }
    }

    public static class SearchRequest extends ApiRequest {

        private final static ResponseParser PARSER = new VideoListParser();

        private final String keyword;
        private final int pageNum;
        private final int pageSize;

        /**
         * The page is sent unchanged as pn, and the page size is fixed at 20. As in SugRequest,
         * the keyword is trimmed and must not be empty.
         */
        public SearchRequest(Object owner, Object tag, int page, String keyword) {
            super(owner, tag, true, PARSER);
            if (keyword == null || (keyword = keyword.trim()).length() == 0) {
                throw new IllegalArgumentException("Input cannot be empty");
            }
            this.keyword = keyword;
            this.pageNum = page;
            this.pageSize = 20;
        }

        public int getPageNum() {
            return this.pageNum;
        }

        @Override
        protected String getApiPath() {
            return "/dutube/api/search";
        }

        @Override
        protected String getExtraParams() {
            StringBuilder sb = new StringBuilder();
			sb.append("q=").append(UrlEncoder.encode(this.keyword));
            sb.append("&pn=").append(this.pageNum);
            sb.append("&rn=").append(this.pageSize);
            return sb.toString();
        }

        @Override
        public String buildUrl() {
            return super.buildUrl();
        }

    }

    /**
     * The response classes only pass their arguments to ApiResponse. Each one exists so
     * subscribers can tell results apart by event type.
     */
    public static class SugResponse extends ApiResponse {

        public SugResponse(ApiRequest request, Boolean success, Object payload) {
            super(request, success, payload);
        }
    }

    public static class SearchResponse extends ApiResponse {

        public SearchResponse(ApiRequest request, Boolean success, Object payload) {
            super(request, success, payload);
        }
    }

    public static class HotwordsResponse extends ApiResponse {

        public HotwordsResponse(ApiRequest request, Boolean success, Object payload) {
            super(request, success, payload);
        }
    }

    public static class ExploreResponse extends ApiResponse {

        public ExploreResponse(ApiRequest request, Boolean success, Object payload) {
            super(request, success, payload);
        }
    }
}
