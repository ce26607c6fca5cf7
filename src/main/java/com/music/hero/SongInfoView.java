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
    public static final int b = 1;
    /** Collapsed mode. */
    public static final int c = 2;
    /** The mode, {@link #b} or {@link #c}. */
    public int a = c;

    public SongInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Draws the service's current song for the mode; nothing without one.
     */
    public void a(PlaybackService service) {
        removeAllViews();
        Song song = service.c();
        if (song != null) {
            String artist = a == b && song.album != null ? song.artist + " - " + song.album : song.artist;
            inflateSongInfo(LayoutInflater.from(getContext()), song.getTitle(), artist);
        }
    }

    protected abstract void inflateSongInfo(LayoutInflater inflater, String title, String artist);
}
