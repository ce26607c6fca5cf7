package com.music.hero;

import android.app.Activity;

/** SKELETON. */
public final class StartupChecker {
    public static boolean isValid(Activity activity) {
        return true;
    }
}
