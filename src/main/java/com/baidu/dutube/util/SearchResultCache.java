package com.baidu.dutube.util;

import com.baidu.dutube.data.entity.VideoBase;

/**
 * The current search results, shared by the search page and the result click (Global.searchCache).
 */
public class SearchResultCache {

    public static final SearchResultCache cache = new SearchResultCache();

    private VideoBase[] videos = new VideoBase[0];
    private int selected = -1;

    public synchronized void store(VideoBase[] results) {
        videos = results == null ? new VideoBase[0] : results;
        selected = -1;
    }

    public synchronized VideoBase[] load() {
        return videos;
    }

    public synchronized void select(int position) {
        selected = position;
    }

    public synchronized VideoBase[] getVideos() {
        return videos;
    }
}
