/*
 * Robolectric tests of ActivityBlank opened as the lock service opens it: it starts at screen
 * brightness 0, two touches close together finish it, it holds activity_instance only while alive,
 * and each close runs the interstitial logic, whose analytics events appear as log lines under the
 * FirebaseAnalytics tag.
 */
package com.weltevan.tap.screen.onandoff;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.MotionEvent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ActivityBlankTest {
	private Application app;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
	}

	/**
	 * AD_TYPE and activity_instance are static, so they are reset after each test to keep one
	 * test's values out of the next.
	 */
	@After
	public void tearDown() {
		SharedPrefsClass.AD_TYPE = "admob";
		ActivityBlank.activity_instance = null;
	}

	/** Opened as DoubleTapLockService opens it. */
	private ActivityController<ActivityBlank> open() {
		Intent intent = new Intent(app, ActivityBlank.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return Robolectric.buildActivity(ActivityBlank.class, intent).setup();
	}

	private static void touchDown(ActivityBlank activity) {
		// Both touches carry event time 0, so only the real sleep between calls sets them apart.
		activity.mImageListener.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
	}

	private static long events(String name) {
		return ShadowLog.getLogsForTag("FirebaseAnalytics").stream().filter(log -> log.msg.equals(name)).count();
	}

	private void openAndClose() {
		open().pause().stop().destroy();
		// Runs the tasks posted while closing, such as ad callbacks, before events are counted.
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void doubleTapClosesTheBlankScreen() {
		ActivityBlank activity = open().get();
		assertEquals(0f, activity.getWindow().getAttributes().screenBrightness, 0f);
		touchDown(activity);
		touchDown(activity);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void oneTouchOrTwoFarApartLeaveItOpen() throws InterruptedException {
		ActivityBlank activity = open().get();
		touchDown(activity);
		assertFalse(activity.isFinishing());
		// 350 ms is the gap this test treats as too far apart for a double tap.
		Thread.sleep(350);
		touchDown(activity);
		assertFalse(activity.isFinishing());
	}

	@Test
	public void activityInstanceIsSetOnlyWhileItShows() {
		ActivityController<ActivityBlank> controller = open();
		assertSame(controller.get(), ActivityBlank.activity_instance);
		controller.pause().stop().destroy();
		assertNull(ActivityBlank.activity_instance);
	}

	@Test
	public void closingShowsAtMostOneInterstitialInSixHours() {
		openAndClose();
		// The second close falls within six hours of the first, so only one showing event is
		// logged.
		openAndClose();
		assertEquals(1, events("intestrial_home_uninstall_end"));
	}

	@Test
	public void startAppAdTypeTakesTheStartAppPath() {
		SharedPrefsClass.setAdsType(app, "startapp");
		openAndClose();
		assertEquals(1, events("startapp_intestrial_permisssions_fail_uninstall_start"));
		assertEquals(0, events("intestrial_total_showed"));
	}
}
