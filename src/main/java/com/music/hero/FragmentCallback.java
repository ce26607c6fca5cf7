/*
 * A single notice: PlaylistChooserAdapter calls onChanged once songs are written to a playlist.
 */
package com.music.hero;

/**
 * Told when a fragment has changed what the music pages show.
 */
public interface FragmentCallback {
    void onChanged();
}
