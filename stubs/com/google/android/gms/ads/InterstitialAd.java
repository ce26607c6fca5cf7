// Stand-in for the ads SDK's InterstitialAd: the ad service is not rebuilt here, so a load
// request never completes, isLoaded() stays false and nothing is ever shown.
package com.google.android.gms.ads;

import android.content.Context;

public final class InterstitialAd {
    private final Context context;
    private String adUnitId;
    private boolean loaded = false;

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
        loaded = false;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        if (!loaded) {
            return;
        }
    }
}
