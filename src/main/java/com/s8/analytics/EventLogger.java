package com.s8.analytics;

import android.content.Context;
import android.util.Log;

/**
 * The launcher's analytics events. The analytics service can't be had here, so each event is
 * written to the Android log.
 */
public final class EventLogger {

    public static void logEvent(Context context, String event, String value) {
        Log.i("EventLogger", event + " " + value);
    }
}
