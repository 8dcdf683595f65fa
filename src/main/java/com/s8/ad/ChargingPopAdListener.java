package com.s8.ad;

import android.content.Context;
import android.util.Log;

final class ChargingPopAdListener implements com.facebook.ads.ai.a_2 {
    final ChargingPopAdManager owner;
    final Context c;

    ChargingPopAdListener(ChargingPopAdManager ow, Context context) {
        owner = ow;
        c = context;
    }

    @Override
    public final void onAdsLoaded() {
        owner.state = ChargingPopAdManager.PopAdState.LOADED;
        ChargingPopAdManager.recordSuccessTime(c);
    }

    @Override
    public final void onAdError(com.facebook.ads.h p1) {
        Log.e(ChargingPopAdManager.TAG, "onAdError charigng popup " + p1.b());
        owner.state = ChargingPopAdManager.PopAdState.FAILED;
    }

}
