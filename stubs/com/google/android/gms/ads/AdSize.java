package com.google.android.gms.ads;

/**
 * Stand-in for Google Mobile Ads' AdSize (the SDK is not rebuilt here): the standard banner size.
 */
public class AdSize {
    /**
     * Holds no dimensions, unlike the SDK's 320x50 BANNER.
     */
    public static final AdSize BANNER = new AdSize();

    private AdSize() {
    }
}
