package com.pridefen.ads.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;

/**
 * Device and app facts for the ad request.
 */
public final class DeviceInfoUtils {

    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    /** The app's version code, or 0 when the package can't be read. */
    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /** The id of the base station (cell) the device is on, or "" when unknown or not allowed. */
    public static String getBastId(Context context) {
        try {
            TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            Object cell = telephony == null ? null : telephony.getCellLocation();
            return cell instanceof GsmCellLocation ? String.valueOf(((GsmCellLocation) cell).getCid()) : "";
        } catch (SecurityException e) {
            return "";
        }
    }
}
