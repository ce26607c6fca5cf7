/*
 * Immutable event holder; the list is kept by reference, so later changes to it show through.
 */
package com.music.hero;

import java.util.ArrayList;

/**
 * Posted on AppEventBus when songs were deleted from the library.
 */
public final class SelectedSongsEvent {
    public final ArrayList<Song> songs;

    public SelectedSongsEvent(ArrayList<Song> songs) {
        this.songs = songs;
    }
}
