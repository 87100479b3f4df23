/*
 * Sets up app-wide analytics and a process-wide crash handler. The handler is installed before the
 * superclass call. On any uncaught exception it clears both service status flags through
 * SharedPrefsClass and stops each overlay service whose static flag is set.
 */
package com.weltevan.tap.screen.onandoff;

import android.app.Application;
import android.content.Intent;

import com.google.firebase.analytics.FirebaseAnalytics;

public class DoubleTapScreenLockUnlockApplication extends Application {

    public static FirebaseAnalytics firebaseAnalytics;

    @Override
    public void onCreate() {
        installCrashHandler();
        super.onCreate();
        firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        firebaseAnalytics.setAnalyticsCollectionEnabled(true);
    }

    private void installCrashHandler() {
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable e) {
                SharedPrefsClass.setTapServiceLockStatus(DoubleTapScreenLockUnlockApplication.this, false);
                SharedPrefsClass.setTapServiceUnLockStatus(DoubleTapScreenLockUnlockApplication.this, false);
                if (DoubleTapLockService.is_Enabled) {
                    stopService(new Intent(DoubleTapScreenLockUnlockApplication.this, DoubleTapLockService.class));
                }

                if (DoubleTapUnLockService.is_Unlock_Enabled) {
                    stopService(new Intent(DoubleTapScreenLockUnlockApplication.this, DoubleTapUnLockService.class));
                }

                // Ends the process with status 1 and never passes the exception on to any earlier
                // default handler.
                System.exit(1);
            }
        });
    }
}
