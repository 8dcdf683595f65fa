/* Stand-in for the DU ad network's set-up (an ad service that can't be had here). */
package com.duapps.ad.base;

import android.content.Context;

public class DuAdNetwork {

    /** There is no network to set up. */
    public static void init(Context context, String json) {
    }
}
