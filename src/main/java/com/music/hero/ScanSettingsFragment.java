/*
 * Shows and edits the media-scan settings kept in the default shared preferences: two on/off
 * ticks, two numeric ignore limits, and a button that starts a library scan. onCreateView reads
 * the four values into fields and binds each view. Each listener then changes its field, writes it
 * back under the same key, and redraws the view through the matching update method. The scan
 * button starts a rotation animation, whose listener disables every control until it ends. It also
 * calls MediaLibrary's scan or rescan, depending on the auto_rescan preference.
 */
package com.music.hero;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.music.musicplayer.music.player.mp3.free.R;

import org.videolan.vlc.VLCApplication;

public final class ScanSettingsFragment extends Fragment {
    /**
     * One editor, obtained once from prefs.edit(), is shared by every listener in this fragment.
     * Each put is followed by commit, so the value is written synchronously before the matching
     * view is redrawn.
     */
    private SharedPreferences.Editor editor;
    private SharedPreferences prefs;
    private Typeface typeface;
    private ImageView backView;
    private TextView titleView;

    private ImageView scanMidFg;

    ImageView tickTimeView;
    /**
     * Holds the value of scan_tick_time. The tick listener flips it, and updateTickTime must run
     * after each change to keep the icon in step with the stored value.
     */
    private boolean tickTime;
    private void updateTickTime() {
        if (tickTime) {
            tickTimeView.setImageResource(R.drawable.scan_tick_on);
        }
        else {
            tickTimeView.setImageResource(R.drawable.scan_tick_off);
        }
    }

    ImageView tickSizeView;
    /**
     * Holds the value of scan_tick_size and is kept in step with its icon the same way as
     * tickTime.
     */
    private boolean tickSize;
    private void updateTickSize() {
        if (tickSize) {
            tickSizeView.setImageResource(R.drawable.scan_tick_on);
        }
        else {
            tickSizeView.setImageResource(R.drawable.scan_tick_off);
        }
    }

    private TextView time1View;
    RelativeLayout timeEditLayout;
    /**
     * Working copy of scan_ignore_time. The input callback overwrites it on each acceptable
     * keystroke, before the user confirms. The cancel handler therefore reloads it from prefs, and
     * the OK handler commits whatever it holds.
     */
    int ignoreTime;
    final void updateTimeText() {
        // Concatenating with an empty string gives the decimal text; the default 60 shows as "60".
        timeEditView.setText(ignoreTime + "");
    }
    private TextView timeEditView;
    private TextView time2View;

    private TextView size1View;
    RelativeLayout sizeEditLayout;
    /**
     * Working copy of scan_ignore_size. It is overwritten while typing, just like ignoreTime, and
     * restored from prefs on cancel.
     */
    int ignoreSize;
    private TextView sizeEditView;
    final void updateSizeText() {
        sizeEditView.setText(ignoreSize + "");
    }
    private TextView size2View;

    ImageView startScanView;
    private TextView startScanTextView;

    private ObjectAnimator rotateAnimator;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.layout_scan, container, false);

        prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        editor = prefs.edit();
        // Both ticks default to on, and the limits default to 60 and 50 when their keys have never
        // been written.
        tickTime = prefs.getBoolean("scan_tick_time", true);
        tickSize = prefs.getBoolean("scan_tick_size", true);
        ignoreTime = prefs.getInt("scan_ignore_time", 60);
        ignoreSize = prefs.getInt("scan_ignore_size", 50);

        // The font is loaded from assets each time the view is created and shared by the title and
        // every label below.
        typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/gotham-medium.otf");

        backView = (ImageView) view.findViewById(R.id.ivBack);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                getActivity().onBackPressed();
            }
        });

        titleView = (TextView) view.findViewById(R.id.tvTitle);
        titleView.setTypeface(typeface);

        scanMidFg = (ImageView) view.findViewById(R.id.ivScanMidFg);

        tickTimeView = (ImageView) view.findViewById(R.id.ivTickTime);
        tickTimeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // The flip, the commit and the icon redraw happen in that order, so the stored
                // value and the drawn icon never disagree after a tap.
                tickTime = !tickTime;

                editor.putBoolean("scan_tick_time", tickTime);
                editor.commit();

                updateTickTime();
            }
        });
        // Draws the initial icon from the loaded preference, before any tap.
        updateTickTime();

        tickSizeView = (ImageView) view.findViewById(R.id.ivTickSize);
        tickSizeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                tickSize = !tickSize;

                editor.putBoolean("scan_tick_size", tickSize);
                editor.commit();

                updateTickSize();
            }
        });
        updateTickSize();

        time1View = (TextView) view.findViewById(R.id.tvTime1);
        time1View.setTypeface(typeface);
        timeEditLayout = (RelativeLayout) view.findViewById(R.id.layoutTimeEdit);
        timeEditLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                final String inputMessage = getString( R.string.scan_edit_time_limit);

                // inputMaxLength(4) limits typing to four characters, which matches the 9999 upper
                // bound checked in onInput. The field opens prefilled with the current ignoreTime.
                new Dialog2.DialogBuilder(getContext())
                        .title(R.string.scan_edit_time_title)
                        .defaultStyle()
                        .positiveText(R.string.scan_edit_ok)
                        .negativeText(R.string.scan_edit_cancel)
                        .inputStyle()
                        .inputMaxLength(4)
                        .input(inputMessage, String.valueOf(ignoreTime), new Dialog2.InputCallback() {
                            @Override
                            public final void onInput(Dialog2 dialog, CharSequence input) {
                                // Accepts 1..9999; the positive button stays disabled otherwise
                                if (!"".equals(input.toString()) && input.toString().length() <= 4) {
                                    // This is only reached with one to four characters, so the
                                    // parsed value fits in an int. For example, "0" parses to 0
                                    // and is rejected below, while "120" gives 120 and enables OK.
                                    int inputValue = Integer.parseInt(input.toString());

                                    if (inputValue > 0 && inputValue <= 9999) {
                                        // The value is stored on each acceptable keystroke, not
                                        // when OK is pressed.
                                        ignoreTime = inputValue;

                                        dialog.getActionButton(DialogAction.POSITIVE).setEnabled(true);
                                    }
                                    else {
                                        dialog.getActionButton(DialogAction.POSITIVE).setEnabled(false);
                                    }
                                }
                                else {
                                    dialog.getActionButton(DialogAction.POSITIVE).setEnabled(false);
                                }
                            }
                        })
                        .onPositive(new Dialog2.ButtonCallback() {
                            @Override
                            public final void onClick(Dialog2 dialog) {
                                // Commits the last value accepted by onInput. OK cannot be pressed
                                // while the current text is rejected, because the button is
                                // disabled then.
                                editor.putInt("scan_ignore_time", ignoreTime);
                                editor.commit();

                                updateTimeText();

                                dialog.dismiss();
                            }
                        })
                        .onNegative(new Dialog2.ButtonCallback() {
                            @Override
                            public final void onClick(Dialog2 dialog) {
                                // Undoes the writes made while typing by reloading the saved
                                // value, falling back to the same default of 60.
                                ignoreTime = prefs.getInt("scan_ignore_time", 60);
                                dialog.dismiss();
                            }
                        })
                        .show();
            }
        });
        timeEditView = (TextView) view.findViewById(R.id.tvTimeEdit);
        timeEditView.setTypeface(typeface);
        // Shows the loaded limit before the user opens the dialog.
        updateTimeText();
        time2View = (TextView) view.findViewById(R.id.tvTime2);
        time2View.setTypeface(typeface);

        size1View = (TextView) view.findViewById(R.id.tvSize1);
        size1View.setTypeface(typeface);
        sizeEditLayout = (RelativeLayout) view.findViewById(R.id.layoutSizeEdit);
        sizeEditLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                final String inputMessage = getString( R.string.scan_edit_size_limit);

                // Five characters allow up to 99999, the bound checked in onInput.
                new Dialog2.DialogBuilder(getContext())
                        .title(R.string.scan_edit_size_title)
                        .defaultStyle()
                        .positiveText(R.string.scan_edit_ok)
                        .negativeText(R.string.scan_edit_cancel)
                        .inputStyle()
                        .inputMaxLength(5)
                        .input(inputMessage, String.valueOf(ignoreSize), new Dialog2.InputCallback() {
                            @Override
                            public final void onInput(Dialog2 dialog, CharSequence input) {
                                // Accepts 1..99999; the positive button stays disabled otherwise
                                if (!"".equals(input.toString()) && input.toString().length() <= 5) {
                                    int inputValue = Integer.parseInt(input.toString());

                                    if (inputValue > 0 && inputValue <= 99999) {
                                        // As with ignoreTime, the value is taken before OK is
                                        // pressed, and the negative handler restores it.
                                        ignoreSize = inputValue;

                                        dialog.getActionButton(DialogAction.POSITIVE).setEnabled(true);
                                    }
                                    else {
                                        dialog.getActionButton(DialogAction.POSITIVE).setEnabled(false);
                                    }
                                }
                                else {
                                    dialog.getActionButton(DialogAction.POSITIVE).setEnabled(false);
                                }
                            }
                        })
                        .onPositive(new Dialog2.ButtonCallback() {
                            @Override
                            public final void onClick(Dialog2 dialog) {
                                editor.putInt("scan_ignore_size", ignoreSize);
                                editor.commit();

                                updateSizeText();

                                dialog.dismiss();
                            }
                        })
                        .onNegative(new Dialog2.ButtonCallback() {
                            @Override
                            public final void onClick(Dialog2 dialog) {
                                // Reloads the saved size, falling back to the same default of 50
                                // used in onCreateView.
                                ignoreSize = prefs.getInt("scan_ignore_size", 50);
                                dialog.dismiss();
                            }
                        })
                        .show();
            }
        });
        sizeEditView = (TextView) view.findViewById(R.id.tvSizeEdit);
        sizeEditView.setTypeface(typeface);
        updateSizeText();
        size2View = (TextView) view.findViewById(R.id.tvSize2);
        size2View.setTypeface(typeface);

        startScanView = (ImageView) view.findViewById(R.id.ivStartScan);
        // The button starts in its enabled look; the animator listener swaps the image while a
        // scan runs.
        startScanView.setImageResource(R.drawable.scan_start_enable);
        startScanView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // Starting the animator calls onAnimationStart, which disables this view. A second
                // tap cannot start another scan until the spin ends.
                rotateAnimator.start();

                MediaLibrary scanner = MediaLibrary.getInstance();
                // The flag is set on the shared instance before either scan call.
                scanner.userTriggered = true;

                // auto_rescan defaults to true, so rescan is chosen when that key has never been
                // written.
                boolean autoRescan = prefs.getBoolean("auto_rescan", true);

                if (autoRescan) {
                    scanner.rescan();
                }
                else {
                    scanner.scan();
                }

                // The toast only confirms that the request was made; it is shown right after the
                // scan call returns.
                Toast.makeText(getActivity(), R.string.scan_trigger, Toast.LENGTH_SHORT).show();
            }
        });
        startScanTextView = (TextView) view.findViewById(R.id.tvStartScan);
        startScanTextView.setTypeface(typeface);

        // The animator is built after the scan listener is attached. That listener only reads
        // rotateAnimator when tapped, which happens after onCreateView has returned.
        rotateAnimator = ObjectAnimator.ofFloat(scanMidFg, "rotation", 0.0f, 360.0f);
        rotateAnimator.setDuration(1000);
        rotateAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        rotateAnimator.setRepeatMode(ValueAnimator.RESTART);
        // A repeat count of 2 means three runs in total. At 1000 ms each, the image turns three
        // full times over about 3000 ms, restarting from 0 degrees on each run.
        rotateAnimator.setRepeatCount(2);
        // Controls are locked while the scan animation runs
        rotateAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public final void onAnimationStart(Animator animation) {
                tickTimeView.setEnabled(false);
                tickSizeView.setEnabled(false);
                timeEditLayout.setEnabled(false);
                sizeEditLayout.setEnabled(false);
                startScanView.setEnabled(false);

                startScanView.setImageResource(R.drawable.scan_start_disable);
            }

            @Override
            public final void onAnimationEnd(Animator animation) {
                tickTimeView.setEnabled(true);
                tickSizeView.setEnabled(true);
                timeEditLayout.setEnabled(true);
                sizeEditLayout.setEnabled(true);
                startScanView.setEnabled(true);

                startScanView.setImageResource(R.drawable.scan_start_enable);
            }

            @Override
            public final void onAnimationRepeat(Animator animation) {
            }

            @Override
            public final void onAnimationCancel(Animator animation) {
            }
        });

        return view;
    }
}
