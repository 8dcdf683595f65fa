/*
 * Covers the launcher's ad managers and its picks list under Robolectric. The managers are
 * singletons that read placement ids and timing from the "charging_version_name" prefs and write
 * their success times back there. They request fills when created or when getLoadedAd finds
 * nothing usable; most report an IDLE, REQUESTING, LOADED or FAILED state. setUp wipes their
 * static instances so each test starts with a fresh request. The picks tests feed offers through
 * the "mobi_offer" prefs and a fake installed package, queue Batmobi and Facebook fills, and read
 * rows from the adapter of PicksShowAllFragment.
 */
package com.s8.ad;

import static com.calsalin.weather.WeatherTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.batmobi.Ad;
import com.batmobi.BatNativeAd;
import com.calsalin.weather.base.SharedPrefsUtils;
import com.charging.model.PickItem;
import com.duapps.ad.DuNativeAd;
import com.launcher.gsl.R;
import com.s8.launcher.AppInfo;
import com.s8.launcher.Launcher;
import com.s8.launcher.SuggestAppInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class LauncherAdsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private SharedPreferences settings;

    @Before
    public void setUp() throws Exception {
        com.calsalin.weather.WeatherTestSupport.resetSingletons();
        for (Class<?> type : new Class<?>[]{DrawerAdManager.class, ChargingPopAdManager.class,
                RecentBannerAdManager.class, BannerAdManager.class, com.lib.facebookad.FacebookAdLoader.class}) {
            // Each manager keeps its singleton in a static field named instance; clearing it by
            // reflection forces getInstance to build a new one that reads this test's prefs.
            Field field = type.getDeclaredField("instance");
            field.setAccessible(true);
            field.set(null, null);
        }
        // This state is static on the class, so clearing the instance leaves it alone and it is
        // reset here.
        RecentBannerAdManager.state = RecentBannerAdManager.RecentAdState.IDLE;
        settings = app.getSharedPreferences("charging_version_name", 4);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String icon(String name) throws Exception {
        File file = new File(app.getCacheDir(), name + ".png");
        Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return "file://" + file.getAbsolutePath();
    }

    @Test
    public void drawerSuggestsTwoQueuedAds() throws Exception {
        settings.edit().putString("recent_fb_pid", "555").apply();
        com.facebook.ads.ai.queue("555", new com.facebook.ads.y("First", "", icon("first"), "Get"),
                new com.facebook.ads.y("Second", "", icon("second"), "Get"));
        final List<AppInfo> suggestions = new ArrayList<>();
        // Polls because the fill arrives asynchronously; the list is rebuilt on each try, so only
        // the latest result counts.
        await(() -> {
            suggestions.clear();
            suggestions.addAll(DrawerAdManager.getSuggestedApps(app));
            return suggestions.size() == 2;
        });
        SuggestAppInfo first = (SuggestAppInfo) suggestions.get(0);
        assertEquals(102, first.infoType);
        assertNotNull(first.iconBitmap);
        assertEquals(first.title, first.mNativeAdWeak.g());
        assertEquals(2, suggestions.stream().map(s -> s.title.toString()).distinct().count());
        assertNotNull(DrawerAdManager.getDrawerAd(app));
        // A successful fill stores its time in the prefs, which is read back here.
        assertTrue(settings.getLong("pref_fb_ad_recent_suc_time", -1) > 0);
    }

    @Test
    public void drawerWithoutFillSuggestsNothing() {
        settings.edit().putString("recent_fb_pid", "556").apply();
        // No fill is queued for 556, so once the looper runs, the request ends FAILED and the
        // drawer offers nothing.
        DrawerAdManager.getInstance(app);
        idle();
        assertEquals(DrawerAdManager.DrawerAdState.FAILED, DrawerAdManager.getInstance(app).state);
        assertTrue(DrawerAdManager.getSuggestedApps(app).isEmpty());
        assertNull(DrawerAdManager.getDrawerAd(app));
    }

    @Test
    @Config(qualifiers = "land")
    public void noDrawerAdsInLandscape() {
        settings.edit().putString("recent_fb_pid", "557").apply();
        com.facebook.ads.ai.queue("557", new com.facebook.ads.y("Ad", "", "", "Get"));
        // With the landscape qualifier, the drawer gives no suggestions and no ad even though a
        // fill is queued.
        assertTrue(DrawerAdManager.getSuggestedApps(app).isEmpty());
        assertNull(DrawerAdManager.getDrawerAd(app));
    }

    @Test
    public void chargingAdIsHeldAndRefreshedByTheInterval() {
        // fb_ad_intermit sets the refresh interval that the staleness check further down relies
        // on.
        settings.edit().putString("charging_pop_fb_pid", "777").putInt("fb_ad_intermit", 10).apply();
        com.facebook.ads.ai.queue("777", new com.facebook.ads.y("Pop", "", "", "Get"));
        ChargingPopAdManager manager = ChargingPopAdManager.getInstance(app);
        // The first call starts the request and has nothing to return yet.
        assertNull(manager.getLoadedAd(app));
        idle();
        com.facebook.ads.ai held = manager.getLoadedAd(app);
        assertEquals("Pop", held.c().g());
        // Later calls hand back the same held object instead of loading again.
        assertSame(held, manager.getLoadedAd(app));
        assertEquals(ChargingPopAdManager.PopAdState.LOADED, manager.state);

        // 11 minutes ago is past the interval of 10, so the next call returns the held ad and also
        // starts a new request. The queue is empty, so that request then fails.
        settings.edit().putLong("pref_fb_ad_charigng_popup_suc_time", System.currentTimeMillis() - 11 * 60 * 1000).apply();
        assertSame(held, manager.getLoadedAd(app));
        assertEquals(ChargingPopAdManager.PopAdState.REQUESTING, manager.state);
        idle();
        assertEquals(ChargingPopAdManager.PopAdState.FAILED, manager.state);
    }

    @Test
    public void placementIdsMinusOneAndZeroStopRequests() {
        // With placement id "0", getLoadedAd makes no request and the state stays IDLE.
        settings.edit().putString("charging_pop_fb_pid", "0").apply();
        ChargingPopAdManager pop = ChargingPopAdManager.getInstance(app);
        pop.getLoadedAd(app);
        assertEquals(ChargingPopAdManager.PopAdState.IDLE, pop.state);

        DrawerAdManager.setAdPid("-1");
        settings.edit().putString("recent_fb_pid", "-1").apply();
        DrawerAdManager.getInstance(app);
        assertEquals(DrawerAdManager.DrawerAdState.REQUESTING, DrawerAdManager.getInstance(app).state);
    }

    @Test
    public void recentBannerLoadsAndHoldsItsAd() {
        // The recent banner takes its placement id from drawer_banner_fb_pid.
        settings.edit().putString("drawer_banner_fb_pid", "888").apply();
        com.facebook.ads.ai.queue("888", new com.facebook.ads.y("Banner", "", "", "Get"));
        RecentBannerAdManager manager = RecentBannerAdManager.getInstance(app);
        idle();
        assertEquals("Banner", manager.getLoadedAd(app).c().g());
    }

    @Test
    public void duBannerStateFollowsTheLoad() {
        BannerAdManager banner = BannerAdManager.getInstance(app);
        assertNull(banner.getLoadedAd());
        idle();
        // With nothing queued for the Du banner, the first load leaves state 2.
        assertEquals(2, banner.state);
        DuNativeAd.queue(BannerAdManager.PID, "Banner", "", "", "", "Go", 1);
        banner.getLoadedAd();
        idle();
        // After a fill is queued and getLoadedAd asks again, the state reaches 3 and the success
        // time is stored.
        assertEquals(3, banner.state);
        assertNotNull(banner.getLoadedAd());
        assertTrue(settings.getLong("pref_du_banner_suc_time", -1) > 0);
    }

    private PicksShowAllFragment picks() {
        // A bare FragmentActivity whose only content is the container the fragment is added to;
        // commitNow attaches the fragment synchronously, before the idle.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FrameLayout container = new FrameLayout(host);
        container.setId(R.id.picks_container);
        host.setContentView(container);
        PicksShowAllFragment fragment = new PicksShowAllFragment();
        host.getSupportFragmentManager().beginTransaction().add(R.id.picks_container, fragment).commitNow();
        idle();
        return fragment;
    }

    private void offersWithOneInstalled() {
        // Stores two offers in the JSON, one of them for a package that is made to look installed
        // below.
        app.getSharedPreferences("mobi_offer", 0).edit().putString("offer_data",
                "[{\"pkg\":\"com.installed.app\",\"title\":\"Installed\"},"
                        + "{\"pkg\":\"com.new.app\",\"title\":\"New app\",\"desc\":\"Try it\",\"icon\":\"\"}]").apply();
        ResolveInfo installed = new ResolveInfo();
        installed.activityInfo = new ActivityInfo();
        installed.activityInfo.packageName = "com.installed.app";
        installed.activityInfo.name = "com.installed.app.Main";
        // Registering a launcher activity for com.installed.app makes that package show up in
        // MAIN/LAUNCHER queries.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), installed);
    }

    @Test
    public void picksListOffersWithoutInstalledAppsAndOpensTheStore() throws Exception {
        offersWithOneInstalled();
        PicksShowAllFragment fragment = picks();
        // The offer for the installed package is dropped, which leaves one row.
        assertEquals(1, fragment.adapter.getCount());
        View row = fragment.adapter.getView(0, null, new FrameLayout(app));
        assertEquals("New app", ((TextView) row.findViewById(R.id.titleId)).getText().toString());
        assertEquals("Try it", ((TextView) row.findViewById(R.id.summaryId)).getText().toString());
        row.performClick();
        // Clicking a row opens the store page for its package through a market: URI.
        assertEquals("market://details?id=com.new.app", shadowOf(app).getNextStartedActivity().getDataString());
    }

    @Test
    public void launcherPicksShowFacebookRowsAfterTheBatmobiRow() {
        settings.edit().putString("recent_fb_pid", "559").apply();
        com.facebook.ads.ai.queue("559", new com.facebook.ads.y("Native one", "", "", "Open"),
                new com.facebook.ads.y("Native two", "", "", "Open"));
        // The Batmobi fill is keyed by "picks_" plus the picks ad type.
        BatNativeAd.queue("picks_" + com.charging.model.PickAdMerger.PICKS_AD_TYPE, new Ad("com.bat.game", "Bat game", "Play", ""));
        com.calsalin.weather.location.LocationManager.init(app); // as the app's start did
        Launcher launcher = Robolectric.buildActivity(Launcher.class).setup().get();
        // Runs main-looper tasks due within 300 ms, so delayed ad loads finish before the adapter
        // is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        PicksShowAllFragment fragment = (PicksShowAllFragment) launcher.getSupportFragmentManager()
                .findFragmentById(R.id.picks_container);
        // One Batmobi row comes first, followed by the two Facebook fills in queue order.
        assertEquals(3, fragment.adapter.getCount());
        assertEquals("com.bat.game", ((PickItem) fragment.adapter.getItem(0)).packageName);
        for (int i = 1; i <= 2; i++) {
            final String title = i == 1 ? "Native one" : "Native two";
            View row = fragment.adapter.getView(i, null, new FrameLayout(app));
            // Ad rows hide the normal pick layout and show the native ad's title instead.
            assertEquals(View.GONE, row.findViewById(R.id.pick_item).getVisibility());
            assertEquals(title, ((TextView) row.findViewById(com.example.charginscreen.R.id.adTitle)).getText().toString());
            row.performClick();
            // Each click is logged under the EventLogger tag with the ad's title, which ShadowLog
            // captures.
            assertTrue(ShadowLog.getLogsForTag("EventLogger").stream()
                    .anyMatch(log -> log.msg.equals("picks_fb_ad_click " + title)));
        }
    }

    @Test
    public void batmobiItemsComeFirst() {
        offersWithOneInstalled();
        BatNativeAd.queue("picks_" + com.charging.model.PickAdMerger.PICKS_AD_TYPE,
                new Ad("com.bat.game", "Bat game", "Play", ""), new Ad("com.installed.app", "Again", "", ""));
        PicksShowAllFragment fragment = picks();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        // The Batmobi ad for the installed package is dropped, like the offer for it, leaving the
        // Batmobi game ahead of the remaining offer.
        assertEquals(2, fragment.adapter.getCount());
        assertEquals("com.bat.game", ((PickItem) fragment.adapter.getItem(0)).packageName);
        assertEquals("com.new.app", ((PickItem) fragment.adapter.getItem(1)).packageName);
    }

    @Test
    public void weatherIsSetUpForEveryUser() {
        // Marks the user as prime; the assertions show that the weather settings are applied
        // anyway.
        app.getSharedPreferences("launcher_purchase", 0).edit().putBoolean("prime_user", true).apply();
        WeatherAdsInitializer.init(app);
        assertEquals(151770, SharedPrefsUtils.getPidResult(app));
        assertEquals(1, SharedPrefsUtils.getNotificationStyle(app));
        assertTrue(SharedPrefsUtils.isNotificationAutoCancel(app));
    }
}
