// Stand-in for the ads SDK's InterstitialAd: the ad service is not rebuilt here, so a load
// request never completes, isLoaded() stays false and show() has nothing to show.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public final class InterstitialAd {
    private final Context context;
    private String adUnitId;

    public InterstitialAd(Context context) {
        this.context = context;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /**
     * There is no ad service to ask, so the ad stays unloaded.
     */
    public void loadAd() {
        Log.i("Ads", context.getPackageName() + ": no ad service, ad unit " + adUnitId
                + " stays unloaded");
    }

    public boolean isLoaded() {
        // Always false here, unlike the SDK, where it turns true once a requested ad has loaded.
        return false;
    }

    /**
     * Like the SDK without a loaded ad, shows nothing.
     */
    public void show() {
        Log.w("Ads", context.getPackageName() + ": ad unit " + adUnitId
                + " is not loaded, nothing is shown");
    }
}
