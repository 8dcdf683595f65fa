/*
 * Every public method writes one info line under the tag "Analytics": an event word followed by
 * its values, separated by spaces. The two enums name the pages and the error kind that callers
 * pass in. The Context parameters are not read here.
 */
package app.enums;

import android.content.Context;
import android.util.Log;

/**
 * Page and push events of the weather SDK. The analytics service can't be had here, so each event
 * is written to the Android log.
 */
public final class Analytics {
    private static final String TAG = "Analytics";

    public enum AnalyticsPage {
        WEATHER, WEATHER_CARD, WEATHER_ENTER, FLOAT_ICON
    }

    public enum ErrorType {
        REQUEST_FAILED
    }

    /**
     * append(Object) writes a null value as "null", so logPageError(ctx, WEATHER, "timeout") gives
     * "page_error WEATHER timeout", and a null message gives "page_error WEATHER null".
     */
    private static void log(String event, Object... values) {
        StringBuilder text = new StringBuilder(event);
        for (Object value : values) {
            text.append(' ').append(value);
        }
        Log.i(TAG, text.toString());
    }

    public static void onPageStart(Context context, AnalyticsPage page) {
        log("page_start", page);
    }

    public static void onPageEnd(Context context, AnalyticsPage page) {
        log("page_end", page);
    }

    public static void enterPage(Context context, AnalyticsPage page) {
        log("enter", page);
    }

    public static void exitPage(Context context, AnalyticsPage page) {
        log("exit", page);
    }

    public static void logPage(Context context, AnalyticsPage page) {
        log("page", page);
    }

    public static void logEvent(Context context, AnalyticsPage page, Object value) {
        log("event", page, value);
    }

    public static void logPageError(Context context, AnalyticsPage page, String message) {
        log("page_error", page, message);
    }

    /**
     * The source is written as its decimal number, e.g. "page_source FLOAT_ICON 2".
     */
    public static void logPageSource(Context context, AnalyticsPage page, int source) {
        log("page_source", page, source);
    }

    /**
     * Uses the same "push" event word as reportPushWithText, so the two lines differ only by the
     * trailing text.
     */
    public static void reportPush(Context context, String pushType) {
        log("push", pushType);
    }

    public static void reportPushWithText(Context context, String pushType, String text) {
        log("push", pushType, text);
    }

    /**
     * The enum is written by its name, e.g. "error REQUEST_FAILED" followed by the message.
     */
    public static void reportError(Context context, ErrorType type, String message) {
        log("error", type, message);
    }
}
