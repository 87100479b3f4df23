/*
 * Writes mImageListener on the activity itself, so code that reads that field needs prepare to
 * have run first.
 */
package com.weltevan.tap.screen.onandoff;

/**
 * Gives ActivityBlank its view: one full-screen black image whose touches reach the activity.
 */
public class ScreenSetup {

	public static void prepare(ActivityBlank activity) {
		activity.setContentView(R.layout.activity_blank);
		activity.mImageListener = activity.findViewById(R.id.blank_image);
		activity.mImageListener.setOnTouchListener(activity);
	}
}
