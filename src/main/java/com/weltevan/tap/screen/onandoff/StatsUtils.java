/*
 * Two static checks: whether usage access is still missing, and which package last came to the
 * front in a recent time window, found by scanning the usage events.
 */
package com.weltevan.tap.screen.onandoff;

import android.annotation.TargetApi;
import android.app.AppOpsManager;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.os.Build;
import android.os.Process;

/**
 * Tells which app is in front from the usage stats, which need the usage-access permission.
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP_MR1)
public class StatsUtils {

	/**
	 * True while the user has not granted this app usage access.
	 */
	public static boolean IsUsageStatsRequired(Context context) {
		AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
		int mode = appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), context.getPackageName());
		// Only MODE_ALLOWED counts as granted, so MODE_DEFAULT and MODE_IGNORED both return true.
		return mode != AppOpsManager.MODE_ALLOWED;
	}

	/**
	 * The package most recently moved to the foreground within the last interval milliseconds, or
	 * null when none was.
	 */
	public static String getPackageRunning(Context context, long interval) {
		UsageStatsManager usageStatsManager = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
		long now = System.currentTimeMillis();
		UsageEvents events = usageStatsManager.queryEvents(now - interval, now);
		// One Event is refilled by each getNextEvent call, so only its values are kept, not the
		// object.
		UsageEvents.Event event = new UsageEvents.Event();
		String packageName = null;
		// Starting from Long.MIN_VALUE, the first foreground event always wins; with >=, of A and
		// B both stamped 1000, B, read later, is kept.
		long lastTime = Long.MIN_VALUE;
		while (events.hasNextEvent()) {
			events.getNextEvent(event);
			if (event.getEventType() == UsageEvents.Event.MOVE_TO_FOREGROUND && event.getTimeStamp() >= lastTime) {
				lastTime = event.getTimeStamp();
				packageName = event.getPackageName();
			}
		}
		return packageName;
	}
}
