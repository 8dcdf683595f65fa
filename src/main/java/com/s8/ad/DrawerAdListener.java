package com.s8.ad;

import android.content.Context;
import android.util.Log;

final class DrawerAdListener implements com.facebook.ads.ai.a_2 {
    final DrawerAdManager owner;
    final Context c;

    DrawerAdListener(DrawerAdManager ow, Context context) {
        owner = ow;
        c = context;
    }

    @Override
    public final void onAdsLoaded() {
        owner.state = DrawerAdManager.DrawerAdState.LOADED;
        DrawerAdManager.recordSuccessTime(c);
    }

    @Override
    public final void onAdError(com.facebook.ads.h p1) {
        Log.e(DrawerAdManager.TAG, "onAdError drawer " + p1.b());
        owner.state = DrawerAdManager.DrawerAdState.FAILED;
    }
}
