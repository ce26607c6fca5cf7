package com.music.hero;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

final class ShowKeyboardListener implements DialogInterface.OnShowListener {

    final Activity activity;
    final EditText editText;

    ShowKeyboardListener(Activity activity, EditText editText) {
        this.activity = activity;
        this.editText = editText;
    }

    /**
     * Shows the keyboard for the name field once the dialog is visible. Nothing happens while
     * isActive is false.
     */
    public final void onShow(DialogInterface dialogInterface) {
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager.isActive()) {
            inputMethodManager.showSoftInput(editText, 0);
        }

    }
}
