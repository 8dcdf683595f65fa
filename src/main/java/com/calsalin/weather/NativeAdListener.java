package com.calsalin.weather;

import com.calsalin.weather.base.WeatherLog;
import com.duapps.ad.AdError;
import com.duapps.ad.DuAdListener;
import com.duapps.ad.DuNativeAd;

final class NativeAdListener implements DuAdListener {
        final DapWeatherActivity activity;

        NativeAdListener(DapWeatherActivity activity) {
            this.activity = activity;
        }

		/**
		 * onAdLoaded callback when ads received. you can get the
		 * receivedAd.getTitle() to perform anything
		 */
		@Override
		public final void onAdLoaded(final DuNativeAd ad) {

			WeatherLog.debug(DapWeatherActivity.TAG,"onAdLoaded : " + ad.getTitle());

			// View updates are posted to the UI thread, since this callback's thread is not
			// assumed.
			activity.runOnUiThread(new AdViewUpdater(this, ad));
		}

		/**
		 * onError callback when failed to receive ads. you can get the error
		 * code to perform anything
		 */
		@Override
		public final void onError(DuNativeAd ad, AdError error) {
			// Errors are only logged. The ad layout keeps its current visibility and content.
			WeatherLog.debug(DapWeatherActivity.TAG,"onError : " + error.getErrorCode());
		}

		/**
		 * onClick callback when ads clicked.
		 */
		@Override
		public final void onClick(DuNativeAd ad) {
			// Clicks are only logged here. Click handling goes through DapWeatherClickCallback.
			WeatherLog.debug(DapWeatherActivity.TAG,"onClick : click ad");
		}

	}
