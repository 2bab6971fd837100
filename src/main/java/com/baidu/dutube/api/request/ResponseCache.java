/*
 * Keeps JSON reply text in a string-keyed cache handle, but only for kind Entry.Meta.value, which
 * is 1. Any other kind, any null input or any failure acts as a miss or a no-op.
 */
package com.baidu.dutube.api.request;

import org.json.JSONObject;

public class ResponseCache {

    static Object get(String key, int kind, com.a.a.a cache) {
        if (key == null || cache == null || kind != Entry.Meta.value) {
            return null;
        }
        try {
            String text = cache.get(key);
            // Stored text is parsed back into a JSONObject, and text that fails to parse reads as
            // a miss.
            return text == null ? null : new JSONObject(text);
        } catch (Exception e) {
            return null;
        }
    }

    static void put(String key, Object value, int kind, com.a.a.a cache) {
        if (key == null || value == null || cache == null || kind != Entry.Meta.value) {
            return;
        }
        try {
            cache.put(key, value.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static class Entry {

        public static class Meta {
            public static final int value = 1;
        }
    }
}
