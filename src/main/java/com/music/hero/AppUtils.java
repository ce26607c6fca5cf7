package com.music.hero;

import android.app.Activity;
import android.content.Context;

/** SKELETON. */
public final class AppUtils {
    public static String appName = "";

    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        return defaultValue;
    }

    public static void putBoolean(Context context, String key, boolean value) {
    }

    public static void initialize(Activity activity) {
    }

    public static boolean hasRated(Context context) {
        return false;
    }

    public static boolean shouldAskForRating(Context context) {
        return false;
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        return false;
    }

    public static void openStorePage(Context context, String packageName) {
    }

    public static void openPlayStoreRating(Activity activity) {
    }

    public static void showMoreApps(Activity activity) {
    }

    public static void logEvent(Context context, String category, String label) {
    }
}
