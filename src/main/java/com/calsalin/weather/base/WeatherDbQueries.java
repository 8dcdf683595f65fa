package com.calsalin.weather.base;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.calsalin.weather.bean.currentconditions.CurrentCondition;
import com.calsalin.weather.bean.forecasts.Forecast;
import com.calsalin.weather.bean.locations.Location;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the stored answers back and parses the API's answers. A null database, no row or text that
 * does not parse gives null.
 */
public final class WeatherDbQueries {
	public static final String LOCATIONS = "locations";
	public static final String CURRENT_CONDITIONS = "currentconditions";
	public static final String FORECAST = "forecast";

	public static List<Location> getLocations(Context context, SQLiteDatabase database) {
		return (List<Location>) parse(LOCATIONS, read(database, LOCATIONS));
	}

	public static List<CurrentCondition> getCurrentConditions(Context context, SQLiteDatabase database) {
		return (List<CurrentCondition>) parse(CURRENT_CONDITIONS, read(database, CURRENT_CONDITIONS));
	}

	public static Forecast getForecast(Context context, SQLiteDatabase database) {
		return (Forecast) parse(FORECAST, read(database, FORECAST));
	}

	private static String read(SQLiteDatabase database, String kind) {
		if (database == null) {
			return null;
		}
		Cursor cursor = database.rawQuery("SELECT json FROM " + DatabaseHelper.TABLE + " WHERE kind = ?",
				new String[]{kind});
		try {
			return cursor.moveToFirst() ? cursor.getString(0) : null;
		} finally {
			cursor.close();
		}
	}

	/**
	 * Locations come as one object or an array of them, current conditions as an array, the
	 * forecast as an object: a list for the first two, a Forecast for the last.
	 */
	public static Object parse(String kind, String json) {
		if (json == null) {
			return null;
		}
		try {
			if (FORECAST.equals(kind)) {
				return new Forecast(new JSONObject(json));
			}
			JSONArray array = json.trim().startsWith("[") ? new JSONArray(json)
					: new JSONArray().put(new JSONObject(json));
			List<Object> list = new ArrayList<>();
			for (int i = 0; i < array.length(); i++) {
				JSONObject item = array.getJSONObject(i);
				list.add(LOCATIONS.equals(kind) ? new Location(item) : new CurrentCondition(item));
			}
			return list;
		} catch (JSONException e) {
			WeatherLog.error("WeatherDbQueries", "unreadable " + kind, e);
			return null;
		}
	}
}
