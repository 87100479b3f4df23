package com.weltevan.tap.screen.onandoff;

import android.app.admin.DeviceAdminReceiver;

/**
 * The device admin that lets DoubleTapLockService call lockNow (res/xml/device_admin.xml).
 */
public class LockAdminReceiver extends DeviceAdminReceiver {
}
