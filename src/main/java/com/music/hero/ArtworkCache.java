package com.music.hero;

import android.graphics.Bitmap;

/** SKELETON. */
public final class ArtworkCache {
    private static final ArtworkCache instance = new ArtworkCache();

    public static ArtworkCache getInstance() {
        return instance;
    }

    public Bitmap get(String key) {
        return null;
    }

    public void put(String key, Bitmap bitmap) {
    }
}
