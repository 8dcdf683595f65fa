/*
 * Click handler for WeatherEnterImageView that opens DapWeatherActivity with the image view's
 * stored context and records leaving the weather-entry page in analytics.
 */
package com.calsalin.weather.weathercard;

import android.content.Intent;
import android.view.View;

import com.calsalin.weather.DapWeatherActivity;

import app.enums.Analytics;

final class WeatherEnterClickListener implements View.OnClickListener {
    final WeatherEnterImageView imageView;

    WeatherEnterClickListener(WeatherEnterImageView imageView) {
        this.imageView = imageView;
    }

    @Override
    public final void onClick(View v) {
        // Uses the package-private context field that WeatherEnterImageView.initView sets before
        // attaching this listener.
        imageView.context.startActivity(
                new Intent(imageView.context, DapWeatherActivity.class));
        Analytics.exitPage(imageView.context, Analytics.AnalyticsPage.WEATHER_ENTER);
    }
}
