package com.lib.ch;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The launcher's ad settings, read from the "charging_version_name" preferences that the ad
 * managers share (mode 4, MODE_MULTI_PROCESS). A placement id of "-1" means none is configured.
 */
public final class ChargingVersionService {

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("charging_version_name", Context.MODE_MULTI_PROCESS);
    }

    public static String getChargingPopFBPid(Context context) {
        return prefs(context).getString("charging_pop_fb_pid", "-1");
    }

    public static String getDrawerBannerFBPid(Context context) {
        return prefs(context).getString("drawer_banner_fb_pid", "-1");
    }

    public static String getRecentFBPid(Context context) {
        return prefs(context).getString("recent_fb_pid", "-1");
    }

    /** Minutes between two loads of the same ad. */
    public static int getFBAdIntermit(Context context) {
        return prefs(context).getInt("fb_ad_intermit", 30);
    }

    /** Whether the ad service is configured for this package. */
    public static boolean isMatchServicePkg(Context context) {
        return context.getPackageName().equals(prefs(context).getString("service_pkg", context.getPackageName()));
    }

    public static boolean isOtherAllowKKAd(Context context) {
        return prefs(context).getBoolean("other_allow_kk_ad", true);
    }

    public static boolean isUseBatSDK(Context context) {
        return prefs(context).getBoolean("use_bat_sdk", true);
    }
}
