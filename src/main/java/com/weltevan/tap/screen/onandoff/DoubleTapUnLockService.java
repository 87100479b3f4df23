/*
 * Runs a started service that covers the whole screen with an opaque image overlay at minimum
 * brightness, and removes it after a double tap. onCreate builds the view, attaches this class as
 * its touch listener and adds it with the parameters from createOverlayParams. A quick second
 * press makes onTouch call stopSelf, and onDestroy then removes the view. The static flag is true
 * from onCreate until onDestroy.
 */
package com.weltevan.tap.screen.onandoff;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.IBinder;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

public class DoubleTapUnLockService extends Service implements View.OnTouchListener {
    /**
     * Volatile so that the crash handler sees the current value from whichever thread threw.
     */
    public static volatile boolean is_Unlock_Enabled = false;
    private View overlayView;
    private WindowManager windowManager;
    /**
     * Time of the last touch event that did not end a double tap. It starts at 0, so the first
     * press never qualifies.
     */
    private long lastTapMillis = 0;
    private static Context appContext;

    private WindowManager.LayoutParams createOverlayParams() {
        WindowManager.LayoutParams overlayParams = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.FILL_PARENT,
                WindowManager.LayoutParams.FILL_PARENT);
        overlayParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;

        // Each pass overwrites the TYPE_SYSTEM_ERROR set above. If a step throws, MainActivity is
        // started and the assignments are tried again.
        while (true) {
            try {
                // From Android O on, toast windows are refused or removed after a timeout.
                overlayParams.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                        ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_TOAST;
                overlayParams.screenBrightness = 0.0F;
                overlayParams.alpha = 1.0F;
                // Not focusable, so key input goes to the window behind, but touches still reach
                // this view.
                overlayParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
                overlayParams.format = PixelFormat.TRANSLUCENT;
                break;
            } catch (Exception e) {
                Intent intent = new Intent(this, MainActivity.class);
                startActivity(intent);
                e.printStackTrace();
                continue;
            }

        }

        return overlayParams;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        is_Unlock_Enabled = true;
        overlayView = new LinearLayout(this);

        overlayView.setBackgroundResource(R.drawable.icon_tnm);
        // A double tap on the overlay removes it
        overlayView.setOnTouchListener(this);
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        windowManager.addView(overlayView, createOverlayParams());
    }

    @Override
    public void onDestroy() {
        if (windowManager != null) {
            windowManager.removeView(overlayView);
        }
        is_Unlock_Enabled = false;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Return START_STICKY to re-launch the service if killed by system
        return START_STICKY;
    }

    /**
     * Any event other than a qualifying press, ACTION_UP included, refreshes lastTapMillis, so the
     * 300 ms window runs from the previous event of any kind. For example, down at 1000 and up at
     * 1080, then down at 1250, gives 170, and the service stops. Returning true consumes every
     * touch.
     */
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // detect double tap
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN
                && System.currentTimeMillis() - lastTapMillis <= 300) {
            lastTapMillis = 0;
            stopSelf();
        } else {
            lastTapMillis = System.currentTimeMillis();
        }
        return true;
    }
}
