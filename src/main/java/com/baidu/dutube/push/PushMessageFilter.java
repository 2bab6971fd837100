/*
 * Detects repeated push messages by remembering each non-empty description in one set held by a
 * single shared instance.
 */
package com.baidu.dutube.push;

import android.text.TextUtils;

import java.util.HashSet;

/**
 * 用于去除重复的Push消息
 */
public class PushMessageFilter {

    public static PushMessageFilter INSTANCE = new PushMessageFilter();

    public static final int MAX_CACHE_SIZE = 10;

    private HashSet<String> seenMessages = new HashSet<String>();

    private PushMessageFilter() {

    }

    /**
     * Returns true only for a description already seen; a first sighting is stored and returns
     * false, as does null or empty text.
     */
    public boolean markSeen(String desc) {
        if (!TextUtils.isEmpty(desc)) {
            if (seenMessages.contains(desc)) {
                return true;
            } else {
                seenMessages.add(desc);
            }
        }
        return false;
    }

    public int getSeenCount() {
        return seenMessages.size();
    }

    public void clear() {

    }
}
