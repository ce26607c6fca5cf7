/*
 * Abstract header view: showSong reads the service's current song, builds the artist line for the
 * mode and leaves the actual layout to subclasses through inflateSongInfo.
 */
package com.music.hero;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import org.videolan.vlc.PlaybackService;

/**
 * Shows the current song of the service in the player header: title and artist while collapsed,
 * title and "artist - album" while expanded.
 */
public abstract class SongInfoView extends LinearLayout {
    /** Expanded mode. */
    public static final int MODE_EXPANDED = 1;
    /** Collapsed mode. */
    public static final int MODE_COLLAPSED = 2;
    /** The mode, {@link #MODE_EXPANDED} or {@link #MODE_COLLAPSED}. */
    public int mode = MODE_COLLAPSED;

    public SongInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Draws the service's current song for the mode; nothing without one.
     */
    public void showSong(PlaybackService service) {
        // Clears the old song first, so with no current song the view ends up empty.
        removeAllViews();
        Song song = service.getCurrentSong();
        if (song != null) {
            // Example: expanded with artist "A" and album "B" gives "A - B"; a null album or
            // collapsed mode gives just "A", which may itself be null.
            String artist = mode == MODE_EXPANDED && song.album != null ? song.artist + " - " + song.album : song.artist;
            inflateSongInfo(LayoutInflater.from(getContext()), song.getTitle(), artist);
        }
    }

    protected abstract void inflateSongInfo(LayoutInflater inflater, String title, String artist);
}
