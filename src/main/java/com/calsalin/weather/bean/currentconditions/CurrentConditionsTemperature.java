/*
 * Holds the Metric part of a Temperature object; a missing Metric still yields a metric object.
 */
package com.calsalin.weather.bean.currentconditions;

import org.json.JSONObject;

public class CurrentConditionsTemperature {
	private final CurrentConditionsTemperatureMetric metric;

	/**
	 * Package-private, so only classes in this package, such as CurrentCondition, build it.
	 */
	CurrentConditionsTemperature(JSONObject json) {
		metric = new CurrentConditionsTemperatureMetric(json.optJSONObject("Metric"));
	}

	public CurrentConditionsTemperatureMetric getMetric() {
		return metric;
	}
}
