package com.music.hero;

import android.app.Activity;

/** SKELETON. */
public final class SessionTracker {
    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }
}
