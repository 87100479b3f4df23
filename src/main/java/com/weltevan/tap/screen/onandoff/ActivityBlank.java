/*
 * Shows a full-screen window at minimum brightness that stays over the lock screen and keeps the
 * display on, and closes as soon as it loses the foreground or gets a quick second touch. onCreate
 * sets up the StartApp SDK and the window, and creates a wake lock without acquiring it. onResume
 * publishes the instance in activity_instance, which DoubleTapLockService reads. onDestroy may
 * start one interstitial, either StartApp or AdMob, chosen from stored preferences and limited to
 * one every six hours, then briefly takes the wake lock so the screen wakes on exit.
 */
package com.weltevan.tap.screen.onandoff;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.PowerManager;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.startapp.android.publish.adsCommon.Ad;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;
import com.startapp.android.publish.adsCommon.adListeners.AdEventListener;

public class ActivityBlank extends Activity implements View.OnTouchListener {
	private static String activityTag = "ACTIVITY_BLANK";
	/**
	 * Holds this activity between onResume and onDestroy, and null otherwise; DoubleTapLockService
	 * checks it for null when deciding whether a tap counts.
	 */
	public static Activity activity_instance = null;
	private PowerManager powerManager;
	private PowerManager.WakeLock wakeLock;
	/**
	 * Time of the most recent touch event that did not finish the activity; reset to 0 when a
	 * double touch finishes it.
	 */
	private long lastTouchTime = 0;
	private StartAppAd startAppAd;
	private AdRequest interstitialRequest;
	ImageView mImageListener;
	private InterstitialAd interstitialAd;

	/**
	 * The returned params replace the window's attributes as a whole, so any attribute not set
	 * here keeps its LayoutParams default. If an exception is thrown, MainActivity is started and
	 * this activity finishes, but the params are still returned and applied.
	 */
	private WindowManager.LayoutParams createOverlayLayoutParams() {
		WindowManager.LayoutParams params = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.MATCH_PARENT);
		params.type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;

		try {
			params.type = WindowManager.LayoutParams.TYPE_ACCESSIBILITY_OVERLAY;
			// Brightness 0 drives the backlight to its minimum while this window is in front, and
			// alpha 1 keeps the window fully opaque.
			params.screenBrightness = 0;
			params.alpha = 1;
			// These flags let the window show over the keyguard, turn the screen on, keep it on
			// and cover the whole screen, status bar area included.
			params.flags = WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
					| WindowManager.LayoutParams.FLAG_SHOW_WALLPAPER | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
					| WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
					| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
			params.format = PixelFormat.RGB_565;
		} catch (Exception e) {
			Intent intent = new Intent(this, MainActivity.class);
			startActivity(intent);
			finish();
			e.printStackTrace();
		}

		return params;
	}

	protected Integer getDefaultTextColor() {
		return R.color.bright_foreground_material_dark;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			// The stored id is used only when it is non-blank and is neither the placeholder
			// "STARTAPPID" nor the text "null". Otherwise the static default in SharedPrefsClass
			// stays and is passed to StartAppSDK.init below.
			String appid_startapp = SharedPrefsClass.getStartAppId(this);

			if (appid_startapp != null && appid_startapp.trim().length() > 0
					&& !appid_startapp.equalsIgnoreCase("STARTAPPID") && !appid_startapp.equalsIgnoreCase("null")) {
				SharedPrefsClass.AD_start_app_Appid = appid_startapp;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// start app initializing
		StartAppSDK.init(this, SharedPrefsClass.AD_start_app_Appid, false);
		StartAppAd.disableSplash();

		ScreenSetup.prepare(this);
		getWindow().getAttributes().screenBrightness = 0;
		getWindow().setAttributes(createOverlayLayoutParams());
		powerManager = (PowerManager) getSystemService(POWER_SERVICE);
		// SCREEN_DIM_WAKE_LOCK with ACQUIRE_CAUSES_WAKEUP and ON_AFTER_RELEASE; it is acquired and
		// released only in onDestroy.
		wakeLock = this.powerManager.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP
				| PowerManager.ON_AFTER_RELEASE, "WakeLock");

	}

	@Override
	protected void onDestroy() {

		long current_millis = System.currentTimeMillis();
		long last_millis = SharedPrefsClass.getActionShowed(this);

		// An interstitial is shown only when more than 6 hours (6 * 60 * 60 * 1000 = 21,600,000
		// ms) have passed since the stored timestamp, which is set to the time of each one shown.
		if ((current_millis - last_millis) > (6 * 60 * 60 * 1000L)) {
			showAd();
			// The timestamp is saved as soon as showAd starts, before any ad has loaded, so a
			// failed load still counts and the next attempt waits another six hours.
			SharedPrefsClass.setActionShowed(this, current_millis);
		}

		// Once this is null, DoubleTapLockService no longer treats the blank screen as open.
		activity_instance = null;
		if (this.wakeLock != null) {
			// Acquiring with ACQUIRE_CAUSES_WAKEUP turns the screen on, and releasing at once with
			// ON_AFTER_RELEASE keeps it on a little longer, so leaving the blank screen wakes the
			// display.
			wakeLock.acquire();
			wakeLock.release();
			activity_instance = null;
		}
		super.onDestroy();

	}

	/**
	 * Refreshes the static ad type and ad unit ids from preferences and then dispatches to one
	 * network. A value is taken only when it is non-blank and is neither its placeholder
	 * ("ADTYPE", "BANNER", "INTESTRIAL") nor "null". The type is read in its own try block, so a
	 * failure there does not stop the unit ids from being read.
	 */
	private void showAd() {

		try {

			String adtype = SharedPrefsClass.getAdsType(this);
			Log.v(activityTag, "type preference " + adtype);

			if (adtype != null && adtype.trim().length() > 0 && !adtype.equalsIgnoreCase("ADTYPE")
					&& !adtype.equalsIgnoreCase("null")) {

				SharedPrefsClass.AD_TYPE = adtype;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		try {

			String banner = SharedPrefsClass.getBannerAd(this);
			if (banner != null && banner.trim().length() > 0 && !banner.equalsIgnoreCase("BANNER")
					&& !banner.equalsIgnoreCase("null")) {

				SharedPrefsClass.AD_Banner = banner;
			}

			String interstitial = SharedPrefsClass.getIntestrialAd(this);
			if (interstitial != null && interstitial.trim().length() > 0 && !interstitial.equalsIgnoreCase("INTESTRIAL")
					&& !interstitial.equalsIgnoreCase("null")) {

				SharedPrefsClass.AD_Intestirial = interstitial;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		showUninstallIntestrials();

	}

	private void showUninstallIntestrials() {

		// Any type other than "startapp", in any case, falls through to AdMob, and so does the
		// default when no value was stored.
		if (SharedPrefsClass.AD_TYPE.equalsIgnoreCase("startapp")) {
			showStartAppIntestrial();
		} else {
			showAdMobIntestrial();
		}
	}

	/**
	 * The interstitial is shown from onAdLoaded as soon as it arrives. Only a failed load or an
	 * opened ad logs a Firebase event; closing the ad or leaving the app is ignored.
	 */
	private void showAdMobIntestrial() {

		try {
			// Called from onDestroy, so the ad gets the application context, not this activity.
			interstitialAd = new InterstitialAd(getApplicationContext());

			interstitialAd.setAdUnitId(SharedPrefsClass.AD_Intestirial);

			interstitialRequest = new AdRequest.Builder().build();
			interstitialAd.loadAd(interstitialRequest);

			interstitialAd.setAdListener(new AdListener() {

				@Override
				public void onAdClosed() {
				}

				@Override
				public void onAdFailedToLoad(int errorCode) {
					AppUtils.logingFirebaseEvent(ActivityBlank.this, "intestrial_total_showed",
							"intestrial_home_uninstall_fail_end");
				}

				@Override
				public void onAdLeftApplication() {
				}

				@Override
				public void onAdLoaded() {
					interstitialAd.show();

				}

				@Override
				public void onAdOpened() {

					AppUtils.logingFirebaseEvent(ActivityBlank.this, "intestrial_total_showed",
							"intestrial_home_uninstall_end");
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void showStartAppIntestrial() {

		try {
			// Called from onDestroy, so the ad gets the application context, not this activity.
			startAppAd = new StartAppAd(getApplicationContext());
			startAppAd.loadAd(new AdEventListener() {

				@Override
				public void onReceiveAd(Ad ad) {

					// Shown with the application context, like the load above. Because of that,
					// the ad does not depend on this finishing activity.
					startAppAd.showAd(getApplicationContext());
					AppUtils.logingFirebaseEvent(ActivityBlank.this, "startapp_intestrial_total_showed",
							"startapp_intestrial_permisssions_uninstall_end");
				}

				@Override
				public void onFailedToReceiveAd(Ad ad) {

					AppUtils.logingFirebaseEvent(ActivityBlank.this, "startapp_intestrial_total_fail",
							"startapp_intestrial_permisssions_fail_uninstall_start");

				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Finishing on every pause means this screen never waits in the back stack: any app, dialog or
	 * screen-off that takes the foreground ends it, and onDestroy then runs the ad check.
	 */
	protected void onPause() {
		finish();
		super.onPause();
	}

	protected void onResume() {
		super.onResume();
		activity_instance = this;
	}

	/**
	 * Any event that is not a quick ACTION_DOWN updates lastTouchTime, so the 300 ms window counts
	 * from the previous event of any type. Example: a down at t=0 stores 0, its up at t=80 stores
	 * 80, and a down at t=250 gives 250−80=170 ≤ 300, so the activity finishes. Returning true
	 * consumes every event.
	 */
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN && System.currentTimeMillis() - lastTouchTime <= 300) {
			lastTouchTime = 0;
			finish();
		} else {
			lastTouchTime = System.currentTimeMillis();
		}
		return true;
	}
}
