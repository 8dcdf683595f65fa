/*
 * Handles the forecast result and uses the notifier's current pushType to decide whether and how
 * to post a notification. Type 2 compares today's and tomorrow's forecasts and posts only when a
 * change text comes back. Types 3 and 1 post the forecast directly, and any other type posts
 * nothing. Before posting it sets the notifier's tempChangeText, which showNotification reads.
 */
package com.calsalin.weather.notification;

import android.text.TextUtils;

import app.weather.data.WeatherDataManager;
import app.enums.Analytics;

import com.calsalin.weather.base.SharedPrefsUtils;
import com.calsalin.weather.base.WeatherLog;
import com.calsalin.weather.bean.currentconditions.CurrentCondition;
import com.calsalin.weather.bean.forecasts.Forecast;
import com.calsalin.weather.bean.forecasts.ForecastsDailyForecasts;

final class ForecastCallback implements WeatherDataManager.ForecastListener {
	final CurrentCondition condition;
	final CurrentConditionCallback parent;
	ForecastCallback(CurrentConditionCallback currentConditionCallback,
			CurrentCondition condition) {
		super();
		this.parent = currentConditionCallback;
		this.condition = condition;
	}

	@Override
	public final void onResult(Object object) {
		Forecast forecast = (Forecast)object;
		if (forecast != null) {
				if ("2".equals(parent.outer.pushType)) {
					if (forecast != null) {
						ForecastsDailyForecasts[] dailyForecasts = forecast.getDailyForecasts();
						if (dailyForecasts != null) {
							// The first two daily entries are taken as today and tomorrow.
							ForecastsDailyForecasts todayForecast = dailyForecasts[0];
							ForecastsDailyForecasts tomorrowForecast = dailyForecasts[1];
							String needText = parent.outer.buildTempChangeMessage(todayForecast, tomorrowForecast);
							if (!TextUtils.isEmpty(needText)) {
								parent.outer.tempChangeText = needText;
								WeatherLog.debug(WeatherNotifier.tag, "notification_升降温已经推送_lift:" + needText);
								parent.outer.showNotification(parent.location, condition, forecast);
							} else {
								WeatherLog.debug(WeatherNotifier.tag, "不需要升降温推送");
								// The "-1" marker records that no change was found.
								parent.outer.tempChangeText = "-1";
							}
							// The push flag and analytics are recorded whether or not a change was
							// found, and the analytics call gets the text even when it is empty.
							SharedPrefsUtils.setPushLift(parent.outer.context, "1");
							Analytics.reportPushWithText(parent.outer.context, "2", needText);
						}
					}
				} else {
					// Clearing the text stops a leftover change message or "-1" marker from
					// showing the change panel or blocking the post.
					parent.outer.tempChangeText = "";

					if ("3".equals(parent.outer.pushType)) {
						if (forecast != null && forecast.getDailyForecasts().length > 0) {
							WeatherLog.debug(WeatherNotifier.tag, "notification_第二天天气通知已经推送");
							SharedPrefsUtils.setPushNextDay(parent.outer.context, "1");
							Analytics.reportPush(parent.outer.context, "3");
							parent.outer.showNotification(parent.location, condition, forecast);
						}
					} else if ("1".equals(parent.outer.pushType)) {
						WeatherLog.debug(WeatherNotifier.tag, "notification_当日天气通知已经推送");
						SharedPrefsUtils.setPushToday(parent.outer.context, "1");
						Analytics.reportPush(parent.outer.context, "1");
						parent.outer.showNotification(parent.location, condition, forecast);
					}

				}
		}
	}
}
