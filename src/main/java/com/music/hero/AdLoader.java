/*
 * Creates an interstitial for the context, sets its ad unit and starts a load before handing it
 * back; the caller keeps the ad and decides when to show it.
 */
package com.music.hero;

import android.content.Context;

import com.google.android.gms.ads.InterstitialAd;

/**
 * Asks the ads SDK for an interstitial of the ad unit.
 */
public final class AdLoader {
    public static InterstitialAd loadInterstitial(Context context, String adUnitId) {
        InterstitialAd interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId(adUnitId);
        interstitialAd.loadAd();
        return interstitialAd;
    }
}
