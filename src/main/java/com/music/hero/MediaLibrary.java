package com.music.hero;

import android.os.Handler;

import java.util.ArrayList;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * The song library: scans external storage for audio files and keeps the result in the database.
 * SKELETON: to be implemented.
 */
public final class MediaLibrary {
    private static MediaLibrary instance;
    public final ArrayList<Song> songs = new ArrayList<>();
    public final ReentrantReadWriteLock lock = new ReentrantReadWriteLock();
    public boolean needsRefresh = false;
    public boolean stopRequested = false;
    public boolean userTriggered = false;
    /**
     * Gets MainActivity.UiHandler's codes while a scan runs.
     */
    public Handler progressHandler;

    public static synchronized MediaLibrary getInstance() {
        if (instance == null) {
            instance = new MediaLibrary();
        }
        return instance;
    }

    public boolean isLoaded() {
        return false;
    }

    public boolean isWorking() {
        return false;
    }

    public void scan() {
    }

    public void rescan() {
    }

    public void refresh() {
    }

    public void loadCached() {
    }
}
