/*
 * Tests the lock service's overlay: a window two pixels wide that receives ACTION_OUTSIDE touches,
 * where two taps close together lock the device through the device admin, or open ActivityBlank
 * when the unlock setting is on, but only while the launcher or this app is in front. The front
 * app comes from usage events when usage access is granted and from the top running task
 * otherwise. setUp registers a home activity, activates the admin, grants usage access and puts
 * that launcher in front, so each test changes just one of these.
 */
package com.weltevan.tap.screen.onandoff;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.KeyguardManager;
import android.app.NotificationManager;
import android.app.admin.DevicePolicyManager;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Process;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.lang.reflect.Proxy;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DoubleTapLockServiceTest {
	private static final String LAUNCHER = "com.example.launcher";
	private Application app;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		ResolveInfo home = new ResolveInfo();
		home.activityInfo = new ActivityInfo();
		home.activityInfo.packageName = LAUNCHER;
		home.activityInfo.name = LAUNCHER + ".Home";
		Intent homeIntent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
		// This entry makes LAUNCHER the home package when the home intent is resolved.
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(homeIntent, home);
		DevicePolicyManager dpm = (DevicePolicyManager) app.getSystemService(Context.DEVICE_POLICY_SERVICE);
		shadowOf(dpm).setActiveAdmin(new ComponentName(app, LockAdminReceiver.class));
		setUsageAccess(AppOpsManager.MODE_ALLOWED);
		inFront(LAUNCHER);
	}

	private void setUsageAccess(int mode) {
		AppOpsManager appOps = (AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE);
		shadowOf(appOps).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(), mode);
	}

	private void inFront(String packageName) {
		UsageStatsManager usage = (UsageStatsManager) app.getSystemService(Context.USAGE_STATS_SERVICE);
		// Stamped with the current time so the event falls inside any recent window the service
		// queries.
		shadowOf(usage).addEvent(packageName, System.currentTimeMillis(), UsageEvents.Event.MOVE_TO_FOREGROUND);
	}

	private void topTask(String packageName) {
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = new ComponentName(packageName, packageName + ".Main");
		ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
		shadowOf(am).setTasks(Collections.singletonList(task));
	}

	private View startOverlay() {
		Robolectric.buildService(DoubleTapLockService.class).create();
		// Each created service adds its own view, so the last one belongs to the service just
		// made.
		List<View> views = ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE))).getViews();
		return views.get(views.size() - 1);
	}

	private static void tap(View overlay) {
		overlay.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_OUTSIDE, 0, 0, 0));
	}

	/**
	 * A lock shows up here as the keyguard being locked.
	 */
	private boolean locked() {
		return ((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE)).isKeyguardLocked();
	}

	@Test
	public void doubleTapLocksTheDeviceOrOpensTheBlankScreen() {
		View overlay = startOverlay();
		assertEquals(2, overlay.getLayoutParams().width);
		tap(overlay);
		tap(overlay);
		assertTrue(locked());

		// The lock from the first pair stays, so this part checks the started activity instead.
		SharedPrefsClass.setTapServiceUnLockStatus(app, true);
		tap(overlay);
		tap(overlay);
		Intent opened = shadowOf(app).getNextStartedActivity();
		assertEquals(ActivityBlank.class.getName(), opened.getComponent().getClassName());
	}

	@Test
	public void tapsOverAnotherAppOrTooFarApartDoNotLock() throws InterruptedException {
		View overlay = startOverlay();
		inFront("com.example.other");
		tap(overlay);
		tap(overlay);
		assertFalse(locked());

		// This app's own package in front is accepted like the launcher; taps 250 ms apart are too
		// far, but the third tap, right after the second, pairs with it and locks.
		inFront(app.getPackageName());
		tap(overlay);
		Thread.sleep(250);
		tap(overlay);
		assertFalse(locked());
		tap(overlay);
		assertTrue(locked());
	}

	@Test
	public void withoutUsageAccessTheRunningTaskDecides() {
		// MODE_IGNORED makes the service fall back to running tasks; with no task set it finds no
		// launcher and does not lock.
		setUsageAccess(AppOpsManager.MODE_IGNORED);
		View overlay = startOverlay();
		tap(overlay);
		tap(overlay);
		assertFalse(locked());

		topTask("com.example.other");
		tap(overlay);
		tap(overlay);
		assertFalse(locked());

		topTask(LAUNCHER);
		tap(overlay);
		tap(overlay);
		assertTrue(locked());
	}

	@Test
	public void anOverlayThatCannotBeAddedOpensTheMainScreenInANewTask() {
		// Every WindowManager call throws BadTokenException, so adding the overlay fails; starting
		// an activity from a service needs FLAG_ACTIVITY_NEW_TASK, which the last assertion
		// checks.
		shadowOf(app).setSystemService(Context.WINDOW_SERVICE, Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] {WindowManager.class}, (proxy, method, args) -> {
					throw new WindowManager.BadTokenException("permission denied");
				}));
		Robolectric.buildService(DoubleTapLockService.class).create();
		Intent opened = shadowOf(app).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
		assertTrue((opened.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
	}

	@Test
	public void foregroundNotificationFollowsTheSetting() {
		DoubleTapLockService shown = Robolectric.buildService(DoubleTapLockService.class).create().get();
		String channel = shadowOf(shown).getLastForegroundNotification().getChannelId();
		assertNotNull(((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotificationChannel(channel));

		SharedPrefsClass.setDisplayNotification(app, false);
		DoubleTapLockService hidden = Robolectric.buildService(DoubleTapLockService.class).create().get();
		// Null means the service never went to the foreground with a notification while the
		// setting is off.
		assertNull(shadowOf(hidden).getLastForegroundNotification());
	}
}
