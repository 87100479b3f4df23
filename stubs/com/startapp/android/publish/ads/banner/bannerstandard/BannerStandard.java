package com.startapp.android.publish.ads.banner.bannerstandard;

import android.content.Context;
import android.view.View;

/**
 * Stand-in for StartApp's standard banner (the SDK is not rebuilt here): an empty view, hidden
 * until showBanner.
 */
public class BannerStandard extends View {
    /**
     * An empty view that loads no ad, unlike StartApp's banner.
     */
    public BannerStandard(Context context) {
        super(context);
        setVisibility(GONE);
    }

    public void showBanner() {
        setVisibility(VISIBLE);
    }
}
