package com.music.hero;

import android.content.Context;
import android.os.Handler;

/** SKELETON. */
public final class PlaybackController {
    public static String cachedVersion;
    public static String cachedMessage;
    public final Context context;
    public final String prefKey = "update_logged";
    public final Handler handler = new Handler();
    public boolean paused;

    public PlaybackController(Context context) {
        this.context = context;
    }

    public static void pause() {
    }

    public static void release() {
    }
}
