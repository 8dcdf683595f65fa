package com.calsalin.weather.bean.forecasts;

import org.json.JSONObject;

/**
 * A value in the unit the API gives (F for temperatures, inches for rain).
 */
public class ForecastsValue {
	private final double value;

	ForecastsValue(JSONObject json) {
		value = json == null ? 0 : json.optDouble("Value", 0);
	}

	public double getValue() {
		return value;
	}
}
