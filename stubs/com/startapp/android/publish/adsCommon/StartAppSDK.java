package com.startapp.android.publish.adsCommon;

import android.content.Context;

/**
 * Stand-in for StartApp's SDK entry point (the SDK is not rebuilt here): remembers the app id
 * that init was given; ads load only after a non-empty one.
 */
public class StartAppSDK {
    static String appId;

    /**
     * Keeps the id only; returnAds, which StartApp honours, is ignored.
     */
    public static void init(Context context, String appId, boolean returnAds) {
        StartAppSDK.appId = appId;
    }

    static boolean isInitialised() {
        return appId != null && !appId.trim().isEmpty();
    }
}
