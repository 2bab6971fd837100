package com.baidu.dutube.util;

import com.baidu.dutube.data.entity.VideoBase;

/**
 * State that lives for one run of the main screen.
 */
public class SessionManager {

    public static final SessionManager instance = new SessionManager();

    private SessionManager() {
    }

    public void clear() {
        SearchResultCache.cache.store(new VideoBase[0]);
    }
}
