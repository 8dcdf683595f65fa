package com.calsalin.weather.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import com.calsalin.weather.R;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Data, unit and screen helpers of the weather SDK. The API gives forecast temperatures in F, rain
 * in inches and wind in km/h.
 */
public final class WeatherUtils {
	private static final List<String> COMPASS = Arrays.asList("N", "NNE", "NE", "ENE", "E", "ESE", "SE", "SSE",
			"S", "SSW", "SW", "WSW", "W", "WNW", "NW", "NNW");

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/** F to whole C, e.g. 77 gives 25. */
	public static int convertUnit(double fahrenheit) {
		return roundToInt((fahrenheit - 32) * 5 / 9);
	}

	/** Inches to mm with one decimal, e.g. 0.31 gives 7.9. */
	public static double convertRain(double inches) {
		return Math.round(inches * 254) / 10.0;
	}

	/** km/h to whole mph, e.g. 16 gives 10. */
	public static int formatSpeed(int kilometresPerHour) {
		return roundToInt(kilometresPerHour / 1.609344);
	}

	/** Rounds half up, e.g. 18.5 gives 19 and -0.5 gives 0. */
	public static int roundToInt(double value) {
		return (int) Math.round(value);
	}

	/** Seconds since the epoch as local "HH:mm". */
	public static String formatEpochTime(String epochSeconds) {
		return new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date(Long.parseLong(epochSeconds) * 1000));
	}

	/** A 16-point compass direction in degrees clockwise from north; anything else gives 0. */
	public static float directionToDegrees(String direction) {
		int index = COMPASS.indexOf(direction == null ? "" : direction.trim().toUpperCase(Locale.US));
		return index < 0 ? 0 : index * 22.5f;
	}

	/** The placeholder of the weather kind that the API's icon number stands for. */
	public static Bitmap getWeatherIconBitmap(Context context, int icon) {
		int res;
		if (icon >= 33 && icon <= 38) {
			res = R.drawable.weather_night;
		} else if ((icon >= 1 && icon <= 5) || icon == 30) {
			res = R.drawable.weather_sun;
		} else if ((icon >= 15 && icon <= 17) || icon == 41 || icon == 42) {
			res = R.drawable.weather_storm;
		} else if ((icon >= 12 && icon <= 18) || icon == 26 || icon == 39 || icon == 40) {
			res = R.drawable.weather_rain;
		} else if ((icon >= 19 && icon <= 29) || icon == 31 || icon == 43 || icon == 44) {
			res = R.drawable.weather_snow;
		} else {
			res = R.drawable.weather_cloud;
		}
		return BitmapFactory.decodeResource(context.getResources(), res);
	}

	public static int dpToPx(Context context, float dp) {
		return roundToInt(dp * context.getResources().getDisplayMetrics().density);
	}

	/** Opens the url in a browser; throws when nothing can open it. */
	public static void openUrl(Context context, String url) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}
}
