/*
 * Ad click hooks that post work to the UI thread: onPreClick shows the activity's loading dialog
 * through PreClickRunnable, and onFinish dismisses it through FinishRunnable.
 */
package com.calsalin.weather;

import com.duapps.ad.DuClickCallback;

/**
 * 自定义点击
 * 
 */
final class DapWeatherClickCallback implements DuClickCallback {
		final DapWeatherActivity activity;
		
		DapWeatherClickCallback(DapWeatherActivity activity) {
			this.activity = activity;
		}

		@Override
		public final void onFinish() {
			// 处理完成，关闭加载对话框
			activity.runOnUiThread(new FinishRunnable(this));
		}

		@Override
		public final void onPreClick() {
			// 展示加载对话框
			activity.runOnUiThread(new PreClickRunnable(this));
		}
	}
