/*
 * Keeps the Value of a Metric object.
 */
package com.calsalin.weather.bean.currentconditions;

import org.json.JSONObject;

/**
 * Temperature in C.
 */
public class CurrentConditionsTemperatureMetric {
	private final double value;

	CurrentConditionsTemperatureMetric(JSONObject json) {
		// A missing Metric object gives 0. A present object whose Value is missing or not a number
		// gives NaN, because optDouble has no default here.
		value = json == null ? 0 : json.optDouble("Value");
	}

	public double getValue() {
		return value;
	}
}
