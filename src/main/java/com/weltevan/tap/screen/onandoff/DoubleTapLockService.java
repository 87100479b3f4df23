/*
 * Runs a 2×2 pixel transparent overlay window at the top-left corner. FLAG_WATCH_OUTSIDE_TOUCH
 * makes touches anywhere on screen reach it as ACTION_OUTSIDE events. onTouch passes each event to
 * onTap, which counts two touches within TOUCH_DELAY ms when canHandleTouch allows it. It then
 * calls lockScreen, which either opens ActivityBlank or locks the device through
 * DevicePolicyManager. onCreate sets is_Enabled, builds the exclusion list and the overlay, and
 * may post a foreground notification; onDestroy clears the flag and removes the overlay.
 */
package com.weltevan.tap.screen.onandoff;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.app.admin.DevicePolicyManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.text.format.DateUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

public class DoubleTapLockService extends Service implements View.OnTouchListener {
	/**
	 * Largest gap in milliseconds between two touches that still counts as a double tap.
	 */
	private static final int TOUCH_DELAY = 200;
	private WindowManager wm;
	private ImageView hiddenView;
	private WindowManager.LayoutParams viewParams;
	/**
	 * Either 0 or 1: whether a first tap is waiting for its partner.
	 */
	private volatile int num_taps = 0;
	private volatile long last_Touch_Time = 0;

	/**
	 * True from onCreate to onDestroy, so other code can see whether the service is running.
	 */
	public static volatile boolean is_Enabled = false;
	/**
	 * This app's package plus the package of every home activity, computed once in onCreate; a
	 * launcher installed later is not included until the service restarts.
	 */
	private List<String> exclusionList;
	private boolean is_Foreground;

	private Bitmap iconNotification;
	private Notification notification;

	/**
	 * When the tap-from-home preference is off, every tap counts. When it is on, what counts
	 * depends on the platform. On Lollipop and later, when StatsUtils.IsUsageStatsRequired returns
	 * false, a tap counts only if the package StatsUtils reports for the last hour is in
	 * exclusionList. Otherwise, if ActivityBlank is not open and this app is not on top, a tap
	 * counts only when the home screen is in front. In every other case it counts.
	 */
	private boolean canHandleTouch() {
		if (SharedPrefsClass.getTapHomeFromScreen(this)) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && !StatsUtils.IsUsageStatsRequired(this)) {
				String packageName = StatsUtils.getPackageRunning(this, DateUtils.HOUR_IN_MILLIS);
				System.out.println(packageName);
				return packageName != null && this.exclusionList.contains(packageName);
			} else if (ActivityBlank.activity_instance == null && !isRunningInForeground()) {
				return isHomeScreenForeground();
			}

			return true;
		}
		return true;
	}

	private List<String> getExclusionsList() {
		List<String> excludes = new ArrayList<>();
		excludes.add(getPackageName());
		Intent homeIntent = new Intent(Intent.ACTION_MAIN);
		homeIntent.addCategory(Intent.CATEGORY_HOME);
		PackageManager pm = getPackageManager();
		// Flag 0 returns every activity that handles the HOME category, not just the default
		// launcher.
		List<ResolveInfo> homeActivities = pm.queryIntentActivities(homeIntent, 0);
		for (int i = 0; i < homeActivities.size(); i++) {
			excludes.add(homeActivities.get(i).activityInfo.packageName);
		}
		return excludes;
	}

	private void hideHiddenView() {
		try {
			if (this.hiddenView != null) {
				this.hiddenView.setVisibility(View.GONE);
				// If removeView throws, for example because the view is not attached, the
				// exception is caught and hiddenView stays non-null.
				this.wm.removeView(this.hiddenView);
				this.hiddenView = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void lockScreen() {
		// If the preference is set, the blank overlay activity is opened, which needs
		// FLAG_ACTIVITY_NEW_TASK because a Service has no task. Otherwise lockNow locks the
		// device, which DevicePolicyManager allows only while this app is an active device admin.
		if (SharedPrefsClass.getTapServiceUnLockStatus(this)) {
			startActivity(new Intent(this, ActivityBlank.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		} else {
			((DevicePolicyManager) getSystemService(Context.DEVICE_POLICY_SERVICE)).lockNow();
			stopService(new Intent(this, DoubleTapUnLockService.class));
		}
	}

	/**
	 * Example with TOUCH_DELAY 200: a tap at t=1000 stores num_taps=1 and last=1000. A tap at
	 * t=1150 gives a 150 ms gap, which resets both and locks. A tap at t=1300 instead gives 300
	 * ms, so it becomes a new first tap at 1300. Taps rejected by canHandleTouch leave the count
	 * as it is.
	 */
	private void onTap(MotionEvent motionEvent) {
		boolean isTouched = false;
		if (motionEvent.getAction() == MotionEvent.ACTION_OUTSIDE || motionEvent.getAction() == MotionEvent.ACTION_DOWN)
			isTouched = true;
		if (!isTouched)
			return;

		if (this.canHandleTouch()) {
			if (this.num_taps == 0) {
				this.num_taps++;
				this.last_Touch_Time = System.currentTimeMillis();
				return;
			} else {
				long currentTime = System.currentTimeMillis();
				if ((currentTime - this.last_Touch_Time) > TOUCH_DELAY) {
					this.num_taps = 1;
					this.last_Touch_Time = currentTime;
					return;
				} else {
					this.num_taps = 0;
					this.last_Touch_Time = 0;
					lockScreen();
					return;
				}
			}
		}
	}

	private void showHiddenView() {

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			// Android O and later require TYPE_APPLICATION_OVERLAY for app overlays, while older
			// versions use TYPE_PRIORITY_PHONE. FLAG_NOT_TOUCH_MODAL passes touches outside the
			// 2×2 area to the windows below, and FLAG_WATCH_OUTSIDE_TOUCH still sends this view an
			// ACTION_OUTSIDE copy.
			this.viewParams = new WindowManager.LayoutParams(2, 2, WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
					WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
							| WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
							| WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
					PixelFormat.TRANSLUCENT);
		} else {

			this.viewParams = new WindowManager.LayoutParams(2, 2, WindowManager.LayoutParams.TYPE_PRIORITY_PHONE,
					WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
							| WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
							| WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
					PixelFormat.TRANSLUCENT);

		}

		this.viewParams.gravity = Gravity.TOP | Gravity.LEFT;
		// addView throws if the app may not draw overlays; onCreate catches that and opens
		// MainActivity.
		this.wm.addView(this.hiddenView, this.viewParams);
		this.hiddenView.setVisibility(View.VISIBLE);
	}

	private void stopForegroundService() {
		if (this.is_Foreground) {
			// stopForeground(true) also removes the notification.
			stopForeground(true);
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		is_Enabled = false;
		if (this.hiddenView != null) {
			hideHiddenView();
		}
		stopForegroundService();
	}

	@Override
	public boolean onTouch(View view, MotionEvent motionEvent) {
		onTap(motionEvent);
		return false;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		is_Enabled = true;
		this.wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		this.exclusionList = getExclusionsList();
		// The view's own onTouchEvent returns false, and the listener set below is called before
		// it for each event.
		this.hiddenView = new ImageView(this) {
			@Override
			public boolean onTouchEvent(MotionEvent motionEvent) {
				return false;
			}
		};
		this.hiddenView.setBackgroundColor(Color.TRANSPARENT);
		this.hiddenView.setOnTouchListener(this);

		// The notification is optional and set by preference: Android O and later use a channel,
		// and older versions use an ongoing notification.
		if (SharedPrefsClass.getDisplayNotification(this)) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				startInForeground();
			} else {
				showForegroundNotification();
			}

		}

		try {
			showHiddenView();

		} catch (Exception e) {
			// If the overlay cannot be added, MainActivity is opened instead, with NEW_TASK
			// because this is a Service context.
			Intent intent = new Intent(this, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

			startActivity(intent);

		}

	}

	/**
	 * Ongoing, maximum-priority notification with id 101, whose tap opens MainActivity in a fresh
	 * task.
	 */
	private void showForegroundNotification() {
		Intent intent = new Intent(this, MainActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		PendingIntent pIntent = PendingIntent.getActivity(this, 0, intent, 0);

		iconNotification = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
		notification = new NotificationCompat.Builder(this)
				.setContentTitle(getResources().getString(R.string.app_name) + " ")
				.setTicker(getResources().getString(R.string.app_name) + " ").setContentText("Touch to open")
				.setSmallIcon(R.mipmap.ic_small_notification).setPriority(NotificationCompat.PRIORITY_MAX)
				.setLargeIcon(Bitmap.createScaledBitmap(iconNotification, 128, 128, false)).setContentIntent(pIntent)
				.setOngoing(true).build();
		startForeground(101, notification);

	}

	/**
	 * Creates or reuses the low-importance channel "double_tap_lock" and starts in the foreground
	 * with notification id 6788.
	 */
	private void startInForeground() {
		Intent notificationIntent = new Intent(this, MainActivity.class);
		PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent,
				PendingIntent.FLAG_CANCEL_CURRENT);

		NotificationChannel channel = new NotificationChannel("double_tap_lock", getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW);
		((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(channel);
		NotificationCompat.Builder builder = new NotificationCompat.Builder(this, channel.getId());

		Notification notification = builder.setSmallIcon(R.mipmap.ic_launcher).setContentText(getString(R.string.app_name)).setContentIntent(pendingIntent)
				.build();

		startForeground(6788, notification);
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP_MR1)
	public String getForegroundPackageName(Context context) {
		List<ActivityManager.RunningTaskInfo> tasks = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getRunningTasks(1);
		// Returns "" when no task is reported, and isHomeScreenForeground then answers false.
		return tasks.isEmpty() ? "" : tasks.get(0).topActivity.getPackageName();
	}

	public String getHomePackageName(Context context) {
		Intent homeIntent = new Intent(Intent.ACTION_MAIN);
		homeIntent.addCategory(Intent.CATEGORY_HOME);
		// Resolves only the launcher that handles HOME by default, unlike getExclusionsList, which
		// takes them all.
		ResolveInfo resolveInfo = context.getPackageManager().resolveActivity(homeIntent, PackageManager.MATCH_DEFAULT_ONLY);
		return resolveInfo.activityInfo.packageName;
	}

	public boolean isHomeScreenForeground() {
		String foregroundPackageName = getForegroundPackageName(this);
		String homeLauncher = getHomePackageName(this);
		boolean isForeground = false;
		if (!foregroundPackageName.isEmpty())
			if (homeLauncher.equalsIgnoreCase("android")) {
				isForeground = foregroundPackageName.toLowerCase().contains(".home") || foregroundPackageName.toLowerCase().contains("launcher");
			} else
				isForeground = foregroundPackageName.equalsIgnoreCase(homeLauncher);
		return isForeground;
	}

	/**
	 * True only when the top task of getRunningTasks(1) belongs to this app's package.
	 */
	protected boolean isRunningInForeground() {

		boolean isInForeground = false;

		ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);

		List<ActivityManager.RunningTaskInfo> taskList = activityManager.getRunningTasks(1);
		if (!taskList.isEmpty()) {

			String activityName = taskList.get(0).topActivity.getPackageName();

			if (activityName.equalsIgnoreCase(getPackageName())) {
				isInForeground = true;
			}

		}

		return isInForeground;
	}
}
