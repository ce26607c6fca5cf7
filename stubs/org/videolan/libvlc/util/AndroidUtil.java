// Stand-in for libvlc's AndroidUtil: the libvlc that Maven Central serves has no such methods.
// It answers the platform checks from the running Android version.
package org.videolan.libvlc.util;

import android.os.Build;

public final class AndroidUtil {
    public static boolean isFroyoOrLater() {
        return Build.VERSION.SDK_INT >= 8;
    }

    public static boolean isHoneycombOrLater() {
        return Build.VERSION.SDK_INT >= 11;
    }
}
