/*
 * Cancel listener that PreClickRunnable attaches to the loading dialog; when debug logging is
 * enabled, it only logs the cancel under the activity's tag.
 */
package com.calsalin.weather;

import android.content.DialogInterface;

import com.calsalin.weather.base.WeatherLog;

final class DialogCancelListener implements DialogInterface.OnCancelListener {
		final DapWeatherActivity activity;
    	DialogCancelListener(DapWeatherActivity activity) {
    		this.activity = activity;
    	}
		@Override
		public final void onCancel(DialogInterface dialog) {
			if (WeatherLog.isDebugEnabled()) {
				WeatherLog.debug(DapWeatherActivity.TAG, "User Canceled Dialog.");
			}
		}
	}
