/*
 * Holds the main screen's delayed-work handler and paused flag, with a static reference to the
 * newest instance. The constructor stores that reference, pause marks it, and release cancels all
 * its queued work and clears the reference and cached strings.
 */
package com.music.hero;

import android.content.Context;
import android.os.Handler;

/**
 * The main screen's controller: whether the screen is paused, the handler for its delayed work,
 * the key of the once-per-install "updateok" event, and the version and message cached for this
 * run ("-1" until known).
 */
public final class PlaybackController {
    public static String cachedVersion;
    public static String cachedMessage;
    /** The controller of the running main screen; null once released. */
    private static PlaybackController current;
    public final Context context;
    public final String prefKey = "update_logged";
    public final Handler handler = new Handler();
    public boolean paused;

    public PlaybackController(Context context) {
        this.context = context;
        current = this;
    }

    /** Marks the running screen's controller paused; its onResume clears the flag. */
    public static void pause() {
        if (current != null) {
            current.paused = true;
        }
    }

    /** Cancels the controller's pending work and drops it and the cached version and message. */
    public static void release() {
        if (current != null) {
            // A null token removes every pending callback and message of this handler.
            current.handler.removeCallbacksAndMessages(null);
            current = null;
        }
        // Cleared even when no controller is current.
        cachedVersion = null;
        cachedMessage = null;
    }
}
