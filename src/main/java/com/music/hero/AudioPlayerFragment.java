package com.music.hero;

import android.view.View;

/**
 * The sliding player: mini bar header and full player. SKELETON.
 */
public class AudioPlayerFragment extends PlaybackServiceFragment {
    public View headerView;
    public View controlsView;
    public View teachView;
    public FragmentCallback callback;

    public void applyState(boolean header, boolean controls, boolean miniPlayPause, boolean miniCover, boolean miniInfo) {
    }
}
