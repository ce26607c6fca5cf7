package com.music.hero;

import android.support.v4.view.ViewPager;

/**
 * Four pages: songs, artists, albums, playlists. SKELETON.
 */
public class MusicFragment extends PlaybackServiceFragment implements RefreshableFragment, SortableFragment {
    public ViewPager viewPager;

    public void refreshCurrentPage() {
    }

    @Override
    public void refresh() {
    }

    @Override
    public void setActive(boolean active) {
    }

    @Override
    public int getSortDirection() {
        return 0;
    }

    @Override
    public void sortBy(int menuItemId) {
    }
}
