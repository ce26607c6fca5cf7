/*
 * Reports whether the app may change system settings, and sends the user to the screen that grants
 * this when it may not.
 */
package com.music.hero;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

public final class WriteSettingsHelper {

    /**
     * Returns true below API 23, where no check is made. False means the settings screen was just
     * opened and the grant is unknown until the user comes back.
     */
    public static boolean requestWriteSettings(Context context) {
        int sdkInt = Build.VERSION.SDK_INT;
        boolean canWrite = true;
        // Opens the system screen for granting the permission when it is missing
        if (sdkInt >= 23 && !Settings.System.canWrite(context)) {
            Uri uri = Uri.parse("package:" + context.getPackageName());
            context.startActivity((new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS, uri)));
            canWrite = false;
        }

        return canWrite;
    }
}
