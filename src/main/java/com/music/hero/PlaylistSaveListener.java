/*
 * Handles Save in the create-playlist dialog: it starts the background write under the trimmed
 * typed name and closes both dialogs.
 */
package com.music.hero;

import android.app.Activity;
import android.view.View;

import java.util.ArrayList;

final class PlaylistSaveListener implements View.OnClickListener {

    final Dialog2 dialog;
    final Activity activity;
    final ArrayList songs;
    final Dialog2 parentDialog;
    final FragmentCallback callback;

    PlaylistSaveListener(Dialog2 dialog, Activity activity, ArrayList songs, Dialog2 parentDialog, FragmentCallback callback) {
        this.dialog = dialog;
        this.activity = activity;
        this.songs = songs;
        this.parentDialog = parentDialog;
        this.callback = callback;
    }

    public final void onClick(View view) {
        // If no name was ever typed, only this dialog closes and the chooser stays open. Otherwise
        // the name is trimmed the same way the watcher trimmed it when checking.
        if (PlaylistDialogs.enteredName == null) {
            dialog.dismiss();
        } else {
            PlaylistDialogs.addSongsToNamedPlaylist(activity, songs, PlaylistDialogs.enteredName.toString().trim(), callback);
            dialog.dismiss();
            parentDialog.dismiss();
        }

    }
}
