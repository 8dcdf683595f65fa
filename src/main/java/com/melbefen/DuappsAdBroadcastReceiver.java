/*
 * Listens for the ad SDK's install broadcast, marks the theme unlocked in preferences, then
 * announces the unlock with a broadcast whose action is the package name followed by
 * "_action_theme_unlock".
 */
package com.melbefen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class DuappsAdBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if("com.duapps.ad.ACTION_INSTALL".equals(intent.getAction())) {
            ThemeUnlockUtils.unlockTheme(context);
            context.sendBroadcast(new Intent(context.getPackageName() + "_action_theme_unlock"));
        }
    }
}
