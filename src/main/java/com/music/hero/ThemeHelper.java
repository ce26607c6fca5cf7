/*
 * Two unrelated static helpers: one sets a view's background from a bitmap or a resource, the
 * other builds a list dialog whose choice goes to the bound PlaybackService's sleep timer.
 */
package com.music.hero;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.Toast;

import com.music.musicplayer.music.player.mp3.free.R;

import org.videolan.vlc.PlaybackService;

/**
 * Theme background and the sleep timer dialog.
 */
public final class ThemeHelper {
    /**
     * Shows the theme drawable resId as the view's background, decoded no larger than the view
     * needs; an already decoded bitmap, when given, is shown instead.
     */
    public static void applyBackground(Context context, Bitmap bitmap, View view, int resId) {
        if (bitmap == null) {
            // Decoding uses the view's current size, so calling this before layout passes zero for
            // both.
            bitmap = ImageLoader.decode(context, resId, view.getWidth(), view.getHeight());
        }
        if (bitmap != null) {
            view.setBackground(new BitmapDrawable(context.getResources(), bitmap));
        } else {
            // Falls back to the plain resource when decoding gave no bitmap.
            view.setBackgroundResource(resId);
        }
    }

    /**
     * Offers the sleep timer: off, or the minutes after which the activity's service stops
     * playback. A new choice replaces a set timer.
     */
    public static void showSleepTimer(final Activity activity) {
        // Index 0 stands for off, which setSleepTimer treats as cancelling; labels and minutes
        // must stay index-aligned.
        final int[] minutes = {0, 1, 10, 20, 30, 60, 90};
        final String[] labels = new String[minutes.length];
        labels[0] = activity.getString(R.string.player_sleep_off);
        for (int i = 1; i < minutes.length; i++) {
            // The count picks the plural form and is also the format argument, so 1 gives the
            // singular label.
            labels[i] = activity.getResources().getQuantityString(R.plurals.player_sleep_minutes, minutes[i], minutes[i]);
        }
        new AlertDialog.Builder(activity)
                .setTitle(R.string.menu_sleep)
                .setItems(labels, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The activity must be an AudioPlayerActivity; if its service is not bound
                        // yet, the choice is silently dropped.
                        PlaybackService service = ((AudioPlayerActivity) activity).playbackService;
                        if (service != null) {
                            service.setSleepTimer(minutes[which]);
                            Toast.makeText(activity, which == 0 ? activity.getString(R.string.player_sleep_cancelled)
                                    : activity.getString(R.string.player_sleep_set, labels[which]), Toast.LENGTH_SHORT).show();
                        }
                    }
                })
                .show();
    }
}
