/*
 * Holds decoded bitmaps in one process-wide LRU cache keyed by string. The least recently used
 * entries are evicted once their total byte size passes an eighth of the maximum heap.
 */
package com.ft.consult.hx.util;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

public class ImageCache
{
    private static ImageCache instance = null;
    
    private LruCache<String, Bitmap> cache = null;
    
    private ImageCache()
    {
        // Capacity is counted in bytes because sizeOf returns bytes: with a 64 MB heap limit, the
        // cache holds up to 8 MB of pixels.
        cache = new LruCache<String, Bitmap>((int)(Runtime.getRuntime().maxMemory() / 8))
        {
            protected int sizeOfBitmap(String key, Bitmap bitmap)
            {
                return bitmap.getRowBytes() * bitmap.getHeight();
            }

            @Override
            protected int sizeOf(String key, Bitmap value)
            {
                return sizeOfBitmap(key, value);
            }
        };
    }
    
    public static synchronized ImageCache getInstance()
    {
        if (instance == null)
        {
            instance = new ImageCache();
        }
        return instance;
    }
    
    public Bitmap getBitmap(String key)
    {
        return cache.get(key);
    }
    
    public Bitmap putBitmap(String key,Bitmap value)
    {
        // Returns the bitmap previously stored under key, or null if there was none.
        return cache.put(key, value);
    }
}
