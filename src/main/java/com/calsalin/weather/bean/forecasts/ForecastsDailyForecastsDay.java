/*
 * Holds a day's Icon number, 0 when missing, and its Rain as a ForecastsValue.
 */
package com.calsalin.weather.bean.forecasts;

import org.json.JSONObject;

public class ForecastsDailyForecastsDay {
	private final int icon;
	private final ForecastsValue rain;

	ForecastsDailyForecastsDay(JSONObject json) {
		icon = json.optInt("Icon");
		// A missing Rain object still gives a ForecastsValue, whose value is 0.
		rain = new ForecastsValue(json.optJSONObject("Rain"));
	}

	public int getIcon() {
		return icon;
	}

	public ForecastsValue getRain() {
		return rain;
	}
}
