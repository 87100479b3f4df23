package com.startapp.android.publish.adsCommon;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.startapp.android.publish.adsCommon.adListeners.AdEventListener;

/**
 * Stand-in for StartApp's interstitial (the SDK is not rebuilt here): loadAd answers later on the
 * main thread, onReceiveAd when StartAppSDK.init was given a non-empty app id, else
 * onFailedToReceiveAd. showAd shows only a loaded ad and says whether it did.
 */
public class StartAppAd extends Ad {
    public StartAppAd(Context context) {
    }

    /** This stand-in shows no splash screen, so there is none to disable. */
    public static void disableSplash() {
    }

    public void loadAd(final AdEventListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                loaded = StartAppSDK.isInitialised();
                if (loaded) {
                    listener.onReceiveAd(StartAppAd.this);
                } else {
                    listener.onFailedToReceiveAd(StartAppAd.this);
                }
            }
        });
    }

    /**
     * Reports loadAd's outcome but displays nothing, unlike StartApp's showAd.
     */
    public boolean showAd() {
        return loaded;
    }

    public boolean showAd(Context context) {
        return showAd();
    }
}
