/*
 * Stand-in for Facebook Audience Network's native ads manager, under the obfuscated name the code
 * calls (an ad service that can't be had here). It makes no network call: a load reports no fill
 * through onAdError unless a test's own queue() call has put ads up for that placement id.
 * Members: a(listener) sets the listener, a(flag) loads, b() counts the loaded ads, c() gives the
 * next one in turn.
 */
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ai {
    private static final Map<String, List<y>> QUEUED = new HashMap<>();
    private final String placementId;
    private final int count;
    private a_2 listener;
    private final List<y> ads = new ArrayList<>();
    private int next;

    public interface a_2 {
        void onAdsLoaded();

        void onAdError(h error);
    }

    public ai(Context context, String placementId, int count) {
        this.placementId = placementId;
        this.count = count;
    }

    /** Puts ads up for the next load of the placement id. */
    public static synchronized void queue(String placementId, y... ads) {
        QUEUED.put(placementId, new ArrayList<>(Arrays.asList(ads)));
    }

    public void a(a_2 listener) {
        this.listener = listener;
    }

    public void a(y.b_2 cacheFlag) {
        List<y> queued;
        synchronized (ai.class) {
            queued = QUEUED.remove(placementId);
        }
        final List<y> loaded = queued;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (loaded == null || loaded.isEmpty()) {
                    if (listener != null) {
                        listener.onAdError(new h("No fill"));
                    }
                    return;
                }
                ads.clear();
                ads.addAll(loaded.subList(0, Math.min(count, loaded.size())));
                if (listener != null) {
                    listener.onAdsLoaded();
                }
            }
        });
    }

    public int b() {
        return ads.size();
    }

    public y c() {
        if (ads.isEmpty()) {
            return null;
        }
        return ads.get(next++ % ads.size());
    }
}
