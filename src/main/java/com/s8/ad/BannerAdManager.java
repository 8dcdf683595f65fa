package com.s8.ad;

import android.content.Context;

import com.duapps.ad.DuNativeAd;

/**
 * Holds the DU native ad of the banner. State: 1 idle, 2 failed, 3 loaded, 4 requesting;
 * DuLoadListener moves it.
 */
public class BannerAdManager {
    /** The banner placement of assets/du_weather.txt. */
    static final int PID = 151771;
    private static BannerAdManager instance;
    final Context context;
    int state = 1;
    private DuNativeAd nativeAd;

    private BannerAdManager(Context context) {
        this.context = context;
    }

    public static synchronized BannerAdManager getInstance(Context context) {
        if (instance == null) {
            instance = new BannerAdManager(context.getApplicationContext());
        }
        return instance;
    }

    /** The loaded ad; otherwise starts a load unless one is running, and gives null. */
    public DuNativeAd getLoadedAd() {
        if (state == 3) {
            return nativeAd;
        }
        if (state != 4) {
            nativeAd = new DuNativeAd(context, PID, 1);
            nativeAd.setMobulaAdListener(new DuLoadListener(this));
            state = 4;
            nativeAd.load();
        }
        return null;
    }

    static void recordSuccessTime(Context context) {
        context.getSharedPreferences("charging_version_name", Context.MODE_MULTI_PROCESS).edit()
                .putLong("pref_du_banner_suc_time", System.currentTimeMillis()).apply();
    }
}
