/*
 * Reads one current-conditions object, one per array element, as built by WeatherDbQueries.parse.
 * Absent fields fall back to the defaults of org.json's opt methods: "" for strings, 0 for numbers
 * and false for the day flag. Temperature and Wind are built only when those objects are present,
 * so their getters can return null and callers must check them.
 */
package com.calsalin.weather.bean.currentconditions;

import org.json.JSONObject;

/**
 * One entry of the current conditions answer. Temperature is in C and wind speed in km/h.
 */
public class CurrentCondition {
	private final String weatherText;
	private final int weatherIcon;
	private final boolean isDayTime;
	private final int epochTime;
	private final int relativeHumidity;
	private final String mobileLink;
	private final CurrentConditionsTemperature temperature;
	private final CurrentConditionsWind wind;

	public CurrentCondition(JSONObject json) {
		weatherText = json.optString("WeatherText");
		weatherIcon = json.optInt("WeatherIcon");
		isDayTime = json.optBoolean("IsDayTime");
		epochTime = json.optInt("EpochTime");
		relativeHumidity = json.optInt("RelativeHumidity");
		mobileLink = json.optString("MobileLink");
		JSONObject temperatureJson = json.optJSONObject("Temperature");
		// A missing Temperature object gives a null temperature. A Temperature object without
		// Metric still builds a metric, whose value is 0.
		temperature = temperatureJson == null ? null : new CurrentConditionsTemperature(temperatureJson);
		JSONObject windJson = json.optJSONObject("Wind");
		// A missing Wind object gives a null wind, while missing parts inside a present Wind fall
		// back to 0 and "".
		wind = windJson == null ? null : new CurrentConditionsWind(windJson);
	}

	public String getWeatherText() {
		return weatherText;
	}

	public int getWeatherIcon() {
		return weatherIcon;
	}

	public boolean getIsDayTime() {
		return isDayTime;
	}

	public int getEpochTime() {
		return epochTime;
	}

	public int getRelativeHumidity() {
		return relativeHumidity;
	}

	public String getMobileLink() {
		return mobileLink;
	}

	public CurrentConditionsTemperature getTemperature() {
		return temperature;
	}

	public CurrentConditionsWind getWind() {
		return wind;
	}
}
