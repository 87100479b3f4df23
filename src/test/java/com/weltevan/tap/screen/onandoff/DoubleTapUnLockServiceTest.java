/*
 * Tests the unlock service: it sets is_Unlock_Enabled and adds a full-height application overlay;
 * two ACTION_DOWN touches close together make it stop itself, and its destroy removes the overlay
 * and clears the flag.
 */
package com.weltevan.tap.screen.onandoff;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DoubleTapUnLockServiceTest {

	private static List<View> overlays() {
		Object windowManager = RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
		return ((ShadowWindowManagerImpl) Shadow.extract(windowManager)).getViews();
	}

	/**
	 * Every touch has event time 0, so timing rests on the real sleep between calls.
	 */
	private static void touch(View overlay, int action) {
		overlay.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 0, 0, 0));
	}

	@Test
	public void doubleTapRemovesTheOverlayAndStopsTheService() {
		ServiceController<DoubleTapUnLockService> controller = Robolectric.buildService(DoubleTapUnLockService.class).create();
		assertTrue(DoubleTapUnLockService.is_Unlock_Enabled);
		View overlay = overlays().get(0);
		// MATCH_PARENT height with TYPE_APPLICATION_OVERLAY, the overlay type from API 26, puts
		// the window over other apps at full height.
		assertEquals(WindowManager.LayoutParams.MATCH_PARENT, overlay.getLayoutParams().height);
		assertEquals(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, ((WindowManager.LayoutParams) overlay.getLayoutParams()).type);

		touch(overlay, MotionEvent.ACTION_DOWN);
		touch(overlay, MotionEvent.ACTION_DOWN);
		// stopSelf only asks to stop; the overlay stays until onDestroy, which controller.destroy
		// runs next.
		assertTrue(shadowOf(controller.get()).isStoppedBySelf());

		controller.destroy();
		assertTrue(overlays().isEmpty());
		assertFalse(DoubleTapUnLockService.is_Unlock_Enabled);
	}

	@Test
	public void oneTouchOrADownMoreThan300msAfterTheLastEventKeepsIt() throws InterruptedException {
		DoubleTapUnLockService service = Robolectric.buildService(DoubleTapUnLockService.class).create().get();
		View overlay = overlays().get(0);
		touch(overlay, MotionEvent.ACTION_DOWN);
		assertFalse(shadowOf(service).isStoppedBySelf());

		// Per the test name, the gap is measured from the last event of any kind: down at 0, up at
		// about 0, down at about 350 gives 350 ms, over 300, so no double tap.
		touch(overlay, MotionEvent.ACTION_UP);
		Thread.sleep(350);
		touch(overlay, MotionEvent.ACTION_DOWN);
		assertFalse(shadowOf(service).isStoppedBySelf());
	}
}
