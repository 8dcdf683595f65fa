/*
 * Last step of the online chain. On a non-null Forecast it stops the spinner, shows the location's
 * localized or English name, and stores the current condition on the activity. It then shows both
 * the condition (analytics extra 2) and the forecast. The activity is reached through
 * parent.parent, that is CurrentConditionsCallback then LocationsCallback. A null result changes
 * nothing, and the spinner keeps turning.
 */
package com.calsalin.weather;

import android.text.TextUtils;
import android.view.View;

import app.weather.data.WeatherDataManager;

import com.calsalin.weather.base.WeatherLog;
import com.calsalin.weather.bean.currentconditions.CurrentCondition;
import com.calsalin.weather.bean.forecasts.Forecast;

final class ForecastCallback implements WeatherDataManager.ForecastListener {
		final CurrentConditionsCallback parent;
		final CurrentCondition currentCondition;
		
		ForecastCallback(CurrentConditionsCallback currentCondCallback, CurrentCondition currentCondition) {
			this.parent = currentCondCallback;
			this.currentCondition = currentCondition;
		}

		@Override
		public final void onResult(Object data) {

			// The cast is unchecked, so data of any other type throws ClassCastException here.
			Forecast forecastData = (Forecast) data;
			if (forecastData != null) {
				WeatherLog.debug(DapWeatherActivity.TAG,"update_view");
				parent.parent.activity.loadingView.setVisibility(View.GONE);
				parent.parent.activity.locationText.setVisibility(View.VISIBLE);
				parent.parent.activity.stopRotateAnimation();

				// 获取城市描述
				String name = parent.location.getLocalizedName();
				if (!TextUtils.isEmpty(name)) {
					parent.parent.activity.locationText.setText(name);
				} else {
					name = parent.location.getEnglishName();
					if (!TextUtils.isEmpty(name)) {
						parent.parent.activity.locationText.setText(name);
					}
				}

				// 当前的天气状况
				parent.parent.activity.currentCondition = currentCondition;
				// 展示当前天气信息
				parent.parent.activity.showCurrentCondition(currentCondition, 2);
				// 展示预测天气
				parent.parent.activity.showForecast(forecastData);
			}
		}
	}
