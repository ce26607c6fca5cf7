/*
 * One shared instance holds the listener list. post does not call listeners directly but queues a
 * task on the main looper, so delivery comes later on the main thread. It reaches the listeners
 * registered when that task runs, in registration order.
 */
package com.music.hero;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Delivers posted events to the registered listeners on the main thread.
 */
public final class AppEventBus {
    private static final AppEventBus instance = new AppEventBus();
    private final List<Listener> listeners = new ArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static AppEventBus getInstance() {
        return instance;
    }

    public void register(Listener listener) {
        listeners.add(listener);
    }

    public void unregister(Listener listener) {
        listeners.remove(listener);
    }

    public void post(final Object event) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Iterating over a copy lets a listener register or unregister inside onEvent
                // without a ConcurrentModificationException from the live list.
                for (Listener listener : new ArrayList<>(listeners)) {
                    listener.onEvent(event);
                }
            }
        });
    }

    public interface Listener {
        void onEvent(Object event);
    }
}
