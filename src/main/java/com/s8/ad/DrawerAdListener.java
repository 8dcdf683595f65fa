/*
 * A listener that moves its DrawerAdManager's state to LOADED and saves the success time when ads
 * load. On an error it logs the error and sets the state to FAILED.
 */
package com.s8.ad;

import android.content.Context;
import android.util.Log;

final class DrawerAdListener implements com.facebook.ads.ai.a_2 {
    final DrawerAdManager owner;
    final Context context;

    DrawerAdListener(DrawerAdManager manager, Context context) {
        owner = manager;
        this.context = context;
    }

    @Override
    public final void onAdsLoaded() {
        owner.state = DrawerAdManager.DrawerAdState.LOADED;
        DrawerAdManager.recordSuccessTime(context);
    }

    @Override
    public final void onAdError(com.facebook.ads.h error) {
        Log.e(DrawerAdManager.TAG, "onAdError drawer " + error.b());
        owner.state = DrawerAdManager.DrawerAdState.FAILED;
    }
}
