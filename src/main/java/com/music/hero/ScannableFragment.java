/*
 * Contract for fragments that a host can ask to scan, or to scan again.
 */
package com.music.hero;

public interface ScannableFragment {
    void startScan();

    void rescan();
}
