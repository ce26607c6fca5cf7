/*
 * Static helpers around the default SharedPreferences and the store. The rating state is two
 * separate flags: openPlayStoreRating marks that the user went to rate, while shouldAskForRating
 * reads only the flag that the prompt stores once it has been shown. Every store link goes through
 * openStore, which tries a market: address and falls back to the web address when nothing can open
 * it.
 */
package com.music.hero;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.util.Log;

/**
 * App-wide helpers: flags in the default preferences, the one-time rating prompt, store links and
 * the event log.
 */
public final class AppUtils {
    private static final String TAG = "AppEvent";
    /** Set by openPlayStoreRating: the user went to rate the app. */
    private static final String KEY_RATED = "rated";
    /** Stored when the rating prompt has been shown once. */
    private static final String KEY_DO_NOT_SHOW_RATE = "donotshowrate";

    /** The application's label; empty until initialize runs. */
    public static String appName = "";

    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, defaultValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(key, value).apply();
    }

    public static void initialize(Activity activity) {
        // showMoreApps builds its search from this label, so initialize has to run before it.
        appName = activity.getApplicationInfo().loadLabel(activity.getPackageManager()).toString();
    }

    public static boolean hasRated(Context context) {
        return getBoolean(context, KEY_RATED, false);
    }

    /**
     * The prompt is shown once: it holds until the prompt stores "donotshowrate".
     */
    public static boolean shouldAskForRating(Context context) {
        return !getBoolean(context, KEY_DO_NOT_SHOW_RATE, false);
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            // Only whether the lookup throws matters; the flags of 0 ask for no extra package
            // details.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Opens the app's page in the store. */
    public static void openStorePage(Context context, String packageName) {
        openStore(context, "market://details?id=" + packageName,
                "https://play.google.com/store/apps/details?id=" + packageName);
    }

    public static void openPlayStoreRating(Activity activity) {
        // The flag is stored before the store opens, so it stays set even when the user leaves
        // without rating.
        putBoolean(activity, KEY_RATED, true);
        openStorePage(activity, activity.getPackageName());
    }

    /** Opens the store's app search for this app's name. */
    public static void showMoreApps(Activity activity) {
        // Uri.encode escapes spaces and reserved characters, so a label such as "My Player" goes
        // in as "My%20Player" and cannot split the query at an ampersand.
        String query = "search?q=" + Uri.encode(appName) + "&c=apps";
        openStore(activity, "market://" + query, "https://play.google.com/store/" + query);
    }

    /** Writes the event to the log; no analytics service is contacted. */
    public static void logEvent(Context context, String category, String label) {
        Log.i(TAG, category + ": " + label);
    }

    /** Opens the market: link, or the store's web address when no app handles market:. */
    private static void openStore(Context context, String marketUri, String webUri) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(marketUri));
        // resolveActivity gives null when no installed app handles the market: address; the same
        // intent is then pointed at the web address for a browser to open.
        if (intent.resolveActivity(context.getPackageManager()) == null) {
            intent.setData(Uri.parse(webUri));
        }
        context.startActivity(intent);
    }
}
