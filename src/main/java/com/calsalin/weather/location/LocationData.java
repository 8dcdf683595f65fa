package com.calsalin.weather.location;

/**
 * <p>
 * Class that contains data about the location. One instance per
 * application.
 */
public final class LocationData {
	public double latitude;
	public double longitude;
	private static LocationData instance;

	LocationData() {
	}

	public static LocationData getInstance() {
		// Created lazily on the first call; later calls return the same object.
		if (instance==null) {
			instance = new LocationData();
		}
		return instance;
	}

}
