/*
 * Moves a ChargingPopAdManager out of its REQUESTING state once the request this listener was
 * registered on ends: success marks it LOADED and stores the success time, and an error logs the
 * message and marks it FAILED.
 */
package com.s8.ad;

import android.content.Context;
import android.util.Log;

final class ChargingPopAdListener implements com.facebook.ads.ai.a_2 {
    final ChargingPopAdManager owner;
    final Context context;

    ChargingPopAdListener(ChargingPopAdManager manager, Context context) {
        owner = manager;
        this.context = context;
    }

    @Override
    public final void onAdsLoaded() {
        owner.state = ChargingPopAdManager.PopAdState.LOADED;
        ChargingPopAdManager.recordSuccessTime(context);
    }

    @Override
    public final void onAdError(com.facebook.ads.h error) {
        Log.e(ChargingPopAdManager.TAG, "onAdError charigng popup " + error.b());
        owner.state = ChargingPopAdManager.PopAdState.FAILED;
    }

}
