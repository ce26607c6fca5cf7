/*
 * Static holders shared process-wide: appContext is null until onCreate runs, and the
 * single-thread executor runs all background jobs in turn, so a long job delays every later one.
 */
package org.videolan.vlc;

import android.app.Application;
import android.content.Context;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The application: holds the application context and runs background work off the UI thread.
 */
public class VLCApplication extends Application {
    private static Context appContext;
    private static final ExecutorService worker = Executors.newSingleThreadExecutor();

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
    }

    public static Context getAppContext() {
        return appContext;
    }

    /**
     * Runs the work on the background thread, one job after another in submission order.
     */
    public static void runBackground(Runnable runnable) {
        // The executor is never shut down, so its thread lives as long as the process.
        worker.execute(runnable);
    }
}
