/*
 * Static timing helpers for an activity's onResume and onPause; the start time is one static field
 * shared by all activities, so each pause measures from the most recent resume of any activity.
 */
package com.music.hero;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.preference.PreferenceManager;

/**
 * Measures the time the app is in front: each resume starts a session, each pause adds its length
 * to "session_total_ms" and counts it in "session_count".
 */
public final class SessionTracker {
    /** Start of the running session (elapsedRealtime). */
    private static long sessionStart;

    public static void onResume(Activity activity) {
        sessionStart = SystemClock.elapsedRealtime();
    }

    public static void onPause(Activity activity) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity);
        // Example: resumed at 10 000 ms and paused at 70 000 ms adds 60 000 to the total and 1 to
        // the count.
        preferences.edit()
                .putInt("session_count", preferences.getInt("session_count", 0) + 1)
                .putLong("session_total_ms", preferences.getLong("session_total_ms", 0)
                        + SystemClock.elapsedRealtime() - sessionStart)
                .apply();
    }
}
