/*
 * Constructing one stores the given context in a static field that other classes read.
 */
package com.music.hero;

import android.content.Context;

public final class AppContextHolder {

    public static Context appContext;

    public AppContextHolder(Context appContext) {
        AppContextHolder.appContext = appContext;
    }
}
