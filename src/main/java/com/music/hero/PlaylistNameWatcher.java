/*
 * Watches the new-playlist name field, records each edit in PlaylistDialogs.enteredName, and turns
 * Save on only for a usable name.
 */
package com.music.hero;

import android.text.Editable;
import android.text.TextWatcher;

final class PlaylistNameWatcher implements TextWatcher {

    final Dialog2 dialog;

    PlaylistNameWatcher(Dialog2 dialog) {
        this.dialog = dialog;
    }

    public final void afterTextChanged(Editable editable) {
    }

    public final void beforeTextChanged(CharSequence text, int start, int count, int after) {
    }

    public final void onTextChanged(CharSequence text, int start, int before, int count) {
        PlaylistDialogs.enteredName = text;
        // Saving needs a non-blank name that no playlist uses yet
        if (!text.toString().trim().equals("") && !PlaylistDatabase.getInstance().playlistExists(text.toString().trim())) {
            dialog.getActionButton(DialogAction.POSITIVE).setEnabled(true);
        } else {
            dialog.getActionButton(DialogAction.POSITIVE).setEnabled(false);
        }

    }
}
