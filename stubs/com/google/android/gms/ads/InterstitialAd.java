package com.google.android.gms.ads;

import android.content.Context;

/**
 * Stand-in for Google Mobile Ads' InterstitialAd (the SDK is not rebuilt here): loadAd answers
 * through the listener as AdLoader says; show() after a load answers onAdOpened.
 */
public class InterstitialAd {
    private final AdLoader loader = new AdLoader();

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        loader.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        loader.listener = adListener;
    }

    public void loadAd(AdRequest request) {
        loader.load();
    }

    /**
     * Nothing is displayed and onAdClosed never follows, unlike the SDK's full-screen ad.
     */
    public void show() {
        if (loader.loaded && loader.listener != null) {
            loader.listener.onAdOpened();
        }
    }
}
