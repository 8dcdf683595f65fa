/*
 * Sets up the weather SDK and its notification for the given Application. DuAdNetwork is
 * initialised from the du_weather.txt config only for non-prime users. DapWeather and the
 * notification settings are configured in every case, and notification events go to
 * WeatherClickListener.
 */
package com.s8.ad;

import android.app.Application;

import com.calsalin.weather.DapWeather;
import com.calsalin.weather.notification.DapWeatherNotification;
import com.duapps.ad.base.DuAdNetwork;
import com.s8.launcher.LauncherApplication;
import com.s8.launcher.util.AppUtil;

public final class WeatherAdsInitializer {

    public static void init(Application context) {
        if (!AppUtil.isPrimeUser(context)) {
            DuAdNetwork.init(context, LauncherApplication.getConfigJSON(context,
                    "du_weather.txt"));
        }
        DapWeather.init(context, 151770);
        DapWeatherNotification notification = DapWeatherNotification
                .getInstance(context);
        notification.setOngoing(false);
        notification.setPushElevatingTemperature(true);
        notification.setPushTodayTomorrowWeather(true);
        notification.setAutoCancel(true);
        notification.setNotificationClickListener(new WeatherClickListener());
        notification.setNotificationStyle(1);
    }
}
