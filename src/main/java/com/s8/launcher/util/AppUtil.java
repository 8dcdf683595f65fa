package com.s8.launcher.util;

import android.content.Context;

/**
 * The purchase state that the store stored; it defaults to unpaid.
 */
public final class AppUtil {

    public static boolean isPrimeUser(Context context) {
        return context.getSharedPreferences("launcher_purchase", Context.MODE_PRIVATE).getBoolean("prime_user", false);
    }
}
