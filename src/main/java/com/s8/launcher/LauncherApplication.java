package com.s8.launcher;

import android.app.Application;
import android.content.Context;

import com.melbefen.ThemeUnlockUtils;
import com.pridefen.ads.utils.ContextHolder;
import com.s8.ad.WeatherAdsInitializer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * The launcher's application: sets up weather, its ads and the theme unlock ad.
 */
public class LauncherApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        ContextHolder.setContext(this);
        WeatherAdsInitializer.init(this);
        ThemeUnlockUtils.initAds(this);
    }

    /** The text of the named asset, or "" when it can't be read. */
    public static String getConfigJSON(Context context, String name) {
        try {
            InputStream in = context.getAssets().open(name);
            try {
                ByteArrayOutputStream text = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    text.write(buffer, 0, n);
                }
                return text.toString("UTF-8");
            } finally {
                in.close();
            }
        } catch (IOException e) {
            return "";
        }
    }
}
