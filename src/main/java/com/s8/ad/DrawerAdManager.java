/*
 * Supplies com.facebook.ads.y objects to the app drawer: getSuggestedApps wraps up to two of them
 * in SuggestAppInfo entries, and getDrawerAd returns one. Both go through the shared
 * DrawerAdManager. Its getLoadedAd returns a com.facebook.ads.ai only in LOADED, and both methods
 * fall back to FacebookAdLoader's object when it gives null. Requests are rate-limited by
 * isRefreshDue, which compares the time stored by recordSuccessTime with a configured interval.
 * requestAd marks REQUESTING and registers a DrawerAdListener on the new object, and
 * DrawerRefreshHandler returns a request still pending after five minutes to IDLE.
 */
package com.s8.ad;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.lib.ch.ChargingVersionService;
import com.lib.facebookad.FacebookAdLoader;
import com.s8.analytics.EventLogger;
import com.s8.launcher.AppInfo;
import com.s8.launcher.SuggestAppInfo;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class DrawerAdManager {

    public static final String TAG = DrawerAdManager.class.getName();

    /**
     * Int codes for the state field: requestAd sets REQUESTING, and getLoadedAd and
     * DrawerRefreshHandler set IDLE.
     */
    public static final class DrawerAdState {

        public static final int IDLE = 1;

        public static final int LOADED = 2;

        public static final int FAILED = 3;

        public static final int REQUESTING = 4;

        private static final int[] STATES = new int[] { IDLE, LOADED, FAILED,
                REQUESTING };

        protected DrawerAdState() {
        }
    }

    private com.facebook.ads.ai loader;
    private static String adPid;
    private static int maxCount = 2;

    /**
     * Package-private, so other classes in com.s8.ad can change it.
     */
    int state = DrawerAdState.IDLE;

    private static DrawerAdManager instance;

    private DrawerRefreshHandler handler;

    /**
     * Sets the id through setAdPid and starts a request at once if no success time is stored or
     * the stored one is older than the interval.
     */
    private DrawerAdManager(Context mCtx) {
        handler = new DrawerRefreshHandler();
        setAdPid(ChargingVersionService.getRecentFBPid(mCtx));
        maxCount = 2;
        if (isRefreshDue(mCtx)) {
            requestAd(mCtx);
        }
    }

    /** Returns an empty suggestion list. */
    public static ArrayList<AppInfo> emptyAds() {
        ArrayList<AppInfo> list = new ArrayList<AppInfo>();
        return list;
    }

    /**
     * Gives an empty list in landscape. A suggestion is added only when suggAppInfo.iconBitmap is
     * non-null right after Picasso's into() returns; otherwise that object is skipped.
     */
    public static ArrayList<AppInfo> getSuggestedApps(Context context) {
        ArrayList<AppInfo> list = new ArrayList<AppInfo>();
        int orientation = context.getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) { // landscape,
                                                                  // no ads
            return list;
        }
        final DrawerAdManager adManager = DrawerAdManager
                .getInstance(context);
        // getLoadedAd gives null unless this manager is LOADED, and FacebookAdLoader's object is
        // used in that case.
        com.facebook.ads.ai ldr = adManager.getLoadedAd(context);
        if (ldr == null) {
            ldr = FacebookAdLoader.getInstance(context).getAdsManager();
        }
        if (ldr != null && ldr.b() > 0) {
            // Adds at most two entries: the loop stops at i = 2 or once b() is no longer above i,
            // whichever comes first, and c() is called once per pass.
            for (int i = 0; i < ldr.b() && i < 2; i++) {
                com.facebook.ads.y adNative = ldr
                        .c();
                if (adNative != null) {
                    SuggestAppInfo suggAppInfo = new SuggestAppInfo();
                    Bitmap iconBitmap = null;
                    Picasso.with(context).load(adNative.e().a()).into(suggAppInfo);
                    iconBitmap = suggAppInfo.iconBitmap;
                    if (iconBitmap != null) {
                        // append an suggestion AppInfo
                        suggAppInfo.title = adNative.g();
                        suggAppInfo.infoType = 102;
                        suggAppInfo.mNativeAdWeak = adNative;
                        list.add(suggAppInfo);
                    }
                }
            }
        }
        return list;
    }

    /**
     * "-1" becomes a fixed literal id and "0" leaves the current id unchanged. Any other value,
     * null included, is stored as given; a null id then blocks requestAd, because
     * TextUtils.isEmpty treats null as empty.
     */
    public static void setAdPid(String pid) {
        if (TextUtils.equals(pid, "-1")) {
            adPid = "YOUR_FB_PLACEMENT_ID";
        } else if (!TextUtils.equals(pid, "0")) {
            adPid = pid;
        }
    }

    /**
     * Chooses its source the same way as getSuggestedApps, but returns the first object from c()
     * with no icon check. It returns null in landscape or when no object is available.
     */
    public static com.facebook.ads.y getDrawerAd(
            Context context) {
        int orientation = context.getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) { // landscape,
                                                                  // no ads
            return null;
        }
        final DrawerAdManager adManager = DrawerAdManager
                .getInstance(context);
        com.facebook.ads.ai ldr = adManager.getLoadedAd(context);
        if (ldr == null) {
            ldr = FacebookAdLoader.getInstance(context).getAdsManager();
        }
        if (ldr != null && ldr.b() > 0) {
            com.facebook.ads.y adNative = ldr
                    .c();
            return adNative;
        }
        return null;
    }

    /**
     * Lazily creates the single instance from the application context on the first call; later
     * calls return it unchanged.
     */
    public static DrawerAdManager getInstance(Context mCtx) {
        if (instance == null) {
            instance = new DrawerAdManager(mCtx.getApplicationContext());
        }
        return instance;
    }

    /** 记录广告拉取成功时间 */
    static void recordSuccessTime(Context mCtx) {
        // The key is separate from those of the other managers.
        final SharedPreferences sp = mCtx.getSharedPreferences(
                "charging_version_name", Context.MODE_MULTI_PROCESS);
        // The success time is written only here, so a failed request leaves the previous time in
        // place.
        sp.edit()
                .putLong("pref_fb_ad_recent_suc_time",
                        System.currentTimeMillis()).apply();
    }

    /**
     * Returns early unless isMatchServicePkg passes, the state is IDLE or FAILED, and adPid is
     * non-empty; so getLoadedAd sets IDLE before it asks for a replacement.
     */
    private void requestAd(Context mCtx) {
        if (!ChargingVersionService.isMatchServicePkg(mCtx)) {
            return;
        }
        if (state == DrawerAdState.LOADED
                || state == DrawerAdState.REQUESTING
                || TextUtils.isEmpty(adPid)) {
            return;
        }

        DrawerAdListener listener = new DrawerAdListener(this, mCtx);

        // Every request overwrites loader with a new object built from the current id and
        // maxCount.
        loader = new com.facebook.ads.ai(mCtx, adPid, maxCount);
        loader.a(listener);
        // Set before a(...) is called with b_2.e, so a callback that arrives during that call is
        // not overwritten.
        state = DrawerAdState.REQUESTING;
        EventLogger.logEvent(mCtx, "thread_num_at_fb_get_ad_para_drawer", ""
                + Thread.activeCount());
        loader.a(com.facebook.ads.y.b_2.e);
        if (handler != null) {
            // A pending timeout of an earlier request would reset this one.
            handler.removeMessages(refreshWhat);
            Message message = handler.obtainMessage();
            message.what = refreshWhat;
            // 5 * 60 * 1000 = 300000 ms, a five-minute timeout.
            handler.sendMessageDelayed(message, 5 * 60 * 1000);
        }
    }

    /** 判断重复拉取时间是否达到 */
    private static boolean isRefreshDue(Context mCtx) {

        // Reads the time that recordSuccessTime writes. A failed request writes nothing, so after
        // a failure the next request waits until the interval since the last success has passed.
        final SharedPreferences sp = mCtx.getSharedPreferences(
                "charging_version_name", Context.MODE_MULTI_PROCESS);
        long lastTime = sp.getLong("pref_fb_ad_recent_suc_time", -1);
        int recentFBAdIntervalTime = ChargingVersionService
                .getFBAdIntermit(mCtx);
        // The interval is treated as minutes: 30 gives 1800000 ms, so a success 20 minutes ago
        // (1200000 ms) is not yet due.
        long threshold = recentFBAdIntervalTime * 60 * 1000;
        // -1 means no success has been recorded yet, which counts as due.
        return (lastTime < 0)
                || (System.currentTimeMillis() - lastTime > threshold);
    }

    /**
     * Returns the object only in LOADED and null otherwise. In IDLE or FAILED a request starts
     * only when it is due, and in REQUESTING nothing happens.
     */
    public final com.facebook.ads.ai getLoadedAd(
            Context context) {
        Context mCtx = context.getApplicationContext();
        if (state == DrawerAdState.IDLE
                || state == DrawerAdState.FAILED) {
            if (isRefreshDue(mCtx)) {
                requestAd(mCtx);
            }
        } else if (state == DrawerAdState.LOADED) {
            // Captured before requestAd overwrites loader, so the caller receives the object that
            // finished loading.
            final com.facebook.ads.ai adNative = loader;
            if (isRefreshDue(mCtx)) {
                // refresh, next time
                state = DrawerAdState.IDLE;// 状态初始化
                requestAd(mCtx);
            }
            return adNative;
        }
        return null;
    }

    /**
     * Message code for the timeout; a constant final int, so it can serve as a case label below.
     */
    private final int refreshWhat = 1001;

    /** Resets a request that has not finished within the timeout. */
    final class DrawerRefreshHandler extends Handler {

        @Override
        public final void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            case refreshWhat:
                // Only a request still pending is reset, so a finished request keeps its result.
                if (state == DrawerAdState.REQUESTING) {
                    state = DrawerAdState.IDLE;
                }
                break;
            default:
                break;
            }
        }
    }
}
