/*
 * Stand-in for the Batmobi native ad (an ad service that can't be had here). It makes no network
 * call: a load reports no fill through onAdError unless a test's own queue() call has put offers up
 * for that placement.
 */
package com.batmobi;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BatNativeAd {
    private static final Map<String, List<Ad>> QUEUED = new HashMap<>();
    private final List<Ad> ads;
    private IAdListener listener;

    private BatNativeAd(List<Ad> ads) {
        this.ads = ads;
    }

    public static synchronized void queue(String placementId, Ad... ads) {
        QUEUED.put(placementId, Arrays.asList(ads));
    }

    public static void load(Context context, String placementId, final IAdListener listener) {
        final List<Ad> ads;
        synchronized (BatNativeAd.class) {
            ads = QUEUED.remove(placementId);
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (ads == null) {
                    listener.onAdError(new AdError());
                } else {
                    BatNativeAd ad = new BatNativeAd(ads);
                    ad.listener = listener;
                    listener.onAdLoadFinish(ad);
                }
            }
        });
    }

    public List<Ad> getAds() {
        return ads;
    }

    /** A click on the view counts as a click on the offer. */
    public void registerView(View view, Ad ad) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onAdClicked();
            }
        });
    }
}
