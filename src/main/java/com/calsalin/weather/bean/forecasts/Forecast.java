/*
 * Builds one day object for each element of DailyForecasts, keeping the array order. A missing
 * array gives an empty array.
 */
package com.calsalin.weather.bean.forecasts;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The daily forecast answer.
 */
public class Forecast {
	private final ForecastsDailyForecasts[] dailyForecasts;

	public Forecast(JSONObject json) {
		JSONArray days = json.optJSONArray("DailyForecasts");
		dailyForecasts = new ForecastsDailyForecasts[days == null ? 0 : days.length()];
		for (int i = 0; i < dailyForecasts.length; i++) {
			JSONObject day = days.optJSONObject(i);
			// An element that is not an object leaves a null slot, so callers of getDailyForecasts
			// must check each entry.
			dailyForecasts[i] = day == null ? null : new ForecastsDailyForecasts(day);
		}
	}

	public ForecastsDailyForecasts[] getDailyForecasts() {
		return dailyForecasts;
	}
}
