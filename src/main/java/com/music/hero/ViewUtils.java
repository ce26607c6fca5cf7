package com.music.hero;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import java.io.File;

/** SKELETON. */
public final class ViewUtils {
    public static void apply(SharedPreferences.Editor editor) {
        editor.apply();
    }

    public static boolean delete(File file) {
        return file.delete();
    }

    public static int generateViewId() {
        return View.generateViewId();
    }

    public static int getThemeResourceId(Context context, int attr) {
        return 0;
    }

    public static void playSong(Context context, Song song) {
    }
}
