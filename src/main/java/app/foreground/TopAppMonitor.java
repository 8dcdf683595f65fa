/*
 * The monitor is one shared instance that posts itself as a Runnable on a main-looper Handler.
 * When the listener count reaches one, it clears the last seen packages and posts a run. Each run
 * asks ActivityManager for the foreground process's packages and notifies a copy of the listeners
 * when those packages differ from the last ones reported. It then reposts itself 1000 ms later
 * while any listener remains, and removing the last listener cancels the pending run.
 */
package app.foreground;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * While it has listeners, checks the foreground app every second on the main looper and tells
 * them when it changes.
 */
public final class TopAppMonitor implements Runnable {
    /**
     * Built from the application context, so the static instance keeps no Activity alive.
     */
    private static TopAppMonitor instance;
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<TopAppListener> listeners = new ArrayList<>();
    /**
     * Null means nothing has been reported yet, so the first foreground found after a start always
     * reaches the listeners.
     */
    private String[] lastPackages;

    public interface TopAppListener {
        void onTopPackagesChanged(String[] packages);
    }

    private TopAppMonitor(Context context) {
        this.context = context;
    }

    public static synchronized TopAppMonitor getInstance(Context context) {
        if (instance == null) {
            instance = new TopAppMonitor(context.getApplicationContext());
        }
        return instance;
    }

    public void addListener(TopAppListener listener) {
        // The same listener is never added twice.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
        // Clearing lastPackages here makes the first run report the current foreground, even if it
        // matches what was seen before the last stop.
        if (listeners.size() == 1) {
            lastPackages = null;
            handler.post(this);
        }
    }

    public void removeListener(TopAppListener listener) {
        listeners.remove(listener);
        if (listeners.isEmpty()) {
            // Drops the pending run. run also checks for listeners before reposting.
            handler.removeCallbacks(this);
        }
    }

    @Override
    public void run() {
        String[] packages = topPackages();
        // Arrays.equals compares contents, so a new array with the same packages is not reported.
        // When no foreground process is found, the result is null, which leaves lastPackages alone
        // and notifies no one.
        if (packages != null && !Arrays.equals(packages, lastPackages)) {
            lastPackages = packages;
            // Iterates over a copy so a listener can add or remove listeners inside its callback
            // without a ConcurrentModificationException.
            for (TopAppListener listener : new ArrayList<>(listeners)) {
                listener.onTopPackagesChanged(packages);
            }
        }
        // The one-second loop ends by itself once the list is empty.
        if (!listeners.isEmpty()) {
            handler.postDelayed(this, 1000);
        }
    }

    /** The packages of the foreground process, or null when none is known. */
    private String[] topPackages() {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                // The first process in the returned order that is foreground and has at least one
                // package wins.
                if (process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                        && process.pkgList != null && process.pkgList.length > 0) {
                    return process.pkgList;
                }
            }
        }
        return null;
    }
}
