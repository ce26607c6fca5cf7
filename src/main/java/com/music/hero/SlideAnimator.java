package com.music.hero;

import android.app.Activity;
import android.view.View;

/** SKELETON. */
public final class SlideAnimator {
    public static void openMenu(MainActivity activity, View menu, View main) {
        activity.menuOpen = true;
    }

    public static void closeMenu(MainActivity activity, View menu, View main) {
        activity.menuOpen = false;
    }

    public static float getScreenWidth(Activity activity) {
        return activity.getResources().getDisplayMetrics().widthPixels;
    }
}
