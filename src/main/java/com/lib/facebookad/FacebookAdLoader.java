/*
 * A process-wide singleton that, when a placement id is configured, creates one ads manager for
 * that id and registers itself as its listener. It records whether the last callback was a
 * success. getAdsManager returns the manager only after a success, so callers get null before any
 * result, after an error, or when no id is set.
 */
package com.lib.facebookad;

import android.content.Context;
import android.text.TextUtils;

import com.lib.ch.ChargingVersionService;

/**
 * The launcher's shared Facebook native ads load, which the ad managers fall back on.
 */
public final class FacebookAdLoader implements com.facebook.ads.ai.a_2 {
    private static FacebookAdLoader instance;
    private final com.facebook.ads.ai manager;
    private boolean loaded;

    private FacebookAdLoader(Context context) {
        String pid = ChargingVersionService.getRecentFBPid(context);
        // Empty, "-1" and "0" all count as no id; the manager then stays null and getAdsManager
        // always returns null.
        if (TextUtils.isEmpty(pid) || "-1".equals(pid) || "0".equals(pid)) {
            manager = null;
            return;
        }
        manager = new com.facebook.ads.ai(context, pid, 2);
        manager.a(this);
        manager.a(com.facebook.ads.y.b_2.e);
    }

    public static synchronized FacebookAdLoader getInstance(Context context) {
        if (instance == null) {
            instance = new FacebookAdLoader(context.getApplicationContext());
        }
        return instance;
    }

    /** The loaded ads, or null while none are loaded. */
    public com.facebook.ads.ai getAdsManager() {
        return loaded ? manager : null;
    }

    @Override
    public void onAdsLoaded() {
        loaded = true;
    }

    @Override
    public void onAdError(com.facebook.ads.h error) {
        loaded = false;
    }
}
