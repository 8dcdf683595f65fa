/*
 * A lazily built, process-wide singleton that writes notification settings into shared preferences
 * through SharedPrefsUtils. It also holds one click listener in a public field that other code
 * reads directly. Each setter persists at once; the listener lives only in memory and is replaced
 * by every call to setNotificationClickListener.
 */
package com.calsalin.weather.notification;

import android.content.Context;

import com.calsalin.weather.base.SharedPrefsUtils;

/**
 * Settings of the weather notification and its listener.
 */
public class DapWeatherNotification {
	private static DapWeatherNotification instance;
	private final Context context;
	public WeatherNotificationListener mWeatherListener;

	public interface WeatherNotificationListener {
		void onShow(int type);

		void onClick(int type);
	}

	private DapWeatherNotification(Context context) {
		this.context = context;
	}

	public static DapWeatherNotification getInstance(Context context) {
		if (instance == null) {
			synchronized (DapWeatherNotification.class) {
				if (instance == null) {
					// Only the application context is kept, so an Activity passed in is not held
					// by the singleton; the second check under the class lock stops two threads
					// from building two instances.
					instance = new DapWeatherNotification(context.getApplicationContext());
				}
			}
		}
		return instance;
	}

	public void setOngoing(boolean ongoing) {
		SharedPrefsUtils.setNotificationOngoing(context, ongoing);
	}

	public void setAutoCancel(boolean autoCancel) {
		SharedPrefsUtils.setNotificationAutoCancel(context, autoCancel);
	}

	public void setPushElevatingTemperature(boolean push) {
		SharedPrefsUtils.setPushElevatingTemperature(context, push);
	}

	public void setPushTodayTomorrowWeather(boolean push) {
		SharedPrefsUtils.setPushTodayTomorrowWeather(context, push);
	}

	/** 1 picks the daily and alert layouts, anything else the plain one. */
	public void setNotificationStyle(int style) {
		SharedPrefsUtils.setNotificationStyle(context, style);
	}

	public void setNotificationClickListener(WeatherNotificationListener listener) {
		mWeatherListener = listener;
	}
}
