package com.music.hero;

import android.graphics.Bitmap;

/** SKELETON. */
public final class ArtworkFinder {
    public static Bitmap findByPath(String path) {
        return null;
    }
}
