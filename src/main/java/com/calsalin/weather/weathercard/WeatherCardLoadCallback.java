/*
 * Receives the location list requested by WeatherCardView.load and passes it to applyLocation with
 * source 2, while the database path in WeatherCardView passes 1.
 */
package com.calsalin.weather.weathercard;

import com.calsalin.weather.base.WeatherLog;

import app.weather.data.WeatherDataManager;

import java.util.List;

final class WeatherCardLoadCallback implements WeatherDataManager.ListCallback {
    final WeatherCardView card;

    WeatherCardLoadCallback(WeatherCardView card) {
        this.card = card;
    }

    @Override
    public final void onListLoaded(List list) {
        WeatherLog.debug(WeatherCardView.TAG, "777");
        card.applyLocation(list, 2);
    }
}
