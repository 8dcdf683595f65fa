/*
 * AsyncTask base whose executeSerial runs tasks on one lazily created single-thread executor
 * shared by all subclasses, so tasks run in submission order.
 */
package com.calsalin.weather.location;

import android.os.AsyncTask;
import android.os.Build;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class SerialAsyncTask extends AsyncTask {
    private static ExecutorService executor;

    // Runs tasks one after another on a shared single-thread executor where supported
    public final void executeSerial(Object...params) {
        try {
            if (executor==null) {
                executor = Executors.newSingleThreadExecutor();
            }
            // executeOnExecutor needs Honeycomb or later, so older devices fall back to execute.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                super.execute(params);
            } else {
                super.executeOnExecutor(executor, params);
            }
        } catch (Exception e) {e.printStackTrace();}
    }

}
