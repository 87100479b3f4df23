package com.startapp.android.publish.adsCommon;

/**
 * Stand-in for StartApp's Ad (the SDK is not rebuilt here): an ad that has loaded or not.
 */
public class Ad {
    boolean loaded;
}
