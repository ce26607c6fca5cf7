package com.music.hero;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import org.videolan.vlc.PlaybackService;

/**
 * Shows the current song of the service in the player header. SKELETON.
 */
public abstract class SongInfoView extends LinearLayout {
    public static final int b = 1;
    public static final int c = 2;
    public int a = c;

    public SongInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void a(PlaybackService service) {
        removeAllViews();
        Song song = service.c();
        if (song != null) {
            inflateSongInfo(LayoutInflater.from(getContext()), song.getTitle(), song.artist);
        }
    }

    protected abstract void inflateSongInfo(LayoutInflater inflater, String title, String artist);
}
