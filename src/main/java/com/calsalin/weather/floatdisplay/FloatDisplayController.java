package com.calsalin.weather.floatdisplay;

import android.content.Context;

import com.calsalin.weather.base.SharedPrefsUtils;

/**
 * The setting of the floating weather icon.
 */
public final class FloatDisplayController {

	public static boolean getFloatSearchWindowIsShow(Context context) {
		return SharedPrefsUtils.isFloatSearchWindowShown(context);
	}

	/**
	 * Stores the setting (only where the icon may be shown) and shows or hides the icon to match.
	 */
	public static void setFloatSearchWindowIsShow(Context context, boolean show) {
		SharedPrefsUtils.setFloatSearchWindowShown(context, show);
		FloatWindowManager.getInstance(context).refresh();
	}
}
