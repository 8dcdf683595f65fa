package com.s8.ad;

import android.content.Context;
import android.util.Log;

final class RecentBannerAdListener implements com.facebook.ads.ai.a_2 {
    final RecentBannerAdManager owner;
    final Context c;

    RecentBannerAdListener(RecentBannerAdManager ow, Context context) {
        owner = ow;
        c = context;
    }

    @Override
    public final void onAdsLoaded() {
        owner.state = RecentBannerAdManager.RecentAdState.LOADED;
        RecentBannerAdManager.recordSuccessTime(c);
    }

    @Override
    public final void onAdError(com.facebook.ads.h p1) {
        Log.e(RecentBannerAdManager.TAG, "onAdError Recent banner "
                + p1.b());
        owner.state = RecentBannerAdManager.RecentAdState.FAILED;
    }

}
