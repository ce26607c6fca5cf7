/*
 * A single static predicate over the activity's task position and launch intent; what to do on
 * false is left to the caller.
 */
package com.music.hero;

import android.app.Activity;
import android.content.Intent;

/**
 * Checks that an activity should start at all.
 */
public final class StartupChecker {
    /**
     * False when the launcher starts the activity again on top of its own running task: it is not
     * the task's root and came from MAIN + LAUNCHER, so the running instance is brought back
     * instead.
     */
    public static boolean isValid(Activity activity) {
        Intent intent = activity.getIntent();
        // Any one of these makes the start valid, so a null intent or a non-launcher intent always
        // passes.
        return activity.isTaskRoot() || intent == null
                || !Intent.ACTION_MAIN.equals(intent.getAction())
                || !intent.hasCategory(Intent.CATEGORY_LAUNCHER);
    }
}
