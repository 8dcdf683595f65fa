package com.pridefen.ads.utils;

import android.content.Context;

/**
 * The application context, handed over by the app's start.
 */
public final class ContextHolder {
    private static Context context;

    public static Context getContext() {
        return context;
    }

    public static void setContext(Context context) {
        ContextHolder.context = context.getApplicationContext();
    }
}
