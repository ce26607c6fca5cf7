package com.music.hero;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;

/**
 * A dialog with a title, content or custom view, an optional input and two action buttons.
 * SKELETON.
 */
public class Dialog2 extends Dialog {
    private Button positiveButton;
    private Button negativeButton;
    private View customView;

    Dialog2(DialogBuilder builder) {
        super(builder.context);
        positiveButton = new Button(builder.context);
        negativeButton = new Button(builder.context);
        customView = builder.customView;
    }

    public final Button getActionButton(DialogAction action) {
        return action == DialogAction.POSITIVE ? positiveButton : negativeButton;
    }

    public final View getCustomView() {
        return customView;
    }

    public final void setContent(CharSequence content) {
    }

    public interface ButtonCallback {
        void onClick(Dialog2 dialog);
    }

    public interface InputCallback {
        void onInput(Dialog2 dialog, CharSequence input);
    }

    public static class DialogBuilder {
        final Context context;
        View customView;

        public DialogBuilder(Context context) {
            this.context = context;
        }

        public DialogBuilder title(int resId) { return this; }
        public DialogBuilder content(CharSequence content) { return this; }
        public DialogBuilder contentRes(int resId) { return this; }
        public DialogBuilder customView(View view) { customView = view; return this; }
        public DialogBuilder customLayout(int layoutRes) { return this; }
        public DialogBuilder positiveText(int resId) { return this; }
        public DialogBuilder negativeText(int resId) { return this; }
        public DialogBuilder defaultStyle() { return this; }
        public DialogBuilder inputStyle() { return this; }
        public DialogBuilder inputMaxLength(int maxLength) { return this; }
        public DialogBuilder input(CharSequence hint, CharSequence prefill, InputCallback callback) { return this; }
        public DialogBuilder onPositive(ButtonCallback callback) { return this; }
        public DialogBuilder onNegative(ButtonCallback callback) { return this; }
        public DialogBuilder noAutoDismiss() { return this; }
        public DialogBuilder notCancelable() { return this; }
        public DialogBuilder showProgress() { return this; }
        public DialogBuilder indeterminate() { return this; }

        public Dialog2 build() {
            return new Dialog2(this);
        }

        public Dialog2 show() {
            Dialog2 dialog = build();
            dialog.show();
            return dialog;
        }
    }
}
