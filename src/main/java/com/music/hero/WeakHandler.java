/*
 * Subclasses read the owner from reference, which yields null once the owner has been collected,
 * and must check for that.
 */
package com.music.hero;

import android.os.Handler;

import java.lang.ref.WeakReference;

/**
 * A handler that holds its owner weakly, so pending messages do not keep it alive.
 */
public abstract class WeakHandler<T> extends Handler {
    protected final WeakReference<T> reference;

    public WeakHandler(T owner) {
        reference = new WeakReference<T>(owner);
    }
}
