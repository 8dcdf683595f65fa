/*
 * Each start scans the enabled location providers and keeps the last known fix with the latest
 * time. It stores that fix's latitude, longitude and accuracy as strings in shared preferences and
 * as numbers in LocationData's singleton. If LocationManager has an instance, its observers are
 * then told. Without permission or any fix nothing is written. The service stops itself after one
 * pass and the system does not restart it.
 */
package com.calsalin.weather.location;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.IBinder;

import com.calsalin.weather.base.SharedPrefsUtils;
import com.calsalin.weather.base.WeatherLog;

/**
 * Stores the device's newest known fix and tells LocationManager's observers. With no fix it stores
 * nothing.
 */
public class DapWeatherLocationsService extends Service {
	private static final String TAG = DapWeatherLocationsService.class.getSimpleName();

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Location fix = null;
		try {
			android.location.LocationManager manager = (android.location.LocationManager) getSystemService(Context.LOCATION_SERVICE);
			for (String provider : manager.getProviders(true)) {
				Location location = manager.getLastKnownLocation(provider);
				// A fix replaces the current pick only with a strictly newer getTime(), so on
				// equal times the earlier provider in getProviders order stays.
				if (location != null && (fix == null || location.getTime() > fix.getTime())) {
					fix = location;
				}
			}
		} catch (SecurityException e) {
			WeatherLog.error(TAG, "no location permission", e);
		}
		if (fix != null) {
			SharedPrefsUtils.setLatitude(this, String.valueOf(fix.getLatitude()));
			SharedPrefsUtils.setLongitude(this, String.valueOf(fix.getLongitude()));
			SharedPrefsUtils.setLocationAccuracy(this, String.valueOf(fix.getAccuracy()));
			LocationData.getInstance().latitude = fix.getLatitude();
			LocationData.getInstance().longitude = fix.getLongitude();
			if (LocationManager.getInstance() != null) {
				LocationManager.getInstance().publishChange(this);
			}
		}
		stopSelf(startId);
		return START_NOT_STICKY;
	}
}
