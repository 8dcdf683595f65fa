package com.s8.ad;

/**
 * Hands a Facebook native ad's events in the picks list to the row's callback.
 */
final class AdEventWrapper implements com.facebook.ads.d {
    final AdActionCallback callback;

    AdEventWrapper(AdActionCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void onAdClicked(com.facebook.ads.y ad) {
        callback.onAdClicked(ad);
    }
}
