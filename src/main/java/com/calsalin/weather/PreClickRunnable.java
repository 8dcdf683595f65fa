/*
 * Shows the loading dialog before an ad click is processed. On first use it creates the dialog
 * with a cancel listener and caches it on the activity, so FinishRunnable dismisses that same
 * instance.
 */
package com.calsalin.weather;

import dialog.LoadingDialog;

final class PreClickRunnable implements Runnable {
		final DapWeatherClickCallback callback;
		
		PreClickRunnable(DapWeatherClickCallback clickCallback) {
			this.callback = clickCallback;
		}
		@Override
		public final void run() {

			final DapWeatherActivity activity = callback.activity;

			if (activity.loadingDialog == null) {

				LoadingDialog dialog = new LoadingDialog(activity);
				dialog.setOnCancelListener(new DialogCancelListener(activity));
				activity.loadingDialog = dialog;
			}
			activity.loadingDialog.setMessage("onPreClick");
			activity.loadingDialog.show();
		}
	}
