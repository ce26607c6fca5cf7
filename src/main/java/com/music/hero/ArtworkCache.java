/*
 * A process-wide singleton around one LruCache keyed by strings, so every caller shares a single
 * memory budget for decoded covers.
 */
package com.music.hero;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

/**
 * Bitmaps in memory by key, up to an eighth of the heap; the least recently used go first.
 */
public final class ArtworkCache {
    private static final ArtworkCache instance = new ArtworkCache();
    /**
     * The limit is in bytes because sizeOf reports each bitmap's byte count; a 256 MB heap gives
     * 32 MB of covers.
     */
    private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
        @Override
        protected int sizeOf(String key, Bitmap bitmap) {
            return bitmap.getByteCount();
        }
    };

    public static ArtworkCache getInstance() {
        return instance;
    }

    public Bitmap get(String key) {
        return cache.get(key);
    }

    /**
     * A null bitmap removes the key.
     */
    public void put(String key, Bitmap bitmap) {
        if (bitmap == null) {
            cache.remove(key);
        } else {
            cache.put(key, bitmap);
        }
    }
}
