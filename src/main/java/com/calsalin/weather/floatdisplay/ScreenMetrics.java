package com.calsalin.weather.floatdisplay;

import android.content.Context;

/**
 * Screen sizes in pixels.
 */
public final class ScreenMetrics {

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getScreenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	/** Side of the square panel that opens from the icon: a third of the shorter screen side. */
	public static int getPanelSize(Context context) {
		return Math.min(getScreenWidth(context), getScreenHeight(context)) / 3;
	}
}
