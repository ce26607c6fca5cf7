/*
 * Keeps the song list in memory and in PlaylistDatabase. scan, rescan, refresh and loadCached all
 * go through start, which launches a worker thread that first joins the previous one. The worker
 * either loads the stored songs, or walks external storage, reading tags only for new or changed
 * files and sending progress codes to progressHandler. Either way it ends in publish, which swaps
 * the contents of songs under the write lock and posts this instance on AppEventBus. A walk that
 * has been replaced or told to stop sees stopped() and quits without saving.
 */
package com.music.hero;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.os.Handler;
import android.support.v7.preference.PreferenceManager;

import com.music.musicplayer.music.player.mp3.free.R;

import org.videolan.vlc.VLCApplication;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * The song library: scans external storage for audio files and keeps the result in the database.
 * Each scan or load runs on a thread of its own and posts this instance on AppEventBus when it
 * has replaced the songs.
 */
public final class MediaLibrary {
    private static MediaLibrary instance;
    private static final List<String> AUDIO_EXTENSIONS = Arrays.asList("mp3", "m4a", "aac", "ogg",
            "oga", "opus", "flac", "wav", "wma", "amr", "mid", "midi", "mka", "3ga");
    /**
     * Replaced only inside publish under lock's write lock, so readers copy it while holding the
     * read lock.
     */
    public final ArrayList<Song> songs = new ArrayList<>();
    public final ReentrantReadWriteLock lock = new ReentrantReadWriteLock();
    /**
     * Cleared by a walk that rereads every file.
     */
    public volatile boolean needsRefresh = false;
    public volatile boolean stopRequested = false;
    /**
     * When set, the next start replaces a running job instead of returning; start clears it and
     * stopRequested each time.
     */
    public volatile boolean userTriggered = false;
    /**
     * Gets MainActivity.UiHandler's codes while a scan runs.
     */
    public Handler progressHandler;
    /**
     * The newest job's thread; older threads compare themselves with it in stopped().
     */
    private volatile Thread worker;
    private volatile boolean loaded = false;

    public static synchronized MediaLibrary getInstance() {
        if (instance == null) {
            instance = new MediaLibrary();
        }
        return instance;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public boolean isWorking() {
        Thread thread = worker;
        return thread != null && thread.isAlive();
    }

    /**
     * Walks storage; the stored tags of files unchanged since the last scan are kept.
     */
    public void scan() {
        start(false, false);
    }

    /**
     * Walks storage and reads every file again.
     */
    public void rescan() {
        start(true, false);
    }

    /**
     * A scan that reads every file again when needsRefresh is set (storage was unmounted).
     */
    public void refresh() {
        start(needsRefresh, false);
    }

    /**
     * Loads the stored songs without walking storage.
     */
    public void loadCached() {
        start(false, true);
    }

    /**
     * A running job is left to finish unless it is being stopped or the user asked again; then
     * the new job replaces it and starts once it has ended.
     */
    private synchronized void start(final boolean readAll, final boolean cachedOnly) {
        if (isWorking() && !stopRequested && !userTriggered) {
            return;
        }
        userTriggered = false;
        stopRequested = false;
        // The new thread joins the one it replaces, so the new job starts only after the old one
        // has ended. A replaced walk sees stopped() and ends early without saving.
        final Thread previous = worker;
        worker = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (previous != null) {
                        previous.join();
                    }
                } catch (InterruptedException e) {
                    return;
                }
                if (cachedOnly) {
                    publish(PlaylistDatabase.getInstance().loadSongs());
                } else {
                    walk(readAll);
                }
            }
        }, "MediaLibrary");
        worker.start();
    }

    /**
     * True once a stop is requested or start has put another thread in worker, so each job can
     * learn that it has been replaced.
     */
    private boolean stopped() {
        return stopRequested || worker != Thread.currentThread();
    }

    private void walk(boolean readAll) {
        if (readAll) {
            needsRefresh = false;
        }
        Context context = VLCApplication.getAppContext();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // Both filters come from settings and are on by default. The default 60 seconds becomes
        // 60000 ms of duration and 50 becomes 51200 bytes of file size; a switch turned off makes
        // its limit 0.
        long minLength = prefs.getBoolean("scan_tick_time", true) ? prefs.getInt("scan_ignore_time", 60) * 1000L : 0;
        long minSize = prefs.getBoolean("scan_tick_size", true) ? prefs.getInt("scan_ignore_size", 50) * 1024L : 0;
        HashMap<String, Song> stored = new HashMap<>();
        // Without readAll, stored songs are indexed by path so unchanged files can reuse them
        // instead of being read again.
        if (!readAll) {
            for (Song song : PlaylistDatabase.getInstance().loadSongs()) {
                stored.put(song.path, song);
            }
        }
        sendProgress(3, null, 0, 0);
        ArrayList<File> files = new ArrayList<>();
        collect(Environment.getExternalStorageDirectory(), files);
        ArrayList<Song> found = new ArrayList<>();
        // Each file sends code 5 with its name, the total and its 1-based index. A file is read
        // again only when it is new or its lastModified differs from the stored date.
        for (int i = 0; i < files.size() && !stopped(); i++) {
            File file = files.get(i);
            sendProgress(5, context.getString(R.string.library_scanning, file.getName()), files.size(), i + 1);
            if (file.length() < minSize) {
                continue;
            }
            Song song = stored.get(file.getPath());
            if (song == null || song.date != file.lastModified()) {
                song = read(file);
            }
            if (song != null && song.length >= minLength) {
                found.add(song);
            }
        }
        // A stopped or replaced walk saves and publishes nothing, but still sends the closing
        // progress codes below.
        if (!stopped()) {
            PlaylistDatabase.getInstance().saveSongs(found);
            publish(found);
        }
        sendProgress(5, null, 0, 0);
        sendProgress(4, null, 0, 0);
    }

    private void collect(File directory, ArrayList<File> files) {
        // listFiles gives null for a directory that cannot be read; such a directory is skipped.
        File[] children = directory.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (stopped()) {
                return;
            }
            String name = child.getName();
            if (child.isDirectory()) {
                collect(child, files);
            } else if (isAudioFile(name)) {
                files.add(child);
            }
        }
    }

    /**
     * Whether the file name has an audio extension.
     */
    static boolean isAudioFile(String name) {
        // Compares the text after the last dot, or the whole name when there is none. It is
        // lower-cased with Locale.US so "Song.MP3" matches under any default locale.
        return AUDIO_EXTENSIONS.contains(name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.US));
    }

    /**
     * The file's tags and duration, or null when the decoder cannot open it.
     */
    private static Song read(File file) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(file.getPath());
            // A missing duration counts as 0, which the minimum-length filter then rejects
            // whenever that filter is on.
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return new Song(file.getPath(), retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE),
                    retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST),
                    retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUM),
                    duration == null ? 0 : Long.parseLong(duration), file.lastModified());
        } catch (RuntimeException e) {
            return null;
        } finally {
            ArtworkFinder.release(retriever);
        }
    }

    private void publish(ArrayList<Song> list) {
        lock.writeLock().lock();
        try {
            songs.clear();
            songs.addAll(list);
            loaded = true;
        } finally {
            lock.writeLock().unlock();
        }
        AppEventBus.getInstance().post(this);
    }

    private void sendProgress(int what, String text, int max, int value) {
        // Read once into a local so the null check and the send use the same handler. The message
        // carries max as arg1, value as arg2 and text as obj.
        Handler handler = progressHandler;
        if (handler != null) {
            handler.obtainMessage(what, max, value, text).sendToTarget();
        }
    }
}
