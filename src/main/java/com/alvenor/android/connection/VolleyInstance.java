/*
 * Lazily creates one Volley queue on the application context and holds a static bitmap cache whose
 * size is counted in kilobytes.
 */
package com.alvenor.android.connection;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * The app's one Volley request queue, and the in-memory cache of fetched images, keyed by URL.
 */
public class VolleyInstance {
    private static RequestQueue requestQueue = null;
    /**
     * The capacity is one eighth of the VM's maximum heap in KB: for example, a 64 MB heap gives
     * 65536 KB / 8 = 8192 KB. sizeOf measures each bitmap in the same unit.
     */
    private static final LruCache<String, Bitmap> lruCache =
            new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 1024 / 8)) {
                @Override
                protected int sizeOf(String url, Bitmap bitmap) {
                    return bitmap.getByteCount() / 1024;
                }
            };

    public static synchronized RequestQueue getRequestQueue(Context context) {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
        return requestQueue;
    }

    public static LruCache<String, Bitmap> getLruCache() {
        return lruCache;
    }
}
