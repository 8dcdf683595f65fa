/*
 * Holds the Maximum and Minimum of a Temperature object. Every missing level yields a value of 0,
 * so ForecastAdapter can chain the getters without null checks.
 */
package com.calsalin.weather.bean.forecasts;

import org.json.JSONObject;

public class ForecastsDailyForecastsTemperature {
	private final ForecastsValue maximum;
	private final ForecastsValue minimum;

	ForecastsDailyForecastsTemperature(JSONObject json) {
		// A missing part reads as 0 F, which convertUnit shows as -18 C, because (0 - 32) * 5 / 9
		// = -17.8.
		maximum = new ForecastsValue(json == null ? null : json.optJSONObject("Maximum"));
		minimum = new ForecastsValue(json == null ? null : json.optJSONObject("Minimum"));
	}

	public ForecastsValue getMaximum() {
		return maximum;
	}

	public ForecastsValue getMinimum() {
		return minimum;
	}
}
