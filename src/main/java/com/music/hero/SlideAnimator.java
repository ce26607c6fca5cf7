/*
 * Static helpers that slide the main view with a 250 ms animation and set MainActivity's
 * noTouchView and menuOpen fields directly to match; the menu's width is recomputed from the
 * screen on every open.
 */
package com.music.hero;

import android.app.Activity;
import android.view.View;

/**
 * Slides the main content right to uncover the side menu beneath it, and back.
 */
public final class SlideAnimator {
    /**
     * Share of the screen width that the open menu takes.
     */
    private static final float MENU_SHARE = 0.8f;
    private static final long DURATION_MS = 250;

    /**
     * While the menu is open the no-touch view covers the content, so a tap there reaches no
     * content view; MainActivity closes the menu on it.
     */
    public static void openMenu(MainActivity activity, View menu, View main) {
        // Example: on a 1080-pixel-wide screen the menu gets 864 pixels, and the content shifts
        // right by the same amount.
        int width = (int) (getScreenWidth(activity) * MENU_SHARE);
        menu.getLayoutParams().width = width;
        menu.requestLayout();
        menu.setVisibility(View.VISIBLE);
        main.animate().translationX(width).setDuration(DURATION_MS);
        activity.noTouchView.setVisibility(View.VISIBLE);
        activity.noTouchView.setClickable(true);
        activity.menuOpen = true;
    }

    public static void closeMenu(MainActivity activity, final View menu, View main) {
        // The menu stays visible until the slide back ends, so it is not cut off while the content
        // still uncovers it.
        main.animate().translationX(0).setDuration(DURATION_MS).withEndAction(new Runnable() {
            @Override
            public void run() {
                menu.setVisibility(View.INVISIBLE);
            }
        });
        activity.noTouchView.setClickable(false);
        activity.noTouchView.setVisibility(View.GONE);
        activity.menuOpen = false;
    }

    public static float getScreenWidth(Activity activity) {
        return activity.getResources().getDisplayMetrics().widthPixels;
    }
}
