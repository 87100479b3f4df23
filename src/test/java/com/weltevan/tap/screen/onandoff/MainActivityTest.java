/*
 * Tests MainActivity with the overlay right granted in setUp, so only the admin check can stop the
 * lock switch unless a test revokes it. Switch changes run their listeners at once, so started and
 * stopped services and stored flags can be checked right after setChecked; open idles the main
 * looper so the banner's posted load has answered first.
 */
package com.weltevan.tap.screen.onandoff;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.Switch;

import com.google.android.gms.ads.AdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	private Application app;
	private ShadowApplication shadowApp;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		shadowApp = shadowOf(app);
		ShadowSettings.setCanDrawOverlays(true);
	}

	private MainActivity open() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		ShadowLooper.idleMainLooper();
		return activity;
	}

	/**
	 * Activated before the activity opens, so the lock switch finds both rights.
	 */
	private void activateAdmin() {
		DevicePolicyManager dpm = (DevicePolicyManager) app.getSystemService(Context.DEVICE_POLICY_SERVICE);
		shadowOf(dpm).setActiveAdmin(new ComponentName(app, LockAdminReceiver.class));
	}

	private static String component(Intent intent) {
		return intent.getComponent().getClassName();
	}

	@Test
	public void lockSwitchStartsTheLockServiceAndTheBannerShows() {
		activateAdmin();
		MainActivity activity = open();
		((Switch) activity.findViewById(R.id.switch_lock)).setChecked(true);

		assertEquals(DoubleTapLockService.class.getName(), component(shadowApp.getNextStartedService()));
		assertTrue(SharedPrefsClass.getTapServiceLockStatus(app));
		RelativeLayout ads = activity.findViewById(R.id.ad_layout);
		// A successful banner load leaves an AdView in the ad layout and logs banner_home_main.
		assertTrue(ads.getChildAt(0) instanceof AdView);
		assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").stream().anyMatch(log -> log.msg.equals("banner_home_main")));
	}

	@Test
	public void missingRightsOpenTheScreenThatGrantsThemInsteadOfStartingTheService() {
		// Without the overlay right both switches open the overlay screen and flip back off.
		ShadowSettings.setCanDrawOverlays(false);
		MainActivity activity = open();
		Switch lock = activity.findViewById(R.id.switch_lock);
		lock.setChecked(true);
		assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowApp.getNextStartedActivity().getAction());
		Switch unlock = activity.findViewById(R.id.switch_unlock);
		unlock.setChecked(true);
		assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowApp.getNextStartedActivity().getAction());
		assertFalse(unlock.isChecked());

		// Overlay granted but admin still inactive: the lock switch now opens the admin screen.
		ShadowSettings.setCanDrawOverlays(true);
		lock.setChecked(true);
		assertEquals(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN, shadowApp.getNextStartedActivity().getAction());

		// Each refusal stored false and started nothing, so no service intent was recorded and the
		// flag is off.
		assertFalse(lock.isChecked());
		assertNull(shadowApp.getNextStartedService());
		assertFalse(SharedPrefsClass.getTapServiceLockStatus(app));
	}

	@Test
	public void unlockSwitchStartsAndStopsTheOverlayService() {
		Switch unlock = open().findViewById(R.id.switch_unlock);
		unlock.setChecked(true);
		assertEquals(DoubleTapUnLockService.class.getName(), component(shadowApp.getNextStartedService()));
		assertTrue(SharedPrefsClass.getTapServiceUnLockStatus(app));

		unlock.setChecked(false);
		// Switching off sends a stop request for the same service and stores false.
		assertEquals(DoubleTapUnLockService.class.getName(), component(shadowApp.getNextStoppedService()));
		assertFalse(SharedPrefsClass.getTapServiceUnLockStatus(app));
	}

	@Test
	public void storedSettingsShowOnReopeningAndTheCheckBoxStoresItsState() {
		SharedPrefsClass.setTapServiceLockStatus(app, true);
		SharedPrefsClass.setDisplayNotification(app, false);
		MainActivity activity = open();

		assertTrue(((Switch) activity.findViewById(R.id.switch_lock)).isChecked());
		assertFalse(((Switch) activity.findViewById(R.id.switch_unlock)).isChecked());
		CheckBox notification = activity.findViewById(R.id.check_notification);
		assertFalse(notification.isChecked());
		// The lock switch shows on, yet no service starts on reopening.
		assertNull(shadowApp.getNextStartedService());

		notification.setChecked(true);
		// The check box only stores its state; it starts or stops nothing.
		assertTrue(SharedPrefsClass.getDisplayNotification(app));
	}
}
