/*
 * Second step of the online load chain: takes the current conditions for a location key and, if
 * the first entry is non-null, requests the forecast for that key. The request passes a
 * ForecastCallback that holds this callback and the condition. A null or empty list ends the chain
 * silently.
 */
package com.calsalin.weather;

import app.weather.data.WeatherDataManager;

import com.calsalin.weather.bean.currentconditions.CurrentCondition;
import com.calsalin.weather.bean.locations.Location;

import java.util.List;

final class CurrentConditionsCallback implements WeatherDataManager.ListCallback {
		final LocationsCallback parent;
		final String key;
		final Location location;
		CurrentConditionsCallback(LocationsCallback parent, String key, Location location) {
			this.parent = parent;
			this.key = key;
			this.location = location;
		}
		@Override
		public final void onListLoaded(List list) {
			if (list != null && list.size() > 0) {
				CurrentCondition currentCondition = (CurrentCondition) list.get(0);
				if (currentCondition != null) {
					// The "10" is passed to requestForecast as given.
					WeatherDataManager.getInstance(parent.activity).requestForecast(key, "10", new ForecastCallback(this, currentCondition));
				}
			}
		}
	}
