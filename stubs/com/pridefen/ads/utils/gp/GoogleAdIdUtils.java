/*
 * Stand-in for the advertising id from Google Play services, which can't be had here: no id is
 * known, so the answer is "".
 */
package com.pridefen.ads.utils.gp;

import android.content.Context;

public final class GoogleAdIdUtils {

    public static String getAdId(Context context) {
        return "";
    }
}
