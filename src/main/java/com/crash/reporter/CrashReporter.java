package com.crash.reporter;

import android.content.Context;
import android.util.Log;

/**
 * Reports caught exceptions. The crash service can't be had here, so each report is written to
 * the Android log.
 */
public final class CrashReporter {

    public static void report(Context context, Throwable error) {
        Log.e("CrashReporter", "caught", error);
    }
}
