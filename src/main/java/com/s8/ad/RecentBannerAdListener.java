/*
 * Reports the result of a drawer-banner request back to RecentBannerAdManager: success sets the
 * shared static state to LOADED and stores the success time that isRefreshDue reads, and an error
 * logs the message and sets FAILED.
 */
package com.s8.ad;

import android.content.Context;
import android.util.Log;

final class RecentBannerAdListener implements com.facebook.ads.ai.a_2 {
    final RecentBannerAdManager owner;
    final Context context;

    RecentBannerAdListener(RecentBannerAdManager manager, Context context) {
        owner = manager;
        this.context = context;
    }

    @Override
    public final void onAdsLoaded() {
        owner.state = RecentBannerAdManager.RecentAdState.LOADED;
        RecentBannerAdManager.recordSuccessTime(context);
    }

    @Override
    public final void onAdError(com.facebook.ads.h error) {
        Log.e(RecentBannerAdManager.TAG, "onAdError Recent banner "
                + error.b());
        owner.state = RecentBannerAdManager.RecentAdState.FAILED;
    }

}
