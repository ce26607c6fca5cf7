/*
 * Static helpers: thin wrappers over platform calls, a delete that also updates PlaylistDatabase,
 * and playSong, which copies the library's song list under its read lock and hands it to the
 * playback service.
 */
package com.music.hero;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.TypedValue;
import android.view.View;

import java.io.File;
import java.util.ArrayList;

public final class ViewUtils {
    public static void apply(SharedPreferences.Editor editor) {
        editor.apply();
    }

    /**
     * Deletes the file; once it is gone, the song is dropped from the database too.
     */
    public static boolean delete(File file) {
        boolean deleted = file.delete();
        if (deleted) {
            // Only a successful delete touches the database, so a file that could not be removed
            // keeps its entry.
            PlaylistDatabase.getInstance().deleteSong(Uri.fromFile(file));
        }
        return deleted;
    }

    public static int generateViewId() {
        return View.generateViewId();
    }

    /**
     * The resource id that the theme gives the attribute, or 0 when it gives none.
     */
    public static int getThemeResourceId(Context context, int attr) {
        TypedValue value = new TypedValue();
        return context.getTheme().resolveAttribute(attr, value, true) ? value.resourceId : 0;
    }

    /**
     * Plays the library's songs from this one through the activity's service; a song that is not
     * in the library plays alone.
     */
    public static void playSong(Context context, Song song) {
        MediaLibrary library = MediaLibrary.getInstance();
        library.lock.readLock().lock();
        // The copy is taken under the read lock, so the search and playback work on a snapshot
        // that later library changes do not affect.
        ArrayList<Song> list = new ArrayList<>(library.songs);
        library.lock.readLock().unlock();
        // indexOf matches through Song.equals, that is by uri, so an equal song from another list
        // is still found.
        int index = list.indexOf(song);
        if (index < 0) {
            list.clear();
            list.add(song);
            index = 0;
        }
        ((AudioPlayerActivity) context).playbackService.load(list, index);
    }
}
