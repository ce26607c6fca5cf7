/*
 * Selects a Dialog2 button: POSITIVE gives the positive one, anything else the negative.
 */
package com.music.hero;

/**
 * The action buttons of a Dialog2.
 */
public enum DialogAction {
    POSITIVE,
    NEGATIVE
}
