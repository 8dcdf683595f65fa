/*
 * Passes the load results of a DuNativeAd back to a BannerAdManager: a loaded ad sets its state to
 * 3 and records the success time with the manager's context, an error sets the state to 2, and
 * clicks are ignored.
 */
package com.s8.ad;

import com.duapps.ad.AdError;
import com.duapps.ad.DuAdListener;
import com.duapps.ad.DuNativeAd;

final class DuLoadListener implements DuAdListener {
    final BannerAdManager owner;

    DuLoadListener(BannerAdManager manager) {
        owner = manager;
    }

    @Override
    public final void onAdLoaded(DuNativeAd ad) {
        owner.state = 3;
        BannerAdManager.recordSuccessTime(owner.context);
    }

    @Override
    public final void onError(DuNativeAd duNativeAd, AdError adError) {
        owner.state = 2;
    }

    @Override
    public final void onClick(DuNativeAd duNativeAd) {
    }
}
