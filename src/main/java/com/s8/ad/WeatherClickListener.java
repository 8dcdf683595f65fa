/*
 * Receives show and click events from the weather notification; both handlers are empty.
 */
package com.s8.ad;

import com.calsalin.weather.notification.DapWeatherNotification;

final class WeatherClickListener implements
        DapWeatherNotification.WeatherNotificationListener {

    @Override
    public final void onShow(int type) {

    }

    @Override
    public final void onClick(int type) {

    }
}
