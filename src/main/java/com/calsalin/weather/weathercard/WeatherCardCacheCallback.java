/*
 * Receives the current-conditions list from WeatherDataManager and hands it to
 * WeatherCardView.showCurrentConditions, which renders only its first entry.
 */
package com.calsalin.weather.weathercard;

import app.weather.data.WeatherDataManager;

import java.util.List;

final class WeatherCardCacheCallback implements WeatherDataManager.ListCallback {
    final WeatherCardView card;

    WeatherCardCacheCallback(WeatherCardView card) {
        this.card = card;
    }

    @Override
    public final void onListLoaded(List list) {
        card.showCurrentConditions(list);
    }
}
