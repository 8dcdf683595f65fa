/*
 * Handles the current-conditions result for one city: it takes the first condition and requests
 * that city's forecast, passing the condition on so the forecast callback can post the
 * notification.
 */
package com.calsalin.weather.notification;

import com.calsalin.weather.bean.currentconditions.CurrentCondition;
import com.calsalin.weather.bean.locations.Location;

import app.weather.data.WeatherDataManager;

import java.util.List;

/****
 * 根据 CurrentCondition 请求天气预报, 从而得到第二天的气温和比较 再显示通知栏
 */
final class CurrentConditionCallback implements WeatherDataManager.ListCallback {
	final String cityKey;
	final Location location;
	final WeatherNotifier outer;
	CurrentConditionCallback(WeatherNotifier weatherNotifier, String cityKey, Location location) {
		super();
		this.outer = weatherNotifier;
		this.cityKey = cityKey;
		this.location = location;
	}

	@Override
	public final void onListLoaded(List list) {

		// A null or empty list, or a null first entry, ends the chain with no notification;
		// entries after the first are ignored.
		if (list != null && list.size() > 0) {
			CurrentCondition condition = (CurrentCondition) list.get(0);
			if (condition != null) {
				try {
					WeatherDataManager.getInstance(outer.context).requestForecast(cityKey, "10",
							new ForecastCallback(this,condition));
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

		}
	}
}
