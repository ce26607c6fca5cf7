package com.music.hero;

/**
 * A fragment that browses a hierarchy and can step back up it.
 */
public abstract class BrowserFragment extends PlaybackServiceFragment {
    public abstract void goBack();
}
