/*
 * Song rows of MultiDeleteActivity, which gets the selected count after every change through the
 * static activity field set in the constructor.
 */
package com.music.hero;

import com.music.multi.MultiDeleteActivity;

import java.util.ArrayList;

/**
 * The songs of the delete screen.
 */
public final class MultiDeleteAdapter extends MultiSelectAdapter {
    public static MultiDeleteActivity activity;

    public MultiDeleteAdapter(MultiDeleteActivity activity, ArrayList<Song> items) {
        super(items);
        MultiDeleteAdapter.activity = activity;
    }

    @Override
    protected void onSelectionChanged(int count) {
        activity.setSelectedCount(count);
    }
}
