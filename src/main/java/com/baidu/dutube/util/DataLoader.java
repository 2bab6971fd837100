/*
 * Routes video-list and topic-list traffic between pages and the event bus. Pages register
 * callbacks and listeners through the static LoadManager methods, which write into the single
 * DataLoader instance. Load requests are posted with a per-category tag object so they can be
 * cancelled later. Responses return through the onEventMainThread handlers, which pick the
 * callback by category id or, for classify requests, the single tag callback. Favorite changes are
 * written through FavorDao and then pushed to every registered listener and callback.
 */
package com.baidu.dutube.util;

import com.baidu.dutube.api.request.BaseApiHandler.CancelRequestEvent;
import com.baidu.dutube.api.request.VideoListHandler.CategoryVideoRequest;
import com.baidu.dutube.api.request.VideoListHandler.VideoListResponse;
import com.baidu.dutube.core.ServiceLocator;
import com.baidu.dutube.data.dao.FavorDao;
import com.baidu.dutube.data.entity.PlayTag;
import com.baidu.dutube.data.entity.VideoBase;
import com.baidu.dutube.data.entity.VideoFavorite;
import com.baidu.dutube.data.model.json.CategoryBean;
import com.baidu.dutube.data.model.json.FeedBean;
import com.baidu.dutube.event.api.TopicRequest;
import com.baidu.dutube.widget.DutubeCategoryPage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class DataLoader {

    public static final DataLoader instance = new DataLoader();

    /**
     * One callback per category id; registering again for the same id replaces the earlier one.
     */
    private final HashMap<Integer, DataLoadCallback> callbacks = new HashMap<Integer, DataLoadCallback>();
    private final HashMap<Integer, LoadListener> listeners = new HashMap<Integer, LoadListener>();
    /**
     * One tag object per category id, created on demand by tagOf. Every request for that category
     * shares it, so a single CancelRequestEvent stops them all.
     */
    private final HashMap<Integer, Object> tags = new HashMap<Integer, Object>();
    /**
     * Receives every classify response, whatever its category id.
     */
    private DataLoadCallback tagCallback;
    private DataLoadCallback topicCallback;
    /**
     * One-shot flag: init sets it, and the next load sends it and clears it.
     */
    private boolean initialTopics;

    private DataLoader() {
    }

    /**
     * Cancels every tagged request before dropping the tags and all callbacks.
     */
    public void release() {
        for (Object tag : tags.values()) {
            ServiceLocator.getInstance().getEventBus().post(new CancelRequestEvent(tag));
        }
        tags.clear();
        clearAll();
    }

    /**
     * Changes the in-memory like count, stores the favorite and then notifies every listener and
     * callback.
     */
    public void addFavorite(VideoBase video) {
        video.likes += 1;
        VideoFavorite favorite = new VideoFavorite(video);
        FavorDao.add(favorite);
        notifyFavorite(video, true, favorite);
    }

    public void removeFavorite(VideoBase video) {
        video.likes -= 1;
        FavorDao.remove(video.url);
        notifyFavorite(video, false, null);
    }

    public void onEventMainThread(VideoListResponse response) {
        CategoryVideoRequest request = (CategoryVideoRequest) response.request;
        // Responses with no registered target are dropped.
        DataLoadCallback target = request.classify ? tagCallback : callbacks.get(request.categoryId);
        if (target == null) {
            return;
        }
        FeedBean feed = response.payload instanceof FeedBean ? (FeedBean) response.payload : null;
        if (!response.success || feed == null || feed.videos == null) {
            // The error code is the feed's id when a feed arrived, and -1 otherwise.
            target.onError(feed != null ? feed.id : -1);
        } else {
            // Arrays.asList is fixed-size, so the copy gives callbacks a list they can grow.
            target.onDataLoaded(request.flags, new ArrayList<VideoBase>(Arrays.asList(feed.videos)));
        }
    }

    public void onEventMainThread(TopicRequest.TopicListEvent e) {
        if (topicCallback == null) {
            return;
        }
        if (e.success && e.payload instanceof CategoryBean) {
            topicCallback.setCellData(((CategoryBean) e.payload).rows);
        } else {
            topicCallback.onError(-1);
        }
    }

    private void notifyFavorite(VideoBase video, boolean checked, VideoFavorite favorite) {
        // Iterating over copies lets a listener or callback change the maps during the call
        // without a ConcurrentModificationException.
        for (LoadListener listener : new ArrayList<LoadListener>(listeners.values())) {
            listener.setChecked(video.url, checked, favorite);
        }
        for (DataLoadCallback callback : new ArrayList<DataLoadCallback>(callbacks.values())) {
            callback.updateLikes(video);
        }
        if (tagCallback != null) {
            tagCallback.updateLikes(video);
        }
    }

    /**
     * Tags and initialTopics survive, so requests already in flight are not cancelled here.
     */
    private void clearAll() {
        callbacks.clear();
        listeners.clear();
        tagCallback = null;
        topicCallback = null;
    }

    private Object tagOf(int categoryId) {
        Object tag = tags.get(categoryId);
        if (tag == null) {
            tag = new Object();
            tags.put(categoryId, tag);
        }
        return tag;
    }

    private void request(int categoryId, boolean classify, int pn, int rn, LoadResult flags) {
        ServiceLocator.getInstance().getEventBus().post(
                new CategoryVideoRequest(tagOf(categoryId), categoryId, classify, pn, rn, flags));
    }

    public static class LoadManager {

        public static final LoadManager instance = new LoadManager();

        public void reset() {
            DataLoader.instance.clearAll();
        }

        public static void clear() {
            instance.reset();
        }

        public static void register(int categoryId, LoadListener listener) {
            DataLoader.instance.listeners.put(categoryId, listener);
        }

        public static void loadCategory(int categoryId, DataLoadCallback cb) {
            DataLoader.instance.callbacks.put(categoryId, cb);
        }

        public static void subscribeTag(DataLoadCallback cb) {
            DataLoader.instance.tagCallback = cb;
        }

        public static void subscribe(DataLoadCallback cb) {
            DataLoader.instance.topicCallback = cb;
        }

        public static void unregister() {
            DataLoader.instance.tagCallback = null;
            DataLoader.instance.topicCallback = null;
        }

        /**
         * Removes the callback first, so a response that is still delivered finds no target.
         */
        public static void cancel(int categoryId) {
            DataLoader.instance.callbacks.remove(categoryId);
            Object tag = DataLoader.instance.tags.remove(categoryId);
            if (tag != null) {
                ServiceLocator.getInstance().getEventBus().post(new CancelRequestEvent(tag));
            }
        }

        /**
         * Always asks for page 1 with the category page size, marked as successful.
         */
        public static void refreshCategory(int categoryId, boolean classify, boolean notifyNewCount) {
            LoadResult flags = new LoadResult();
            flags.success = true;
            flags.notifyNewCount = notifyNewCount;
            DataLoader.instance.request(categoryId, classify, 1, DutubeCategoryPage.PAGE_SIZE, flags);
        }

        /**
         * page counts from 0 and the request from 1, so page 0 asks for pn 1. A pull refresh also
         * reports the new count, and any other call is a load-more.
         */
        public static void loadPage(int categoryId, int page, int pageSize, boolean classify,
                boolean pullRefresh) {
            LoadResult flags = new LoadResult();
            flags.pullRefresh = pullRefresh;
            flags.notifyNewCount = pullRefresh;
            flags.loadMore = !pullRefresh;
            DataLoader.instance.request(categoryId, classify, page + 1, pageSize, flags);
        }

        public static void loadPage(int categoryId, int page, int pageSize, boolean classify) {
            loadPage(categoryId, page, pageSize, classify, false);
        }

        public static void loadTopics() {
            load();
        }

        public static void init() {
            DataLoader.instance.initialTopics = true;
        }

        /**
         * After init, the first load sends true and any later load sends false until init is
         * called again.
         */
        public static void load() {
            boolean initial = DataLoader.instance.initialTopics;
            DataLoader.instance.initialTopics = false;
            ServiceLocator.getInstance().getEventBus().post(new TopicRequest.ListRequest(initial));
        }
    }

    public static class LoadResult {
        public boolean initial;
        public boolean success;
        public boolean notifyNewCount;
        public boolean loadMore;
        public boolean pullRefresh;
        public boolean reset;
    }

    public interface DataLoadCallback {
        void onDataLoaded(LoadResult result, List<VideoBase> list);

        void setCellData(PlayTag[][] cellData);

        void updateLikes(VideoBase video);

        void onError(int errorCode);
    }

    public interface LoadListener {
        void setChecked(String cid, boolean checked, VideoFavorite status);
    }
}
