// Stand-in for the ads SDK's MobileAds: the ad service is not rebuilt here. Initialising it
// contacts nothing and fetches no ad; it only logs the application id.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public final class MobileAds {
    public static void initialize(Context context, String applicationId) {
        Log.i("Ads", "no ad service: app " + applicationId + " is not initialised");
    }
}
