/*
 * Contract for fragments whose list can be sorted from menu items and can report the current
 * direction.
 */
package com.music.hero;

public interface SortableFragment {
    /**
     * @return 1 while the current sort is descending, else 0
     */
    int getSortDirection();

    /**
     * Sorts by the field of the menu item id; the same id again reverses the direction.
     */
    void sortBy(int menuItemId);
}
