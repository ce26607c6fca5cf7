package com.music.hero;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

/**
 * Theme background and the sleep timer dialog.
 */
public final class ThemeHelper {
    /**
     * Shows the theme drawable resId as the view's background, decoded no larger than the view
     * needs; an already decoded bitmap, when given, is shown instead.
     */
    public static void applyBackground(Context context, Bitmap bitmap, View view, int resId) {
        if (bitmap == null) {
            bitmap = ImageLoader.decode(context, resId, view.getWidth(), view.getHeight());
        }
        if (bitmap != null) {
            view.setBackground(new BitmapDrawable(context.getResources(), bitmap));
        } else {
            view.setBackgroundResource(resId);
        }
    }

    public static void showSleepTimer(Activity activity) {
    }
}
