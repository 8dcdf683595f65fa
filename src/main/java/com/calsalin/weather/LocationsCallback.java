/*
 * First step of the online chain started by loadWeatherData. It takes the first location and
 * stores its key in shared preferences. It then requests current conditions with a
 * CurrentConditionsCallback carrying the key and the location. A null or empty list, a null
 * location or an empty key ends the chain there.
 */
package com.calsalin.weather;

import android.text.TextUtils;

import app.weather.data.WeatherDataManager;

import com.calsalin.weather.base.SharedPrefsUtils;
import com.calsalin.weather.base.WeatherLog;
import com.calsalin.weather.bean.locations.Location;

import java.util.List;

/**
 * 天气接口回调ListCallback
 * 
 */
final class LocationsCallback implements WeatherDataManager.ListCallback {
	
	final DapWeatherActivity activity;
	
	LocationsCallback(DapWeatherActivity activity){
		this.activity = activity;
	}

		// 天气地点信息请求成功回调
		@Override
		public final void onListLoaded(List list) {
			if (list != null && list.size() > 0) {
				Location location = (Location) list.get(0);
				if (location != null) {
					// 获取天气时需要用到 key
					String key = location.getKey();
					WeatherLog.debug(DapWeatherActivity.TAG,"key:" + key);
					if (!TextUtils.isEmpty(key)) {
						SharedPrefsUtils.setLocationKey(activity, key);
						// The location is passed along so ForecastCallback can show its name once
						// the forecast arrives.
						WeatherDataManager.getInstance(activity).requestCurrentConditions(key, new CurrentConditionsCallback(this, key, location));
					}
				}
			}
		}
	}
