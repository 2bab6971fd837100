/*
 * Process-wide holder for the event bus, a Volley request queue and an image loader, built once by
 * getInstance from the application context. Construction also opens an api cache folder and
 * registers the six API handlers on the bus, so requests posted there reach them only after the
 * first getInstance call.
 */
package com.baidu.dutube.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.baidu.dutube.api.request.CategoryHandler;
import com.baidu.dutube.api.request.MiscApiHandler;
import com.baidu.dutube.api.request.RecommendHandler;
import com.baidu.dutube.api.request.SearchHandler;
import com.baidu.dutube.api.request.TopicHandler;
import com.baidu.dutube.api.request.VideoListHandler;
import com.baidu.dutube.main.MainApplication;

import de.greenrobot.event.EventBus;

import java.io.File;

public class ServiceLocator {

    /**
     * 10 * 1024 * 1024 = 10,485,760 bytes.
     */
    private static final long DISK_CACHE_SIZE = 10 * 1024 * 1024;

    private static ServiceLocator instance;

    private final EventBus bus;
    private final RequestQueue requestQueue;
    private final ImageLoader imageLoader;

    private ServiceLocator(Context context) {
        bus = EventBus.getDefault();
        requestQueue = Volley.newRequestQueue(context);
        // Bitmap memory is capped at one eighth of the maximum heap, so a 64 MiB heap allows 8
        // MiB.
        imageLoader = new ImageLoader(requestQueue, new BitmapCache(
                (int) (Runtime.getRuntime().maxMemory() / 8)));
        // Stays null if opening fails, and every handler below is then built with a null cache.
        com.a.a.a disk = null;
        try {
            disk = com.a.a.a.open(new File(context.getCacheDir(), "api"), DISK_CACHE_SIZE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Registration happens only once, because the constructor runs only inside getInstance.
        bus.register(new SearchHandler(bus, disk));
        bus.register(new RecommendHandler(bus, disk));
        bus.register(new MiscApiHandler(bus));
        bus.register(new VideoListHandler(bus, disk));
        bus.register(new CategoryHandler(bus, disk));
        bus.register(new TopicHandler(bus, disk));
    }

    /**
     * Synchronized so that all threads share one instance, created on the first call from the
     * application context.
     */
    public static synchronized ServiceLocator getInstance() {
        if (instance == null) {
            instance = new ServiceLocator(MainApplication.getInstance().getApplicationContext());
        }
        return instance;
    }

    public EventBus getEventBus() {
        return bus;
    }

    public RequestQueue getRequestQueue() {
        return requestQueue;
    }

    public <T> void add(Request<T> request) {
        requestQueue.add(request);
    }

    public ImageLoader getImageLoader() {
        return imageLoader;
    }

    private static class BitmapCache extends LruCache<String, Bitmap> implements ImageLoader.ImageCache {

        BitmapCache(int maxBytes) {
            super(maxBytes);
        }

        @Override
        protected int sizeOf(String key, Bitmap value) {
            // Returning bytes makes the LruCache limit a byte count, which matches maxBytes.
            return value.getByteCount();
        }

        @Override
        public Bitmap getBitmap(String url) {
            return get(url);
        }

        @Override
        public void putBitmap(String url, Bitmap bitmap) {
            put(url, bitmap);
        }
    }
}
