/*
 * Holds the ad placement id and the theme-unlock flag: initAds sets the id and initialises the ad
 * network, and the other three methods write or read one boolean under "unlock_theme" in the
 * "store_pref_file" preferences.
 */
package com.melbefen;

import android.app.Application;
import android.content.Context;

import com.duapps.ad.DuNativeAd;
import com.duapps.ad.base.DuAdNetwork;

public final class ThemeUnlockUtils {

    /**
     * Stays 0 until initAds runs; IncentiveActivity reads it when it is created.
     */
    public static int adPlacementId = 0;

    public static void initAds(Application application) {
        adPlacementId = 151769;
        String confName = "{\n  \"native\": [\n    {\n      \"pid\": \"YOUR_PLACEMENT_ID\"\n    }\n  ]\n}";
        DuAdNetwork.init(application, confName);
        DuNativeAd nativeAd = new DuNativeAd(application, adPlacementId, 3);
        nativeAd.fill();
    }

    public static void unlockTheme(Context context) {
        // commit writes synchronously, so isThemeUnlocked sees the new value as soon as this
        // returns; an unwritten flag reads as false.
        context.getSharedPreferences("store_pref_file", Context.MODE_PRIVATE).edit().putBoolean("unlock_theme", true).commit();
    }

    public static void lockTheme(Context context) {
        context.getSharedPreferences("store_pref_file", Context.MODE_PRIVATE).edit().putBoolean("unlock_theme", false).commit();
    }

    public static boolean isThemeUnlocked(Context context) {
        return context.getSharedPreferences("store_pref_file", Context.MODE_PRIVATE).getBoolean("unlock_theme", false);
    }

}
