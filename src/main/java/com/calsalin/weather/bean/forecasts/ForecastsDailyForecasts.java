package com.calsalin.weather.bean.forecasts;

import org.json.JSONObject;

/**
 * One forecast day: temperatures in F, the day's icon and its rain in inches.
 */
public class ForecastsDailyForecasts {
	private final long epochDate;
	private final ForecastsDailyForecastsTemperature temperature;
	private final ForecastsDailyForecastsDay day;

	ForecastsDailyForecasts(JSONObject json) {
		epochDate = json.optLong("EpochDate");
		temperature = new ForecastsDailyForecastsTemperature(json.optJSONObject("Temperature"));
		JSONObject dayJson = json.optJSONObject("Day");
		day = dayJson == null ? null : new ForecastsDailyForecastsDay(dayJson);
	}

	/** Seconds since the epoch. */
	public long getEpochDate() {
		return epochDate;
	}

	public ForecastsDailyForecastsTemperature getTemperature() {
		return temperature;
	}

	public ForecastsDailyForecastsDay getDay() {
		return day;
	}
}
