package com.calsalin.weather.base;

import android.util.Log;

/**
 * DEBUG_ENABLED copies ApiConfig.IS_DEBUG once, when this class loads. A later
 * ApiConfig.setEnvironment call does not change it. Debug lines and errors go to the
 * "dap_weather" tag.
 */
public final class WeatherLog {

	public static void debug(String tag, String message) {
		if (DEBUG_ENABLED) {
			Log.d("dap_weather", formatMessage(tag, message));
		}
	}

	public static void error(String tag, String message, Throwable error) {
		Log.e("dap_weather", formatMessage(tag, message), error);
	}

	public static boolean isDebugEnabled() {
		return DEBUG_ENABLED;
	}

	public static void logError(String tag, String message) {
		Log.e("dap_weather", formatMessage(tag, message));
	}

	/**
	 * Builds "{thread}[tag] message", e.g. "{main}[SharedPrefsUtils] text".
	 */
	private static String formatMessage(String tag, String message) {
		return new StringBuffer().append("{").append(Thread.currentThread().getName()).append("}[").append(tag)
				.append("] ").append(message).toString();
	}

	/**
	 * 调试模式则开启日志
	 */
	private static boolean DEBUG_ENABLED = ApiConfig.IS_DEBUG;

}
