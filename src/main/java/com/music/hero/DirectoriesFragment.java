package com.music.hero;

/**
 * Folder browser. SKELETON.
 */
public class DirectoriesFragment extends BrowserFragment implements ScannableFragment {
    @Override
    public void goBack() {
    }

    @Override
    public void startScan() {
    }

    @Override
    public void rescan() {
    }
}
