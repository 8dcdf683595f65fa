package com.calsalin.weather.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.calsalin.weather.base.SharedPrefsUtils;
import com.calsalin.weather.notification.WeatherNotifier;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import timing.TimeProvider;

/**
 * Decides which weather push is due and asks the notifier for it: today's weather (1), the
 * temperature change (2), tomorrow's weather (3), each at most once a day and one per start.
 */
public class DapWeatherMsgService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		String pushType = duePush(this);
		if (pushType != null) {
			WeatherNotifier.getInstance(getApplicationContext()).refresh(pushType);
		}
		stopSelf(startId);
		return START_NOT_STICKY;
	}

	/** The push type that is due now, or null. A new day clears the pushed marks. */
	static String duePush(Context context) {
		String today = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date(TimeProvider.getInstance().getCurrentTime()));
		if (!today.equals(SharedPrefsUtils.getPushDay(context))) {
			SharedPrefsUtils.setPushDay(context, today);
			SharedPrefsUtils.setPushToday(context, "0");
			SharedPrefsUtils.setPushLift(context, "0");
			SharedPrefsUtils.setPushNextDay(context, "0");
		}
		if (SharedPrefsUtils.isNotificationClosed(context)) {
			return null;
		}
		boolean weather = SharedPrefsUtils.isPushTodayTomorrowWeather(context);
		if (weather && !"1".equals(SharedPrefsUtils.getPushToday(context))) {
			return "1";
		}
		if (SharedPrefsUtils.isPushElevatingTemperature(context) && !"1".equals(SharedPrefsUtils.getPushLift(context))) {
			return "2";
		}
		if (weather && !"1".equals(SharedPrefsUtils.getPushNextDay(context))) {
			return "3";
		}
		return null;
	}
}
