package com.pridefen.ads.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * A random token made on the first request and kept for every later one.
 */
public final class DeviceTokenUtils {

    public static synchronized String getDeviceToken(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("ad_device", Context.MODE_PRIVATE);
        String token = prefs.getString("token", null);
        if (token == null) {
            token = UUID.randomUUID().toString();
            prefs.edit().putString("token", token).apply();
        }
        return token;
    }
}
