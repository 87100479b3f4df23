package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

/**
 * Stand-in for Google Mobile Ads' banner view (the SDK is not rebuilt here): an empty view that
 * answers loadAd through its listener, as AdLoader says.
 */
public class AdView extends View {
    private final AdLoader loader = new AdLoader();

    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        loader.adUnitId = adUnitId;
    }

    /** This stand-in draws nothing, so it keeps no size. */
    public void setAdSize(AdSize adSize) {
    }

    public void setAdListener(AdListener adListener) {
        loader.listener = adListener;
    }

    /**
     * Nothing is fetched or drawn; the SDK's AdView shows the loaded ad.
     */
    public void loadAd(AdRequest request) {
        loader.load();
    }
}
