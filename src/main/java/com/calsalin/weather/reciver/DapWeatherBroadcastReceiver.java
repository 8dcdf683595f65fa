/*
 * Screen-on starts DapWeatherMsgService. The app's own weather broadcast is split by its extras: a
 * non-empty package extra asks WeatherNotifier to cancel for that package. Otherwise a non-empty
 * push type opens DapWeatherActivity with it, reports it to the registered notification listener
 * and collapses the status bar.
 */
package com.calsalin.weather.reciver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.calsalin.weather.DapWeatherActivity;
import com.calsalin.weather.notification.DapWeatherNotification;
import com.calsalin.weather.notification.WeatherNotifier;
import com.calsalin.weather.service.DapWeatherMsgService;

/**
 * Screen-on starts the push schedule again. The weather broadcast without a package is the tap on
 * our notification; with another app's package it drops our notification.
 */
public class DapWeatherBroadcastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
			context.startService(new Intent(context, DapWeatherMsgService.class));
		} else if ("com.calsalin.weather.broadcast".equals(intent.getAction())) {
			String pkg = intent.getStringExtra("notification_pkg");
			String pushType = intent.getStringExtra(DapWeatherActivity.extraKey);
			// The package extra wins, so when both extras are set the push type is ignored.
			if (!TextUtils.isEmpty(pkg)) {
				WeatherNotifier.getInstance(context).cancelIfOtherPackage(pkg);
			} else if (!TextUtils.isEmpty(pushType)) {
				Intent open = new Intent(context, DapWeatherActivity.class);
				open.putExtra(DapWeatherActivity.extraKey, pushType);
				// The receiver's context is not an Activity, so starting one from it needs a new
				// task.
				open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(open);
				DapWeatherNotification.WeatherNotificationListener listener = DapWeatherNotification
						.getInstance(context).mWeatherListener;
				// Only an all-digit type reaches the listener: for example "2" calls onClick(2),
				// while "a" still opens the screen but skips the listener.
				if (listener != null && TextUtils.isDigitsOnly(pushType)) {
					listener.onClick(Integer.parseInt(pushType));
				}
				WeatherNotifier.collapseStatusBar(context);
			}
		}
	}
}
