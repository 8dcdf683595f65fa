/*
 * Stores the weather app's settings as typed get/set pairs built on private helpers. These
 * settings cover the location key and coordinates, the float window position, and the push and
 * notification flags. Every helper reopens the preferences by name, so the file is the only shared
 * state. String setters ignore null or empty input, so they cannot clear a saved value. The
 * latitude and longitude getters fall back to a location string from WeatherUtils when nothing is
 * stored. As a side effect, each read records in "location_type" whether the coordinate came from
 * "gps" or "online".
 */
package com.calsalin.weather.base;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Build;
import android.text.TextUtils;

import timing.TimeProvider;
import com.calsalin.weather.floatdisplay.FloatWindowManager;
import com.calsalin.weather.floatdisplay.ScreenMetrics;
import com.duapps.ad.internal.utils.WeatherUtils;

import java.util.Locale;

/**
 * All values live in the private "_weather_prefs" file. Keys are stored
 * as spelled, so renaming one, including "notifiaction_style", orphans values already saved.
 */
public class SharedPrefsUtils {
    // tag
    private static final String TAG = SharedPrefsUtils.class.getSimpleName();

    /**
     * The private constructor keeps this a static-only holder.
     */
    private SharedPrefsUtils() {
    }

    /**
     * Returns "" until setLocationKey has stored a non-empty key.
     */
    public static String getLocationKey(Context context) {
        return getString(context, "location_key", "");
    }

    /**
     * Read back by getFloatWindowX, which defaults to the screen width when this was never called.
     */
    public static void setFloatWindowX(Context context, int value) {
        putInt(context, "fwshv_x", value);
    }

    /**
     * The write happens only when the manager allows floats; otherwise the call does nothing and
     * the old value stays. The value must be non-null, because unboxing it for putBoolean would
     * throw NullPointerException.
     */
    public static void setFloatSearchWindowShown(Context context, Boolean value) {
        FloatWindowManager manager = FloatWindowManager.getInstance(context);
        if (manager.canShowFloat()) {
            putBoolean(context, "fwss", value);
        }

    }

    /**
     * Null or empty input is ignored, so this cannot clear a stored key.
     */
    public static void setLocationKey(Context context, String value) {
        if (!TextUtils.isEmpty(value)) {
            putString(context, "location_key", value);
        }

    }

    /**
     * Calls apply directly instead of going through applyEditor like putString and putBoolean do.
     */
    private static void putInt(Context context, String key, int value) {
        Editor editor = context.getSharedPreferences("_weather_prefs", Context.MODE_PRIVATE).edit();
        editor.putInt(key, value);
        editor.apply();
    }

    private static void putString(Context context, String key, String value) {
        Editor editor = context.getSharedPreferences("_weather_prefs", Context.MODE_PRIVATE).edit();
        editor.putString(key, value);
        applyEditor(editor);
    }

    private static void putBoolean(Context context, String key, boolean value) {
        Editor editor = context.getSharedPreferences("_weather_prefs", Context.MODE_PRIVATE).edit();
        editor.putBoolean(key, value);
        applyEditor(editor);
    }

    public static void setDayIsNew(Context context, boolean value) {
        putBoolean(context, "day_is_new", value);
    }

    /**
     * apply only exists from API level 9, so Froyo (API 8) and older fall back to the synchronous
     * commit.
     */
    private static void applyEditor(Editor editor) {
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
            editor.commit();
        } else {
            editor.apply();
        }

    }

    private static int getInt(Context context, String key, int defaultValue) {
        SharedPreferences prefs = context.getSharedPreferences("_weather_prefs", Context.MODE_PRIVATE);
        return prefs.getInt(key, defaultValue);
    }

    public static boolean isDayNew(Context context) {
        return getBoolean(context, "day_is_new", false);
    }

    /**
     * Defaults to true when never set, as do the two push flags and notification_ongoing below.
     */
    public static boolean isSuspensionOn(Context context) {
        return getBoolean(context, "key_prefs_suspension", true);
    }

    public static boolean isPushElevatingTemperature(Context context) {
        return getBoolean(context, "push_isPushElevatingTemperature", true);
    }

    public static boolean isPushTodayTomorrowWeather(Context context) {
        return getBoolean(context, "push_isPushTodayTomorrowWeather", true);
    }

    public static boolean isNotificationOngoing(Context context) {
        return getBoolean(context, "notification_ongoing", true);
    }

    public static boolean isNotificationAutoCancel(Context context) {
        return getBoolean(context, "notification_auto_cancel", false);
    }

    public static boolean isNotificationClosed(Context context) {
        return getBoolean(context, "notification_is_closed", false);
    }

    public static boolean isFloatSearchWindowShown(Context context) {
        return getBoolean(context, "fwss", false);
    }

    public static boolean isUfcs(Context context) {
        return getBoolean(context, "ufcs", false);
    }

    /**
     * Returns true while the current time is within "fspt" hours (default 12) of first install.
     * For example, with fspt unset and install time T ms, it is active until T + 12 × 3600000 = T
     * + 43,200,000 ms. Any exception, such as a failed package lookup, leaves the result false.
     */
    public static boolean isFsptActive(Context context) {
        boolean active = false;

        try {
            long installed = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).firstInstallTime;
            // The 3600000L literal makes the hour-to-millisecond product long arithmetic, so large
            // hour counts do not overflow int.
            active = installed + getInt(context, "fspt", 12) * 3600000L > TimeProvider.getInstance().getCurrentTime();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return active;
    }

    public static boolean isFss(Context context) {
        return getBoolean(context, "fss", false);
    }

    public static int getFloatWindowX(Context context) {
        return getInt(context, "fwshv_x", ScreenMetrics.getScreenWidth(context));
    }

    public static void setSuspensionOn(Context context, boolean value) {
        putBoolean(context, "key_prefs_suspension", value);
    }

    public static int getFloatWindowY(Context context) {
        // The default Y is one sixth of the screen height; for example, a 1920 px screen gives
        // 320.
        return getInt(context, "fwshv_y", ScreenMetrics.getScreenHeight(context) / 6);
    }

    public static int getPidResult(Context context) {
        return getInt(context, "pid_result", 0);
    }

    public static int getPushCancelTime(Context context) {
        return getInt(context, "push_cancel_time", 0);
    }

    public static int getNotificationStyle(Context context) {
        return getInt(context, "notifiaction_style", 0);
    }

    /**
     * A stored latitude wins and marks the type as "gps". Otherwise it takes field 1 of the
     * comma-split WeatherUtils location and marks "online". That fallback is never saved to
     * location_latitude, so every call repeats it. If both are empty, it returns "".
     */
    public static String getLatitude(Context context) {
        String stored = getString(context, "location_latitude", "");
        String location;
        if (TextUtils.isEmpty(stored)) {
            location = null;

            try {
                // A null location or fewer than two fields throws, which is caught and leaves
                // location null.
                location = WeatherUtils.getLocation(context).split(",")[1];
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (!TextUtils.isEmpty(location)) {
                stored = location;
                WeatherLog.debug(TAG, "没有gps经纬度，使用策略纬度:" + location);
                setLocationType(context, "online");
            } else {
                WeatherLog.debug(TAG, "没有gps经纬度，策略纬度也是空");
            }
        } else {
            setLocationType(context, "gps");
        }

        return stored;
    }

    private static String getString(Context context, String key, String defaultValue) {
        SharedPreferences prefs = context.getSharedPreferences("_weather_prefs", Context.MODE_PRIVATE);
        return prefs.getString(key, defaultValue);
    }

    public static void setFloatWindowY(Context context, int value) {
        putInt(context, "fwshv_y", value);
    }

    public static void setUfcs(Context context, Boolean value) {
        putBoolean(context, "ufcs", value);
    }

    /**
     * Numeric input is rounded to three decimals with Locale.US, so the separator is always '.'.
     * For example, "31.23456" becomes "31.235". Non-numeric text fails to parse and is stored
     * unchanged.
     */
    public static void setLatitude(Context context, String value) {
        if (!TextUtils.isEmpty(value)) {
            String formatted = value;

            try {
                formatted = String.format(Locale.US, "%.3f", Double.parseDouble(value));
            } catch (Exception e) {
                e.printStackTrace();
            }

            putString(context, "location_latitude", formatted);
        }

    }

    public static void setPushElevatingTemperature(Context context, boolean value) {
        putBoolean(context, "push_isPushElevatingTemperature", value);
    }

    private static boolean getBoolean(Context context, String key, boolean defaultValue) {
        SharedPreferences prefs = context.getSharedPreferences("_weather_prefs", Context.MODE_PRIVATE);
        return prefs.getBoolean(key, defaultValue);
    }

    /**
     * This mirrors getLatitude, but uses field 0 of the location string. Here source is reused as
     * a log label, and the returned value is location.
     */
    public static String getLongitude(Context context) {
        String source = getString(context, "location_longitude", "");
        String location = source;
        if (TextUtils.isEmpty(source)) {
            location = null;

            try {
                location = WeatherUtils.getLocation(context).split(",")[0];
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (!TextUtils.isEmpty(location)) {
                setLocationType(context, "online");
                WeatherLog.debug(TAG, "没有gps经纬度，使用策略经度:" + location);
                // From here on, source only feeds the log line; the coordinate is returned through
                // location.
                source = "策略经度:" + location;
            } else {
                // Restores the empty stored value, so callers get "" rather than null, matching
                // getLatitude.
                location = source;
                source = "";
                WeatherLog.debug(TAG, "没有gps经纬度，策略也没有经度");
            }
        } else {
            setLocationType(context, "gps");
            source = "GPS经度:" + source;
        }

        WeatherLog.debug(TAG, "经纬度来源:" + source);
        return location;
    }

    public static void setPidResult(Context context, int value) {
        putInt(context, "pid_result", value);
    }

    /**
     * Uses the same three-decimal Locale.US rounding as setLatitude; for example, "121.4737"
     * becomes "121.474".
     */
    public static void setLongitude(Context context, String value) {
        if (!TextUtils.isEmpty(value)) {
            String formatted = value;

            try {
                formatted = String.format(Locale.US, "%.3f", Double.parseDouble(value));
            } catch (Exception e) {
                e.printStackTrace();
            }

            putString(context, "location_longitude", formatted);
        }

    }

    public static void setPushTodayTomorrowWeather(Context context, boolean value) {
        putBoolean(context, "push_isPushTodayTomorrowWeather", value);
    }

    public static String getPushToday(Context context) {
        return getString(context, "push_today", "");
    }

    public static void setPushCancelTime(Context context, int value) {
        putInt(context, "push_cancel_time", value);
    }

    /**
     * Stored exactly as given, unlike the coordinates, which are rounded.
     */
    public static void setLocationAccuracy(Context context, String value) {
        if (!TextUtils.isEmpty(value)) {
            putString(context, "location_accuracy", value);
        }

    }

    public static void setNotificationOngoing(Context context, boolean value) {
        putBoolean(context, "notification_ongoing", value);
    }

    public static String getPushDay(Context context) {
        return getString(context, "push_day", "");
    }

    public static void setNotificationStyle(Context context, int value) {
        putInt(context, "notifiaction_style", value);
    }

    /**
     * Like the other push string setters, it skips null or empty input, so a previous value
     * survives.
     */
    public static void setPushToday(Context context, String value) {
        if (!TextUtils.isEmpty(value)) {
            putString(context, "push_today", value);
        }

    }

    public static void setNotificationAutoCancel(Context context, boolean value) {
        putBoolean(context, "notification_auto_cancel", value);
    }

    public static String getPushNextDay(Context context) {
        return getString(context, "push_nextday", "");
    }

    public static void setPushDay(Context context, String value) {
        if (!TextUtils.isEmpty(value)) {
            putString(context, "push_day", value);
        }

    }

    public static void setNotificationClosed(Context context, boolean value) {
        putBoolean(context, "notification_is_closed", value);
    }

    public static String getLocationType(Context context) {
        return getString(context, "location_type", "");
    }

    public static void setPushNextDay(Context context, String value) {
        if (!TextUtils.isEmpty(value)) {
            putString(context, "push_nextday", value);
        }

    }

    public static String getPushLift(Context context) {
        return getString(context, "push_lift", "");
    }

    public static void setPushLift(Context context, String value) {
        if (!TextUtils.isEmpty(value)) {
            putString(context, "push_lift", value);
        }

    }

    /**
     * Written only as a side effect of getLatitude and getLongitude, never by callers directly.
     */
    private static void setLocationType(Context context, String value) {
        if (!TextUtils.isEmpty(value)) {
            putString(context, "location_type", value);
        }

    }
}
