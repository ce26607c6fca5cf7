/*
 * Song rows of MultiPlaylistActivity; each selection change passes the new count to the activity
 * that the constructor stores in the static field.
 */
package com.music.hero;

import com.music.multi.MultiPlaylistActivity;

import java.util.ArrayList;

/**
 * The songs of the playlist edit screen.
 */
public final class MultiPlaylistAdapter extends MultiSelectAdapter {
    public static MultiPlaylistActivity activity;

    public MultiPlaylistAdapter(MultiPlaylistActivity activity, ArrayList<Song> items) {
        super(items);
        MultiPlaylistAdapter.activity = activity;
    }

    @Override
    protected void onSelectionChanged(int count) {
        activity.setSelectedCount(count);
    }
}
