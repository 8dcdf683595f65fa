/*
 * Handler that lets the base class dispatch each message, then checks whether the shared
 * LocationManager exists with an address.
 */
package com.calsalin.weather.location;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

final class LocationHandler extends Handler {

	@Override
	public final void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			if ((LocationManager.getInstance() == null) || (!TextUtils.isEmpty(LocationManager.getInstance().address))) {
				return;
			}

	}
}
