// Stand-in for the ads SDK's MobileAds: the ad service is not rebuilt here. Initialising it only
// records the application id; no ad is ever fetched.
package com.google.android.gms.ads;

import android.content.Context;

public final class MobileAds {
    static String appId;

    public static void initialize(Context context, String applicationId) {
        appId = applicationId;
    }
}
