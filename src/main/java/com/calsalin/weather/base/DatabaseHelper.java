package com.calsalin.weather.base;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Keeps the last good answer of each kind (locations, current conditions, forecast) as the JSON
 * text the API sent, for the offline paths.
 */
public class DatabaseHelper extends SQLiteOpenHelper {
	static final String TABLE = "weather_cache";
	private static DatabaseHelper instance;

	private DatabaseHelper(Context context) {
		super(context, "dap_weather.db", null, 1);
	}

	public static synchronized DatabaseHelper getInstance(Context context) {
		if (instance == null) {
			instance = new DatabaseHelper(context.getApplicationContext());
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + TABLE + " (kind TEXT PRIMARY KEY, json TEXT NOT NULL)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/** Replaces the stored answer of this kind. */
	public void store(String kind, String json) {
		ContentValues values = new ContentValues();
		values.put("kind", kind);
		values.put("json", json);
		getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}
}
