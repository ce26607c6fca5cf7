package com.music.hero;

import android.content.Context;
import android.graphics.Bitmap;

/** SKELETON. */
public final class ArtworkHelper {
    public static String getArtworkPath(Context context, Song song, int size) {
        return null;
    }

    public static Bitmap loadThumbnail(Context context, Song song, int size) {
        return null;
    }
}
