package com.s8.ad;

import android.content.Context;

/**
 * Ad settings of the launcher.
 */
public final class AdPrefs {

    /** The network that serves the launcher's ads. */
    public static String getAdSource(Context context) {
        return context.getSharedPreferences("charging_version_name", Context.MODE_MULTI_PROCESS).getString("ad_source", "fb");
    }
}
