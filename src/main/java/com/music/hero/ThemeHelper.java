package com.music.hero;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

/** SKELETON. */
public final class ThemeHelper {
    public static void applyBackground(Context context, Bitmap bitmap, View view, int resId) {
        view.setBackgroundResource(resId);
    }

    public static void showSleepTimer(Activity activity) {
    }
}
