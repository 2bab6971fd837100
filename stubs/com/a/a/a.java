// Stand-in for the obfuscated disk LRU cache com.a.a.a; hands on to com.jakewharton.disklrucache.DiskLruCache.
package com.a.a;

import com.jakewharton.disklrucache.DiskLruCache;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class a {

    private final DiskLruCache cache;

    private a(DiskLruCache cache) {
        this.cache = cache;
    }

    public static a open(File dir, long maxBytes) throws IOException {
        return new a(DiskLruCache.open(dir, 1, 1, maxBytes));
    }

    public String get(String key) throws IOException {
        DiskLruCache.Snapshot snapshot = cache.get(hash(key));
        if (snapshot == null) {
            return null;
        }
        try {
            return snapshot.getString(0);
        } finally {
            snapshot.close();
        }
    }

    public void put(String key, String value) throws IOException {
        DiskLruCache.Editor editor = cache.edit(hash(key));
        if (editor == null) {
            return;
        }
        try {
            editor.set(0, value);
            editor.commit();
        } catch (IOException e) {
            editor.abort();
            throw e;
        }
    }

    public void c(String key) throws IOException {
        cache.remove(hash(key));
    }

    // DiskLruCache keys must match [a-z0-9_-]{1,64}: use the MD5 hex of the key.
    private static String hash(String key) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder(32);
            for (byte b : digest) {
                sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
