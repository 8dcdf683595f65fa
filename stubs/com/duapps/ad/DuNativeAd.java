/*
 * Stand-in for the DU ad network's native ad (an ad service that can't be had here). It makes no
 * network call: a load reports no fill through onError unless a test's own queue() call has put an
 * ad up for that placement id.
 */
package com.duapps.ad;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

public class DuNativeAd {
    private static final Map<Integer, LinkedList<DuNativeAd>> QUEUED = new HashMap<>();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final int pid;
    private DuAdListener listener;
    private DuClickCallback clickCallback;
    private DuNativeAd cached;
    private String title, shortDesc, iconUrl, imageUrl, callToAction;
    private int channelType;

    public DuNativeAd(Context context, int pid, int cacheSize) {
        this.pid = pid;
    }

    /** Puts up one ad for the next load of the placement id. */
    public static void queue(int pid, String title, String shortDesc, String iconUrl, String imageUrl,
            String callToAction, int channelType) {
        DuNativeAd ad = new DuNativeAd(null, pid, 1);
        ad.title = title;
        ad.shortDesc = shortDesc;
        ad.iconUrl = iconUrl;
        ad.imageUrl = imageUrl;
        ad.callToAction = callToAction;
        ad.channelType = channelType;
        synchronized (QUEUED) {
            if (!QUEUED.containsKey(pid)) {
                QUEUED.put(pid, new LinkedList<DuNativeAd>());
            }
            QUEUED.get(pid).add(ad);
        }
    }

    public void setMobulaAdListener(DuAdListener listener) {
        this.listener = listener;
    }

    public void setProcessClickCallback(DuClickCallback callback) {
        this.clickCallback = callback;
    }

    /** Preloads the cache; with no network there is nothing to preload. */
    public void fill() {
    }

    public void load() {
        DuNativeAd next;
        synchronized (QUEUED) {
            LinkedList<DuNativeAd> ads = QUEUED.get(pid);
            next = ads == null ? null : ads.poll();
        }
        final DuNativeAd ad = next;
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (ad == null) {
                    listener.onError(DuNativeAd.this, new AdError(1001, "no fill"));
                    return;
                }
                cached = ad;
                ad.listener = listener;
                ad.clickCallback = clickCallback;
                title = ad.title;
                shortDesc = ad.shortDesc;
                iconUrl = ad.iconUrl;
                imageUrl = ad.imageUrl;
                callToAction = ad.callToAction;
                channelType = ad.channelType;
                listener.onAdLoaded(DuNativeAd.this);
            }
        });
    }

    public DuNativeAd getCacheAd() {
        return cached;
    }

    /** A click on the view runs the click callback around the listener's onClick. */
    public void registerViewForInteraction(View view) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickCallback != null) {
                    clickCallback.onPreClick();
                }
                if (listener != null) {
                    listener.onClick(DuNativeAd.this);
                }
                if (clickCallback != null) {
                    clickCallback.onFinish();
                }
            }
        });
    }

    public String getTitle() {
        return title;
    }

    public String getShortDesc() {
        return shortDesc;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getCallToAction() {
        return callToAction;
    }

    public int getAdChannelType() {
        return channelType;
    }

    public Object getRealSource() {
        return cached;
    }
}
