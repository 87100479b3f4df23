/*
 * Runs against the application class Robolectric builds from the manifest, checking its analytics
 * logger and the default uncaught-exception handler it installs: on a crash both service flags are
 * cleared, only the lock service is stopped because the unlock service is marked not running, and
 * the process exits with status 1.
 */
package com.weltevan.tap.screen.onandoff;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLog;

import java.security.Permission;

@RunWith(RobolectricTestRunner.class)
public class DoubleTapScreenLockUnlockApplicationTest {

	/** Refuses System.exit so that the crash handler's exit leaves the test JVM running. */
	@SuppressWarnings("removal")
	private static final class NoExit extends SecurityManager {
		/**
		 * Allowing every other permission lets the test install and later remove this manager.
		 */
		@Override
		public void checkPermission(Permission permission) {
		}

		@Override
		public void checkExit(int status) {
			throw new SecurityException("exit " + status);
		}
	}

	@Test
	@SuppressWarnings("removal")
	public void startSetsUpAnalyticsAndACrashClearsBothFlagsAndStopsTheRunningService() {
		Application app = RuntimeEnvironment.getApplication();
		assertTrue(app instanceof DoubleTapScreenLockUnlockApplication);
		DoubleTapScreenLockUnlockApplication.firebaseAnalytics.logEvent("app_started", new Bundle());
		assertEquals("app_started", ShadowLog.getLogsForTag("FirebaseAnalytics").get(0).msg);

		SharedPrefsClass.setTapServiceLockStatus(app, true);
		SharedPrefsClass.setTapServiceUnLockStatus(app, true);
		Robolectric.buildService(DoubleTapLockService.class).create();
		// is_Unlock_Enabled false tells the handler the unlock service is not running, even though
		// its stored flag is on.
		DoubleTapUnLockService.is_Unlock_Enabled = false;

		// From JDK 18 this throws unless the JVM runs with java.security.manager=allow.
		System.setSecurityManager(new NoExit());
		try {
			Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new RuntimeException());
			fail("the handler did not exit");
		} catch (SecurityException exited) {
			assertEquals("exit 1", exited.getMessage());
		} finally {
			// Removed in finally so later tests can exit normally.
			System.setSecurityManager(null);
		}

		assertFalse(SharedPrefsClass.getTapServiceLockStatus(app));
		assertFalse(SharedPrefsClass.getTapServiceUnLockStatus(app));
		ShadowApplication shadowApp = shadowOf(app);
		assertEquals(DoubleTapLockService.class.getName(), shadowApp.getNextStoppedService().getComponent().getClassName());
		// Null shows the unlock service was not stopped, as its flag was false.
		assertNull(shadowApp.getNextStoppedService());
	}
}
