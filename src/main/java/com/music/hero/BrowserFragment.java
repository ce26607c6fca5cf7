package com.music.hero;

/**
 * A fragment that browses a hierarchy and can step back up it.
 */
public abstract class BrowserFragment extends PlaybackServiceFragment {
    /** Returns false at the top, where there is nothing to step back to. */
    public abstract boolean goBack();
}
