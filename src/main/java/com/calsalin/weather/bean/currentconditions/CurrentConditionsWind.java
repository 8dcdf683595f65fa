/*
 * Builds speed and direction from the Speed and Direction objects of Wind. Each missing level
 * falls back, to a speed of 0 and a direction of "", so none of the getters here returns null.
 */
package com.calsalin.weather.bean.currentconditions;

import org.json.JSONObject;

/**
 * Wind speed in km/h and the compass direction, e.g. "NE".
 */
public class CurrentConditionsWind {
	private final Speed speed;
	private final Direction direction;

	CurrentConditionsWind(JSONObject json) {
		speed = new Speed(json.optJSONObject("Speed"));
		direction = new Direction(json.optJSONObject("Direction"));
	}

	public Speed getSpeed() {
		return speed;
	}

	public Direction getDirection() {
		return direction;
	}

	public static class Speed {
		private final Metric metric;

		Speed(JSONObject json) {
			// A missing Speed still builds a Metric from null, whose value is then 0.
			metric = new Metric(json == null ? null : json.optJSONObject("Metric"));
		}

		public Metric getMetric() {
			return metric;
		}
	}

	public static class Metric {
		private final int value;

		Metric(JSONObject json) {
			// The Value is rounded to the nearest whole number, so 12.6 gives 13, 12.4 gives 12,
			// and a missing Value gives 0.
			value = json == null ? 0 : (int) Math.round(json.optDouble("Value", 0));
		}

		public int getValue() {
			return value;
		}
	}

	public static class Direction {
		private final String english;

		Direction(JSONObject json) {
			// Holds English text such as "NE", the form that WeatherUtils.directionToDegrees
			// matches against its compass list.
			english = json == null ? "" : json.optString("English");
		}

		public String getEnglish() {
			return english;
		}
	}
}
