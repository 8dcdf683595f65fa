/*
 * Finds the name of a running process by scanning the running app processes that ActivityManager
 * reports and matching on pid.
 */
package com.s8.launcher.util;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

public final class OsUtil {

    /** The name of the running process with this pid, or null. */
    public static String getProcessName(Context context, int pid) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
        // A null process list is handled like a list with no matching pid: both end in null.
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                if (process.pid == pid) {
                    return process.processName;
                }
            }
        }
        return null;
    }
}
