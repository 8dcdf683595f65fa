package com.s8.ad;

import com.s8.analytics.EventLogger;

/**
 * Logs a click on a Facebook native ad row of the picks list.
 */
final class AdActionCallback {
    final PicksShowAllFragment.PicksAdapter adapter;

    AdActionCallback(PicksShowAllFragment.PicksAdapter adapter) {
        this.adapter = adapter;
    }

    final void onAdClicked(com.facebook.ads.y ad) {
        EventLogger.logEvent(null, "picks_fb_ad_click", ad.g());
    }
}
