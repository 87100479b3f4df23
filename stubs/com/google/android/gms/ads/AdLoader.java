package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

/**
 * Part of the Google Mobile Ads stand-in (the SDK is not rebuilt here): holds an ad's unit id and
 * listener and answers a load later on the main thread, never inside loadAd. A non-empty ad unit
 * id loads; anything else fails as an invalid request.
 */
class AdLoader {
    String adUnitId;
    AdListener listener;
    boolean loaded;

    void load() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Here only a non-blank unit id decides success; the SDK fetches an ad over the
                // network.
                loaded = adUnitId != null && !adUnitId.trim().isEmpty();
                if (listener == null) {
                    return;
                }
                if (loaded) {
                    listener.onAdLoaded();
                } else {
                    listener.onAdFailedToLoad(AdRequest.ERROR_CODE_INVALID_REQUEST);
                }
            }
        });
    }
}
