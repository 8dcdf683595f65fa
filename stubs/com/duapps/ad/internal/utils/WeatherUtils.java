/*
 * Stand-in for the DU ad network's location strategy (an ad service that can't be had here): it
 * knows no location.
 */
package com.duapps.ad.internal.utils;

import android.content.Context;

public class WeatherUtils {
    public static String getLocation(Context context) {
        return null;
    }
}
