/*
 * Takes the first entry of a loaded location list and, when its key is non-empty, asks the owning
 * WeatherNotifier to load current conditions for it.
 */
package com.calsalin.weather.notification;

import android.text.TextUtils;

import com.calsalin.weather.bean.locations.Location;

import app.weather.data.WeatherDataManager;

import java.util.List;

/**
 * The notifier's locations callback: goes on to the current conditions of the first place.
 */
final class LocationsCallback implements WeatherDataManager.ListCallback {
	final WeatherNotifier outer;

	LocationsCallback(WeatherNotifier weatherNotifier) {
		this.outer = weatherNotifier;
	}

	@Override
	public final void onListLoaded(List list) {
		// A null or empty list, a null first entry or an empty key ends here without any call.
		if (list != null && list.size() > 0) {
			Location location = (Location) list.get(0);
			if (location != null && !TextUtils.isEmpty(location.getKey())) {
				outer.loadCurrentConditions(location, location.getKey());
			}
		}
	}
}
