/*
 * Contract for fragments that a host can tell to reload and to pause redrawing.
 */
package com.music.hero;

public interface RefreshableFragment {
    void refresh();

    /**
     * An inactive fragment does not redraw until it is active again.
     */
    void setActive(boolean active);
}
