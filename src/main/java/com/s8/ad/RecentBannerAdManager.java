/*
 * Runs the same request cycle as the drawer manager, with its own id and success-time key.
 * getLoadedAd returns the current com.facebook.ads.ai only in LOADED, and starts a new request
 * when isRefreshDue finds the stored success time stale. In IDLE or FAILED it also requests when
 * nothing has been requested yet. state is static, so the static RecentRefreshHandler can reset a
 * request pending five minutes, and RecentBannerAdListener writes the same field through its
 * owner.
 */
package com.s8.ad;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.lib.ch.ChargingVersionService;
import com.s8.analytics.EventLogger;

public class RecentBannerAdManager {

    public static final String TAG = RecentBannerAdManager.class.getName();

    public static final class RecentAdState {

        public static final int IDLE = 1;

        public static final int LOADED = 2;

        public static final int FAILED = 3;

        public static final int REQUESTING = 4;

        private static final int[] STATES = new int[] { IDLE, LOADED, FAILED,
                REQUESTING };

        protected RecentAdState() {
        }
    }

    private com.facebook.ads.ai loader;
    private static String adPid;
    private static int maxCount = 2;

    /**
     * Static and shared with the static handler; the listener's owner.state writes reach this same
     * field.
     */
    static int state = RecentAdState.IDLE;

    private static RecentBannerAdManager instance;

    private RecentRefreshHandler handler;

    /**
     * A "0" id leaves adPid as it was. adPid is static and starts as null, so a first construction
     * with "0" keeps it null, and requestAd then returns early.
     */
    private RecentBannerAdManager(Context mCtx) {

        mCtx = mCtx.getApplicationContext();

        handler = new RecentRefreshHandler();
        String pid = ChargingVersionService.getDrawerBannerFBPid(mCtx);
        if (!TextUtils.equals(pid, "0")) {
            adPid = pid;
        }
        maxCount = 2;
        // Requests at once when no success time is stored or the stored one is older than the
        // interval.
        if (isRefreshDue(mCtx)) {
            requestAd(mCtx);
        }
    }

    public static RecentBannerAdManager getInstance(Context mCtx) {
        if (instance == null) {
            instance = new RecentBannerAdManager(mCtx.getApplicationContext());
        }
        return instance;
    }

    /** 记录广告拉取成功时间 */
    static void recordSuccessTime(Context mCtx) {
        // Each ad manager stores its time under its own key in this shared file.
        final SharedPreferences sp = mCtx.getSharedPreferences(
                "charging_version_name", Context.MODE_MULTI_PROCESS);
        sp.edit()
                .putLong("pref_fb_ad_recent_banner_suc_time",
                        System.currentTimeMillis()).apply();
    }

    /**
     * Returns early unless isMatchServicePkg passes, the state is IDLE or FAILED, and adPid is
     * non-empty; getLoadedAd resets LOADED to IDLE before it asks for a replacement.
     */
    private void requestAd(Context mCtx) {
        if (!ChargingVersionService.isMatchServicePkg(mCtx)) {
            return;
        }
        if (state == RecentAdState.LOADED
                || state == RecentAdState.REQUESTING || TextUtils.isEmpty(adPid)) {
            return;
        }

        RecentBannerAdListener listener = new RecentBannerAdListener(this, mCtx);

        // Every request overwrites loader with a new object.
        loader = new com.facebook.ads.ai(mCtx, adPid, maxCount);
        loader.a(listener);
        // Set before a(...) is called with b_2.e, so a callback that arrives during that call is
        // not overwritten.
        state = RecentAdState.REQUESTING;
        EventLogger.logEvent(mCtx, "thread_num_at_fb_get_ad_para_drawer_banner",
                "" + Thread.activeCount());
        loader.a(com.facebook.ads.y.b_2.e);
        if (handler != null) {
            // A pending timeout of an earlier request would reset this one.
            handler.removeMessages(RECENT_REFRESH_WHAT);
            Message message = handler.obtainMessage();
            message.what = RECENT_REFRESH_WHAT;
            // 5 * 60 * 1000 = 300000 ms, a five-minute timeout.
            handler.sendMessageDelayed(message, 5 * 60 * 1000);
        }
    }

    /** 判断重复拉取时间是否达到 */
    private static boolean isRefreshDue(Context mCtx) {

        // Only a success writes this key, so after a failure the wait is counted from the last
        // success.
        final SharedPreferences sp = mCtx.getSharedPreferences(
                "charging_version_name", Context.MODE_MULTI_PROCESS);
        long lastTime = sp.getLong("pref_fb_ad_recent_banner_suc_time", -1);
        int recentFBAdIntervalTime = ChargingVersionService
                .getFBAdIntermit(mCtx);
        // The interval is treated as minutes: 10 gives 600000 ms, so a success 11 minutes ago
        // (660000 ms) is due.
        long threshold = recentFBAdIntervalTime * 60 * 1000;
        return (lastTime < 0)
                || (System.currentTimeMillis() - lastTime > threshold);
    }

    /**
     * Returns the loaded object only in LOADED and null otherwise; REQUESTING does nothing.
     */
    public final com.facebook.ads.ai getLoadedAd(Context mCtx) {
        mCtx = mCtx.getApplicationContext();
        switch (state) {
        case RecentAdState.LOADED: {
            // Captured before requestAd overwrites loader, so the caller gets the object that
            // finished loading.
            final com.facebook.ads.ai adNative = loader;
            if (isRefreshDue(mCtx)) {
                // refresh, next time
                state = RecentAdState.IDLE;// 状态初始化
                requestAd(mCtx);
            }
            return adNative;
        }
        case RecentAdState.IDLE:
        case RecentAdState.FAILED: {
            // loader == null means no request has yet passed the checks in requestAd, so the first
            // call requests even within the interval.
            if (isRefreshDue(mCtx) || loader == null) {
                requestAd(mCtx);
            }
        }
            break;
        default:
            break;
        }
        return null;
    }

    /**
     * Static so that the static handler can use it as a case label.
     */
    private static final int RECENT_REFRESH_WHAT = 1001;

    /** Resets a request that has not finished within the timeout. */
    static final class RecentRefreshHandler extends Handler {

        @Override
        public final void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            case RECENT_REFRESH_WHAT:
                // Only a request still pending is reset; a LOADED or FAILED result is kept.
                if (state == RecentAdState.REQUESTING) {
                    state = RecentAdState.IDLE;
                }
                break;
            default:
                break;
            }
        }
    }
}
