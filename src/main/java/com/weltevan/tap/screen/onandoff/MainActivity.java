/*
 * Shows the stored lock, unlock and notification settings in two switches and a check box, then
 * keeps them in step: each change is written to SharedPrefsClass and, for the switches, starts or
 * stops the matching service. Turning a switch on first checks the rights that service needs; when
 * one is missing, the settings screen for it opens and the switch flips back, so nothing is stored
 * as on and no service starts. The ad layout is filled once per onCreate.
 */
package com.weltevan.tap.screen.onandoff;

import android.app.Activity;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Switch;

import com.startapp.android.publish.adsCommon.StartAppAd;

/**
 * The launcher screen: turns the two double-tap services and the lock service's notification on
 * and off, and shows the ads of MAIN_SCRREN.
 */
public class MainActivity extends Activity {
	private Switch lockSwitch;
	private Switch unlockSwitch;
	private CheckBox notificationCheck;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		lockSwitch = findViewById(R.id.switch_lock);
		unlockSwitch = findViewById(R.id.switch_unlock);
		notificationCheck = findViewById(R.id.check_notification);

		// The stored states are shown before the listeners are set, so showing them starts nothing.
		lockSwitch.setChecked(SharedPrefsClass.getTapServiceLockStatus(this));
		unlockSwitch.setChecked(SharedPrefsClass.getTapServiceUnLockStatus(this));
		notificationCheck.setChecked(SharedPrefsClass.getDisplayNotification(this));

		lockSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton button, boolean isChecked) {
				// The && means switching off never asks for rights, so a service can always be
				// stopped.
				if (isChecked && askForLockRights()) {
					// setChecked(false) runs this listener again with false, which stores false
					// and sends a stop request, so a refused start ends with the flag off.
					button.setChecked(false);
					return;
				}
				SharedPrefsClass.setTapServiceLockStatus(MainActivity.this, isChecked);
				switchService(DoubleTapLockService.class, isChecked);
			}
		});
		unlockSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton button, boolean isChecked) {
				// The unlock service needs only the overlay right, not the device admin.
				if (isChecked && askForOverlayRight()) {
					button.setChecked(false);
					return;
				}
				SharedPrefsClass.setTapServiceUnLockStatus(MainActivity.this, isChecked);
				switchService(DoubleTapUnLockService.class, isChecked);
			}
		});
		notificationCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton button, boolean isChecked) {
				SharedPrefsClass.setDisplayNotification(MainActivity.this, isChecked);
			}
		});

		AppUtils.startLoadingAds(SharedPrefsClass.MAIN_SCRREN, this, findViewById(R.id.ad_layout),
				new StartAppAd(this));
	}

	private void switchService(Class<?> service, boolean on) {
		Intent intent = new Intent(this, service);
		if (on) {
			startService(intent);
		} else {
			stopService(intent);
		}
	}

	/**
	 * Both services draw over other apps. When that right is missing, the screen that grants it is
	 * opened and true is returned.
	 */
	private boolean askForOverlayRight() {
		// Below API 23 canDrawOverlays does not exist and the overlay right comes with
		// installation, so false is returned there.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(this)) {
			startActivity(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName())));
			return true;
		}
		return false;
	}

	/**
	 * The lock service also locks through the device admin. When either right is missing, the
	 * screen that grants it is opened and true is returned.
	 */
	private boolean askForLockRights() {
		// Overlay is checked before admin, so one tap opens at most one settings screen; with both
		// missing, the admin screen only comes on a later tap.
		if (askForOverlayRight()) {
			return true;
		}
		ComponentName admin = new ComponentName(this, LockAdminReceiver.class);
		DevicePolicyManager devicePolicyManager = (DevicePolicyManager) getSystemService(DEVICE_POLICY_SERVICE);
		if (!devicePolicyManager.isAdminActive(admin)) {
			startActivity(new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN)
					.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, admin));
			return true;
		}
		return false;
	}
}
