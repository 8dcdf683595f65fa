/*
 * Holds the key and names of one place. optString turns each missing field into "".
 */
package com.calsalin.weather.bean.locations;

import org.json.JSONObject;

/**
 * A place from the geoposition search.
 */
public class Location {
	private final String key;
	private final String localizedName;
	private final String englishName;

	public Location(JSONObject json) {
		// ArchiveCallback stores the key of the first place and uses it for the conditions and
		// forecast requests.
		key = json.optString("Key");
		localizedName = json.optString("LocalizedName");
		englishName = json.optString("EnglishName");
	}

	public String getKey() {
		return key;
	}

	public String getLocalizedName() {
		return localizedName;
	}

	public String getEnglishName() {
		return englishName;
	}
}
