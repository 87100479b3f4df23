/*
 * Shared ad and analytics helpers for the app's screens. startLoadingAds picks StartApp or AdMob
 * from SharedPrefsClass.AD_TYPE. Each loader shows the wait dialog, loads an interstitial and
 * shows it as soon as it arrives, and fills the given layout with a banner. Each result is logged
 * through logingFirebaseEvent as a general event plus a specific event. The specific event's name
 * comes from contextBasedFirebaseBannerKeys or contextBasedFirebaseIntestrialKeys, built from the
 * screen name, whether the ad succeeded and the network. logingFirebaseEvent creates the app-wide
 * analytics instance on first use.
 */
package com.weltevan.tap.screen.onandoff;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.startapp.android.publish.ads.banner.bannerstandard.BannerStandard;
import com.startapp.android.publish.adsCommon.Ad;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.adListeners.AdEventListener;

/**
 * Static helpers that load and show ads for a named screen and log Firebase events.
 * pleaseWaitDialog is one shared dialog, so a second call replaces the reference held by the first.
 */
public class AppUtils {

    /**
     * Every interstitial callback and catch block that dismisses it checks it for null first.
     */
    public static ProgressDialog pleaseWaitDialog;

    /**
     * The key builders compare ad_type with this case-insensitively, and every other value, this
     * one's sibling included, takes the StartApp branch.
     */
    public static String admob_type = "admob";
    public static String start_app_type = "startapp";

    /**
     * The caller supplies the StartAppAd instance, while the AdMob path creates its own
     * InterstitialAd for each call.
     */
    public static void startLoadingAds(String screenname, Activity context, RelativeLayout parentLay, StartAppAd startAppAd) {

        // set up ads here

        if (SharedPrefsClass.AD_TYPE.equalsIgnoreCase("startapp")) {
            // load startAppAds

            startAppAdsLoading(screenname,context, parentLay, startAppAd);
        } else {
            // load adMobAds

            adMobAdsLoading(screenname,context, parentLay);
        }

    }

    /**
     * The wait dialog is shown before the load and dismissed on receive, on failure, or when
     * loadAd itself throws. The banner is added whatever happens to the interstitial, and its
     * "showed" event is logged right after showBanner, not from a load callback.
     */
    public static void startAppAdsLoading(String screen_name,final Activity context, RelativeLayout parentLay, final StartAppAd startAppAd) {

        // start app interstitial and banner ads
        pleaseWaitDialog = new ProgressDialog(context);
        pleaseWaitDialog.setMessage(context.getResources().getString(R.string.please_wait_lable));
        pleaseWaitDialog.show();

        try {

            startAppAd.loadAd(new AdEventListener() {

                @Override
                public void onReceiveAd(Ad ad) {
                    if (pleaseWaitDialog != null)
                        pleaseWaitDialog.dismiss();

                    startAppAd.showAd();

                    logingFirebaseEvent(context, "startapp_intestrial_total_showed", contextBasedFirebaseIntestrialKeys(screen_name, true, start_app_type));
                }

                @Override
                public void onFailedToReceiveAd(Ad ad) {
                    if (pleaseWaitDialog != null)
                        pleaseWaitDialog.dismiss();
                    logingFirebaseEvent(context, "startapp_intestrial_total_fail", contextBasedFirebaseIntestrialKeys(screen_name, false, start_app_type));
                }
            });

        } catch (Exception e) {
            if (pleaseWaitDialog != null)
                pleaseWaitDialog.dismiss();

            e.printStackTrace();
        }

        try {

            BannerStandard startAppBanner = new BannerStandard(context);
            // Clearing the layout first keeps repeated calls from stacking banners in the same
            // container.
            parentLay.removeAllViews();
            parentLay.addView(startAppBanner);

            startAppBanner.showBanner();

            logingFirebaseEvent(context, "startapp_banner_total_showed", contextBasedFirebaseBannerKeys(screen_name, true, start_app_type));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * The interstitial is local to this call and is kept alive by its own listener, which calls
     * show() from onAdLoaded. The banner goes into parentLay only after it loads, so a failed
     * banner leaves the layout's current children in place.
     */
    public static void adMobAdsLoading(String screen_name,final Activity context, RelativeLayout parentLay) {

        // admob interstitial and banner ads

        final AdView adView;

        try {

            final InterstitialAd interstitialAd = new InterstitialAd(context);
            interstitialAd.setAdUnitId(SharedPrefsClass.AD_Intestirial);
            AdRequest interstitialRequest = new AdRequest.Builder().build();

            // The dialog is created after the InterstitialAd, so if the constructor or setAdUnitId
            // throws, no dialog is shown.
            pleaseWaitDialog = new ProgressDialog(context);
            pleaseWaitDialog.setMessage(context.getResources().getString(R.string.please_wait_lable));
            pleaseWaitDialog.show();
            interstitialAd.setAdListener(new AdListener() {

                @Override
                public void onAdClosed() {

                }

                @Override
                public void onAdFailedToLoad(int errorCode) {

                    if (pleaseWaitDialog != null)
                        pleaseWaitDialog.dismiss();
                    logingFirebaseEvent(context, "intestrial_total_fail", contextBasedFirebaseIntestrialKeys(screen_name, false, admob_type));
                }

                @Override
                public void onAdLeftApplication() {
                }

                @Override
                public void onAdLoaded() {
                    if (pleaseWaitDialog != null)
                        pleaseWaitDialog.dismiss();

                    // Exceptions from show() are caught here so they do not leave the ad library's
                    // callback.
                    try {
                        interstitialAd.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void onAdOpened() {
                    // onAdLoaded has usually dismissed the dialog already; dismissing a dialog
                    // that is no longer showing has no effect.
                    if (pleaseWaitDialog != null)
                        pleaseWaitDialog.dismiss();

                    logingFirebaseEvent(context, "intestrial_total_showed", contextBasedFirebaseIntestrialKeys(screen_name, true, admob_type));
                }
            });

            interstitialAd.loadAd(interstitialRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The banner is built outside the try block, so an exception from here on reaches the
        // caller.
        adView = new AdView(context);
        adView.setAdUnitId(SharedPrefsClass.AD_Banner);
        adView.setAdSize(AdSize.BANNER);

        adView.setAdListener(new AdListener() {

            @Override
            public void onAdFailedToLoad(int errorCode) {

                super.onAdFailedToLoad(errorCode);

                logingFirebaseEvent(context, "banner_total_fail", contextBasedFirebaseBannerKeys(screen_name, false, admob_type));

            }

            public void onAdLoaded() {

                super.onAdLoaded();
                // adView is already a child of parentLay if onAdLoaded fires again. Removing all
                // views first detaches it, so addView does not throw for a view that already has a
                // parent.
                parentLay.removeAllViews();

                parentLay.addView(adView);

                logingFirebaseEvent(context, "banner_total_showed", contextBasedFirebaseBannerKeys(screen_name, true, admob_type));

            }
        });

        AdRequest bannerRequest = new AdRequest.Builder().build();
        adView.loadAd(bannerRequest);
    }

    /**
     * Maps a screen, an outcome and a network to an event name, and returns "ads_unknown" for any
     * other screen. Examples: ("MAIN_SCRREN", true, "admob") gives "banner_home_main", and
     * ("permissons", false, "startapp") gives "startapp_banner_permisssions_fail". The screen name
     * is matched case-insensitively, and a null screen_name or ad_type throws
     * NullPointerException.
     */
    public static String contextBasedFirebaseBannerKeys(String screen_name, boolean is_sucess, String ad_type) {

        String log_key = "ads_unknown";

        if (screen_name.equalsIgnoreCase("MAIN_SCRREN")) {

            if (ad_type.equalsIgnoreCase(admob_type)) {

                if (is_sucess)

                    screen_name = "banner_home_main";
                else
                    screen_name = "banner_home_main_fail";
            } else {

                if (is_sucess)
                    screen_name = "startapp_banner_home_main";
                else
                    screen_name = "startapp_banner_home_main_fail";
            }

            log_key = screen_name;
        } else if (screen_name.equalsIgnoreCase("PERMISSONS")) {

            if (ad_type.equalsIgnoreCase(admob_type)) {

                if (is_sucess)

                    screen_name = "banner_permisssions";
                else
                    screen_name = "banner_permisssions_fail";
            } else {

                if (is_sucess)
                    screen_name = "startapp_banner_permisssions";
                else
                    screen_name = "startapp_banner_permisssions_fail";
            }

            log_key = screen_name;
        }
        return log_key;
    }

    /**
     * Same mapping for interstitials. The StartApp success key for the main screen is
     * "startapp_home_main", with no "intestrial" part, while its failure key and both permissions
     * keys have one. Analytics queries must match these strings exactly as spelled.
     */
    public static String contextBasedFirebaseIntestrialKeys(String screen_name, boolean is_sucess, String ad_type) {

        String log_key = "ads_unknown";

        if (screen_name.equalsIgnoreCase("MAIN_SCRREN")) {

            if (ad_type.equalsIgnoreCase(admob_type)) {

                if (is_sucess)

                    screen_name = "intestrial_home_main";
                else
                    screen_name = "intestrial_home_main_fail";
            } else {

                if (is_sucess)
                    screen_name = "startapp_home_main";
                else
                    screen_name = "startapp_intestrial_home_main_fail";
            }


            log_key = screen_name;
        } else if (screen_name.equalsIgnoreCase("PERMISSONS")) {

            if (ad_type.equalsIgnoreCase(admob_type)) {

                if (is_sucess)

                    screen_name = "intestrial_permisssions";
                else
                    screen_name = "intestrial_permisssions_fail";
            } else {

                if (is_sucess)
                    screen_name = "startapp_intestrial_permisssions";
                else
                    screen_name = "startapp_intestrial_permisssions_fail";
            }

            log_key = screen_name;
        }
        return log_key;
    }

    /**
     * Logs two events with the same empty Bundle: event_type as the overall counter and event_name
     * as the screen-specific one. The application context is used so that the cached instance
     * holds no activity.
     */
    public static void logingFirebaseEvent(Context context, String event_type, String event_name) {

        if (DoubleTapScreenLockUnlockApplication.firebaseAnalytics == null) {

            DoubleTapScreenLockUnlockApplication.firebaseAnalytics = FirebaseAnalytics.getInstance(context.getApplicationContext());
        }

        Bundle bundle = new Bundle();
        DoubleTapScreenLockUnlockApplication.firebaseAnalytics.logEvent(event_type, bundle);
        DoubleTapScreenLockUnlockApplication.firebaseAnalytics.logEvent(event_name, bundle);
    }
}
