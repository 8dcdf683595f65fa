/*
 * Keeps one shared charging-popup request and its state, and reuses a loaded com.facebook.ads.ai
 * until the refresh interval has passed. getLoadedAd is the entry point: in IDLE or FAILED it
 * calls requestAd, and in LOADED it returns the current loader and may start a replacement.
 * requestAd sets REQUESTING. ChargingPopAdListener later sets LOADED or FAILED and writes the
 * success time that getLoadedAd reads back. PopRefreshHandler returns a request still pending
 * after five minutes to IDLE so that it can be retried.
 */
package com.s8.ad;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.lib.ch.ChargingVersionService;
import com.s8.analytics.EventLogger;

public class ChargingPopAdManager {

    public static final String TAG = ChargingPopAdManager.class.getName();

    /**
     * Int codes for the state field: requestAd moves it from IDLE or FAILED to REQUESTING, and the
     * listener, the timeout handler or getLoadedAd move it on from there.
     */
    public static final class PopAdState {

        public static final int IDLE = 1;

        public static final int LOADED = 2;

        public static final int FAILED = 3;

        public static final int REQUESTING = 4;

        private static final int[] STATES = new int[] { IDLE, LOADED, FAILED,
                REQUESTING };

        protected PopAdState() {
        }
    }

    private com.facebook.ads.ai loader;
    private static String adPid;
    private static int maxCount = 2;

    /**
     * Package-private so that ChargingPopAdListener can write it from its callbacks.
     */
    int state = PopAdState.IDLE;

    private static ChargingPopAdManager instance;

    private PopRefreshHandler handler;

    /**
     * An id of "-1" or "0" is stored as empty, and requestAd never starts a request while adPid is
     * empty. Unlike the drawer and banner managers, this constructor requests nothing; the first
     * getLoadedAd call does that.
     */
    private ChargingPopAdManager(Context mCtx) {
        // The no-argument Handler constructor binds to the Looper of the thread that first calls
        // getInstance, and timeout messages are handled on that thread.
        handler = new PopRefreshHandler();
        String pid = ChargingVersionService.getChargingPopFBPid(mCtx);
        if (TextUtils.equals(pid, "-1") || TextUtils.equals(pid, "0")) {
            adPid = "";
        } else {
            adPid = pid;
        }

        maxCount = 2;
    }

    /**
     * Lazily creates the single instance on the first call; later calls return it whatever context
     * they pass.
     */
    public static ChargingPopAdManager getInstance(Context mCtx) {
        if (instance == null) {
            instance = new ChargingPopAdManager(mCtx.getApplicationContext());
        }
        return instance;
    }

    /** 记录广告拉取成功时间 */
    static void recordSuccessTime(Context mCtx) {
        // The key is separate from those of the other managers.
        final SharedPreferences sp = mCtx.getSharedPreferences(
                "charging_version_name", Context.MODE_MULTI_PROCESS);
        // apply() writes in the background; getLoadedAd reads this key to decide whether a loaded
        // ad is stale.
        sp.edit()
                .putLong("pref_fb_ad_charigng_popup_suc_time",
                        System.currentTimeMillis()).apply();
    }

    /**
     * Returns early unless isMatchServicePkg passes, the state is IDLE or FAILED, and an id is
     * set; so a LOADED ad is only replaced after getLoadedAd first resets the state to IDLE.
     */
    private void requestAd(Context mCtx) {
        if (!ChargingVersionService.isMatchServicePkg(mCtx)) {
            return;
        }
        if (state == PopAdState.LOADED
                || state == PopAdState.REQUESTING || TextUtils.isEmpty(adPid)) {
            return;
        }

        ChargingPopAdListener listener = new ChargingPopAdListener(this, mCtx);

        // Every request builds a new object and overwrites loader, so this manager no longer
        // refers to the previous one.
        loader = new com.facebook.ads.ai(mCtx, adPid, maxCount);
        loader.a(listener);
        // Set before a(...) is called with b_2.e, so a listener callback that arrives during that
        // call is not overwritten afterwards.
        state = PopAdState.REQUESTING;
        EventLogger.logEvent(mCtx, "thread_num_at_fb_get_ad_para_charging", ""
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

    /**
     * Picks the analytics value logged when getLoadedAd finds nothing loaded: the first such call
     * logs no_cache_because_not_req, and later ones log no_cache_already_req.
     */
    private boolean firstRequest = true;

    /**
     * Returns the loaded object only in LOADED; in IDLE, FAILED or REQUESTING it returns null. Any
     * exception inside is swallowed and also gives null.
     */
    public final com.facebook.ads.ai getLoadedAd(Context context) {
        try {
            Context mCtx = context.getApplicationContext();
            if (state == PopAdState.IDLE
                    || state == PopAdState.FAILED) {
                requestAd(mCtx);

                if (firstRequest) {
                    EventLogger
                            .logEvent(mCtx,
                                    "new_pop_fb_show_enterpid_cache_para",
                                    "no_cache_because_not_req");
                    firstRequest = false;
                } else {
                    EventLogger.logEvent(mCtx,
                            "new_pop_fb_show_enterpid_cache_para",
                            "no_cache_already_req");
                }
            } else if (state == PopAdState.LOADED) {
                // Captured before requestAd can replace loader, so the caller still gets the
                // object that finished loading.
                final com.facebook.ads.ai adNative = loader;

                final SharedPreferences sp = mCtx.getSharedPreferences(
                        "charging_version_name", Context.MODE_MULTI_PROCESS);
                long lastTime = sp.getLong(
                        "pref_fb_ad_charigng_popup_suc_time", -1);
                int recentFBAdIntervalTime = ChargingVersionService
                        .getFBAdIntermit(mCtx);
                // The interval is treated as minutes: 30 gives 30 * 60 * 1000 = 1800000 ms.
                long threshold = recentFBAdIntervalTime * 60 * 1000;

                // A missing time (default -1) counts as stale. Example: with a 30-minute interval
                // and a success 31 minutes ago, 1860000 > 1800000, so refresh is true.
                boolean refresh = (lastTime < 0)
                        || (System.currentTimeMillis() - lastTime > threshold);
                if (refresh) {
                    // refresh, next time
                    state = PopAdState.IDLE;// 状态初始化
                    // requestAd skips the LOADED state, which is why the state is first set to
                    // IDLE; the old ad is still returned below.
                    requestAd(mCtx);
                }
                return adNative;

            }
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Message code for the timeout. As a final int with a constant initializer, it can serve as a
     * case label in the handler.
     */
    private final int refreshWhat = 1001;

    /** Resets a request that has not finished within the timeout. */
    final class PopRefreshHandler extends Handler {

        @Override
        public final void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            case refreshWhat:
                // Only a request that is still pending is reset; if the listener already set
                // LOADED or FAILED, that state is kept.
                if (state == PopAdState.REQUESTING) {
                    state = PopAdState.IDLE;
                }
                break;
            default:
                break;
            }
        }
    }
}
