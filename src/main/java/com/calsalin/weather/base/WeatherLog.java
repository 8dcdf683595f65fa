package com.calsalin.weather.base;

import android.util.Log;

/**
 * DEBUG_ENABLED copies ApiConfig.IS_DEBUG once, when this class loads. A later
 * ApiConfig.setEnvironment call does not change it. Debug lines and errors go to the
 * "dap_weather" tag.
 */
public final class WeatherLog {

	public static void debug(String methodNameWithinClass, String message) {
		if (DEBUG_ENABLED) {
			Log.d("dap_weather", formatMessage(methodNameWithinClass, message));
		}
	}

	public static void error(String methodNameWithinClass, String message, Throwable error) {
		Log.e("dap_weather", formatMessage(methodNameWithinClass, message), error);
	}

	public static boolean isDebugEnabled() {
		return DEBUG_ENABLED;
	}

	public static void logError(String methodNameWithinClass, String message) {
		Log.e("dap_weather", formatMessage(methodNameWithinClass, message));
	}

	/**
	 * Builds "{thread}[tag] message", e.g. "{main}[SharedPrefsUtils] text".
	 */
	private static String formatMessage(String methodNameWithinClass, String message) {
		return new StringBuffer().append("{").append(Thread.currentThread().getName()).append("}[").append(methodNameWithinClass)
				.append("] ").append(message).toString();
	}

	/**
	 * 调试模式则开启日志
	 */
	private static boolean DEBUG_ENABLED = ApiConfig.IS_DEBUG;

}
