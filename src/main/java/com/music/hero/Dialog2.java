/*
 * Every part of the dialog is in one inflated layout and is shown only when a DialogBuilder field
 * asks for it. The builder collects settings in package-private fields. The constructor reads them
 * once to set up the title, content, custom view, progress bar, buttons, colours and number input.
 * Afterwards callers reach the parts through getActionButton, getCustomView and setContent, and
 * the input reports every change through InputCallback.
 */
package com.music.hero;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.music.musicplayer.music.player.mp3.free.R;

/**
 * A dialog with a title, content or custom view, an optional input or progress bar and two action
 * buttons. Parts that the builder did not set stay hidden.
 */
public class Dialog2 extends Dialog {
    private final Button positiveButton;
    private final Button negativeButton;
    private final TextView contentView;
    private final View customView;

    Dialog2(final DialogBuilder builder) {
        super(builder.context);
        // Must come before setContentView, because the window refuses feature requests once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Inflated without a parent, so the root's own layout size is not applied; the window size
        // is set right after instead.
        View root = LayoutInflater.from(builder.context).inflate(R.layout.dialog2, null);
        setContentView(root);
        // As wide as the theme lets a dialog be, so a list of short rows is not squeezed.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // With notCancelable, back presses and taps outside no longer close the dialog.
        setCancelable(builder.cancelable);

        TextView titleView = (TextView) root.findViewById(R.id.dialog2_title);
        contentView = (TextView) root.findViewById(R.id.dialog2_content);
        positiveButton = (Button) root.findViewById(R.id.dialog2_positive);
        negativeButton = (Button) root.findViewById(R.id.dialog2_negative);
        if (builder.title != null) {
            titleView.setText(builder.title);
            titleView.setVisibility(View.VISIBLE);
        }
        if (builder.content != null) {
            setContent(builder.content);
        }

        FrameLayout customFrame = (FrameLayout) root.findViewById(R.id.dialog2_custom);
        // A layout resource wins over a view when both are set. Inflating against customFrame
        // without attaching gives the view the frame's layout params, and addView below attaches
        // it once.
        customView = builder.customLayout != 0
                ? LayoutInflater.from(builder.context).inflate(builder.customLayout, customFrame, false)
                : builder.customView;
        if (customView != null) {
            customFrame.addView(customView);
            customFrame.setVisibility(View.VISIBLE);
        }

        if (builder.showProgress) {
            ProgressBar progressBar = (ProgressBar) root.findViewById(R.id.dialog2_progress);
            // Only the visibility and mode are set; nothing in this class updates the bar's
            // progress afterwards.
            progressBar.setIndeterminate(builder.indeterminate);
            progressBar.setVisibility(View.VISIBLE);
        }

        // Both buttons share one autoDismiss setting; a button whose text was never set stays
        // hidden and gets no listener.
        setUpButton(positiveButton, builder.positiveText, builder.positiveCallback, builder.autoDismiss);
        setUpButton(negativeButton, builder.negativeText, builder.negativeCallback, builder.autoDismiss);

        if (builder.defaultStyle) {
            Context context = builder.context;
            getWindow().setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(R.color.dialog2_background)));
            titleView.setTextColor(context.getResources().getColor(R.color.dialog2_title));
            contentView.setTextColor(context.getResources().getColor(R.color.dialog2_content));
            positiveButton.setTextColor(context.getResources().getColor(R.color.dialog2_button));
            negativeButton.setTextColor(context.getResources().getColor(R.color.dialog2_button));
        }

        // The input appears only with a callback; a hint or prefill given without one is never
        // shown.
        if (builder.inputCallback != null) {
            EditText input = (EditText) root.findViewById(R.id.dialog2_input);
            input.setVisibility(View.VISIBLE);
            input.setHint(builder.inputHint);
            // The app's inputs are whole numbers: digits only, typed, pasted or set.
            InputFilter digits = DigitsKeyListener.getInstance();
            // setFilters replaces any filters from the layout. With a maximum of 3, typing 1234
            // stops at 123; a maximum of 0 or less keeps only the digits filter.
            input.setFilters(builder.inputMaxLength > 0
                    ? new InputFilter[]{digits, new InputFilter.LengthFilter(builder.inputMaxLength)}
                    : new InputFilter[]{digits});
            if (builder.inputStyle) {
                input.setTextColor(builder.context.getResources().getColor(R.color.dialog2_input_text));
                input.setHintTextColor(builder.context.getResources().getColor(R.color.dialog2_input_hint));
            }
            // Added before the prefill goes in, so the callback also sees the prefill and sets the
            // buttons for it.
            input.addTextChangedListener(new TextWatcher() {
                public void beforeTextChanged(CharSequence text, int start, int count, int after) {
                }

                public void onTextChanged(CharSequence text, int start, int before, int count) {
                    // The callback gets the full current text, not the changed range, so it can
                    // check the whole value each time: typing 5 after 1 passes 15.
                    builder.inputCallback.onInput(Dialog2.this, text);
                }

                public void afterTextChanged(Editable editable) {
                }
            });
            // The prefill passes the same filters, so the callback sees it with non-digits and any
            // excess length already dropped.
            input.setText(builder.inputPrefill);
        }
    }

    /**
     * Shows the button when it has a text; a tap runs the callback, then dismisses unless
     * noAutoDismiss was asked for.
     */
    private void setUpButton(Button button, CharSequence text, final ButtonCallback callback, final boolean autoDismiss) {
        // Without text the button stays hidden and any callback given for it is dropped.
        if (text == null) {
            return;
        }
        button.setText(text);
        button.setVisibility(View.VISIBLE);
        button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // A button without a callback still dismisses when autoDismiss holds.
                if (callback != null) {
                    callback.onClick(Dialog2.this);
                }
                // Dismissal comes after the callback, so the callback can still read the dialog's
                // views, such as the input, before it closes.
                if (autoDismiss) {
                    dismiss();
                }
            }
        });
    }

    public final Button getActionButton(DialogAction action) {
        // Any value other than POSITIVE, null included, gives the negative button.
        return action == DialogAction.POSITIVE ? positiveButton : negativeButton;
    }

    public final View getCustomView() {
        // Null when the builder set neither a custom view nor a layout.
        return customView;
    }

    public final void setContent(CharSequence content) {
        // Public, so the content can change after the dialog is shown; it also unhides a content
        // view the builder left unset.
        contentView.setText(content);
        contentView.setVisibility(View.VISIBLE);
    }

    public interface ButtonCallback {
        void onClick(Dialog2 dialog);
    }

    /**
     * Called with the whole text on every change of the input, and once for the prefill.
     */
    public interface InputCallback {
        void onInput(Dialog2 dialog, CharSequence input);
    }

    /**
     * Fields are package-private so the Dialog2 constructor reads them directly; every setter
     * returns the builder for chaining, and nothing is checked until build.
     */
    public static class DialogBuilder {
        final Context context;
        CharSequence title;
        CharSequence content;
        View customView;
        int customLayout;
        CharSequence positiveText;
        CharSequence negativeText;
        ButtonCallback positiveCallback;
        ButtonCallback negativeCallback;
        boolean defaultStyle;
        boolean inputStyle;
        int inputMaxLength;
        CharSequence inputHint;
        CharSequence inputPrefill;
        InputCallback inputCallback;
        /**
         * Buttons dismiss and the dialog can be cancelled unless noAutoDismiss or notCancelable
         * turn these off.
         */
        boolean autoDismiss = true;
        boolean cancelable = true;
        boolean showProgress;
        boolean indeterminate;

        public DialogBuilder(Context context) {
            this.context = context;
        }

        public DialogBuilder title(int resId) {
            // getText keeps any styling in the string resource, unlike getString.
            title = context.getText(resId);
            return this;
        }

        public DialogBuilder content(CharSequence content) {
            this.content = content;
            return this;
        }

        public DialogBuilder contentRes(int resId) {
            content = context.getText(resId);
            return this;
        }

        public DialogBuilder customView(View view) {
            customView = view;
            return this;
        }

        /**
         * The layout is inflated when the dialog is built; getCustomView returns it.
         */
        public DialogBuilder customLayout(int layoutRes) {
            customLayout = layoutRes;
            return this;
        }

        public DialogBuilder positiveText(int resId) {
            positiveText = context.getText(resId);
            return this;
        }

        public DialogBuilder negativeText(int resId) {
            negativeText = context.getText(resId);
            return this;
        }

        /**
         * The app's dialog colours for the background, texts and buttons instead of the theme's.
         */
        public DialogBuilder defaultStyle() {
            defaultStyle = true;
            return this;
        }

        /**
         * The app's colours for the input's text and hint instead of the theme's.
         */
        public DialogBuilder inputStyle() {
            inputStyle = true;
            return this;
        }

        public DialogBuilder inputMaxLength(int maxLength) {
            inputMaxLength = maxLength;
            return this;
        }

        /**
         * The hint and prefill take effect only with a non-null callback, since the dialog adds
         * the input only then.
         */
        public DialogBuilder input(CharSequence hint, CharSequence prefill, InputCallback callback) {
            inputHint = hint;
            inputPrefill = prefill;
            inputCallback = callback;
            return this;
        }

        public DialogBuilder onPositive(ButtonCallback callback) {
            positiveCallback = callback;
            return this;
        }

        public DialogBuilder onNegative(ButtonCallback callback) {
            negativeCallback = callback;
            return this;
        }

        /**
         * The buttons only run their callbacks; the callbacks dismiss when they see fit.
         */
        public DialogBuilder noAutoDismiss() {
            autoDismiss = false;
            return this;
        }

        public DialogBuilder notCancelable() {
            cancelable = false;
            return this;
        }

        public DialogBuilder showProgress() {
            showProgress = true;
            return this;
        }

        /**
         * The progress bar runs without a known end.
         */
        public DialogBuilder indeterminate() {
            indeterminate = true;
            return this;
        }

        public Dialog2 build() {
            // Each call makes a new dialog from the builder's current fields.
            return new Dialog2(this);
        }

        public Dialog2 show() {
            // Shown right after building, so the returned dialog is already on screen.
            Dialog2 dialog = build();
            dialog.show();
            return dialog;
        }
    }
}
