/*
 * Lazily created singleton with two helpers. decrypt runs CryptoUtils.decrypt with AdConfig.KEY.
 * getParams builds a map of device and app identifiers, the OS name and version, and SDK and app
 * versions, using the context from ContextHolder. The instance holds no fields, so getInstance's
 * unsynchronized creation only affects which object callers get back.
 */
package com.pridefen.ads.utils.shell;

import android.content.Context;
import android.os.Build;

import com.pridefen.ads.config.AdConfig;
import com.pridefen.ads.utils.ContextHolder;
import com.pridefen.ads.utils.DeviceInfoUtils;
import com.pridefen.ads.utils.DeviceTokenUtils;
import com.pridefen.ads.utils.crypto.CryptoUtils;
import com.pridefen.ads.utils.gp.GoogleAdIdUtils;

import java.util.HashMap;
import java.util.Map;

public class ShellUtils {

    private ShellUtils() {
    }

    private static ShellUtils instance;

    public static ShellUtils getInstance() {
        if (instance == null) {
            instance = new ShellUtils();
        }
        return instance;
    }

    public String decrypt(String url) {
        // Returned as-is when decryption throws, so callers get an empty string rather than an
        // exception.
        String result = "";
        try {
            result = CryptoUtils.decrypt(url, AdConfig.KEY);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public Map<String, String> getParams() {
        Context context = ContextHolder.getContext();

        // A new map on every call, so callers may change it without affecting later results.
        Map<String, String> map = new HashMap<>();
        map.put("token", DeviceTokenUtils.getDeviceToken(context));
        map.put("gaid", GoogleAdIdUtils.getAdId(context));
        map.put("aid", DeviceInfoUtils.getAndroidId(context));
        map.put("os", "Android");
        map.put("osv", String.valueOf(Build.VERSION.RELEASE));
        map.put("pn", DeviceInfoUtils.getPackageName(context));
        map.put("sv", AdConfig.getSdkVersion());
        // The app's version code, converted to text like every other value in the map.
        map.put("msv", String.valueOf(DeviceInfoUtils.getVersionCode(context)));
        map.put("bast", DeviceInfoUtils.getBastId(context));
        return map;
    }

}
