/*
 * Runs on the UI thread after an ad click finishes, dismissing the activity's loading dialog.
 */
package com.calsalin.weather;

final class FinishRunnable implements Runnable {
		final DapWeatherClickCallback callback;
		FinishRunnable(DapWeatherClickCallback clickCallback) {
			this.callback = clickCallback;
		}
		@Override
		public final void run() {
			callback.activity.dismissLoadingDialog();
		}
	}
