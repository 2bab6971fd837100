/*
 * Groups two topic API requests with their response event types. ListRequest fetches the topic
 * list under one fixed cache key, so every instance shares a cache entry whatever its initial
 * flag. PageRequest fetches ten videos per page for one tag and keys its cache by both tag and
 * page. Each request hands a TopicHandler parser to the ApiRequest base.
 */
package com.baidu.dutube.event.api;

import com.baidu.dutube.api.request.BaseApiHandler.ApiRequest;
import com.baidu.dutube.api.request.BaseApiHandler.ApiResponse;
import com.baidu.dutube.api.request.TopicHandler;
import com.baidu.dutube.util.UrlEncoder;

public class TopicRequest {

    public static class ListRequest extends ApiRequest {

        /**
         * Kept only for callers; it changes neither the cache key nor the API path.
         */
        public final boolean initial;

        public ListRequest(boolean initial) {
            super(null, null, true, TopicHandler.LIST_PARSER);
            this.initial = initial;
        }

        @Override
        public String getCacheKey() {
            return "topics";
        }

        @Override
        protected String getApiPath() {
            return "/dutube/api/topic";
        }
    }

    public static class PageRequest extends ApiRequest {

        public final int page;
        public final String tagId;
        /**
         * Private with an accessor, unlike page and tagId.
         */
        private final boolean loadMore;

        public PageRequest(int page, String tagId, boolean loadMore) {
            super(tagId, null, true, TopicHandler.PAGE_PARSER);
            this.page = page;
            this.tagId = tagId;
            this.loadMore = loadMore;
        }

        public boolean isLoadMore() {
            return loadMore;
        }

        @Override
        public String getCacheKey() {
            // Example: tag abc, page 2 gives topic-abc-2; a null tag gives topic-null-2.
            return "topic-" + tagId + "-" + page;
        }

        @Override
        protected String getApiPath() {
            return "/dutube/api/topic/videos";
        }

        @Override
        protected String getExtraParams() {
            // Tag x, page 3 gives tagid=x&pn=3&rn=10, with the tag passed through UrlEncoder; rn
            // is fixed, so the page size is always ten.
            return "tagid=" + UrlEncoder.encode(tagId) + "&pn=" + page + "&rn=10";
        }
    }

    public static class TopicListEvent extends ApiResponse {

        public TopicListEvent(ApiRequest request, Boolean success, Object payload) {
            super(request, success, payload);
        }
    }

    public static class TopicDetailEvent extends ApiResponse {

        public TopicDetailEvent(ApiRequest request, Boolean success, Object payload) {
            super(request, success, payload);
        }
    }
}
