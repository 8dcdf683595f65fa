/*
 * Drives the weather screen, the weather card and the entry icon against the local weather server,
 * with the place chosen by writing coordinates to preferences. Before each test the singletons are
 * reset, the location manager is set up and the server starts; afterwards the server stops. The
 * tests check the screen's text, colours and day count per place, the offline fallback to the
 * database copy, nothing loading without coordinates, the tap targets, reloading on a new intent
 * with the extra, each native ad type in its own wrapper view, hiding the float icon while the
 * screen is open, and the card's observer wiring.
 */
package com.calsalin.weather;

import static com.calsalin.weather.WeatherTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calsalin.weather.base.DatabaseHelper;
import com.calsalin.weather.base.WeatherDbQueries;
import com.calsalin.weather.view.MyHorizontalListView;
import com.calsalin.weather.weathercard.WeatherCardView;
import com.calsalin.weather.weathercard.WeatherEnterImageView;
import com.duapps.ad.DuAdChoicesView;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAdView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import weatherserver.WeatherServer;

@RunWith(RobolectricTestRunner.class)
public class WeatherScreenTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private WeatherServer server;

    @Before
    public void setUp() throws Exception {
        WeatherTestSupport.resetSingletons();
        // Must run after resetSingletons, which cleared its instance; the cards and tests reach it
        // through getInstance afterwards.
        com.calsalin.weather.location.LocationManager.init(app);
        server = WeatherTestSupport.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static int forecastDays(Activity activity) {
        MyHorizontalListView list = activity.findViewById(R.id.forecast_list);
        // The list's first child is the row holding one view per forecast day, so its child count
        // is the number of days shown.
        return ((ViewGroup) list.getChildAt(0)).getChildCount();
    }

    /**
     * setup runs create, start and resume, but the weather data arrives later, so it waits until
     * the location text turns visible, the sign the load finished.
     */
    private static DapWeatherActivity loaded(ActivityController<DapWeatherActivity> controller) throws Exception {
        final DapWeatherActivity activity = controller.setup().get();
        await(() -> activity.findViewById(R.id.location_text).getVisibility() == View.VISIBLE);
        return activity;
    }

    /**
     * The background is expected to be a ColorDrawable; any other drawable makes the cast throw.
     */
    private static int background(Activity activity) {
        return ((ColorDrawable) activity.findViewById(R.id.weather_background).getBackground()).getColor();
    }

    @Test
    public void screenShowsEachPlaceOnline() throws Exception {
        WeatherTestSupport.place(WeatherTestSupport.BERLIN_LAT, WeatherTestSupport.BERLIN_LON);
        DapWeatherActivity berlin = loaded(Robolectric.buildActivity(DapWeatherActivity.class));
        assertEquals("Berlin", text(berlin, R.id.location_text));
        assertEquals("19°", text(berlin, R.id.temperature_text));
        assertEquals("10mph", text(berlin, R.id.wind_speed_text));
        assertEquals("NE", text(berlin, R.id.wind_direction_text));
        // The arrow is turned 45 degrees to match the NE direction shown above.
        assertEquals(45f, berlin.findViewById(R.id.wind_arrow_image).getRotation(), 0f);
        assertEquals("62%", text(berlin, R.id.humidity_text));
        assertEquals("Partly sunny", text(berlin, R.id.weather_text));
        assertNotNull(((android.widget.ImageView) berlin.findViewById(R.id.weather_icon)).getDrawable());
        // Berlin's data gives the day background, while London's below gives the night one.
        assertEquals(app.getResources().getColor(R.color.day_background), background(berlin));
        assertEquals(6, forecastDays(berlin));
        // Once data is shown the loading view is gone, unlike the no-coordinates case where it
        // stays visible.
        assertEquals(View.GONE, berlin.findViewById(R.id.loading_view).getVisibility());

        WeatherTestSupport.place(WeatherTestSupport.LONDON_LAT, WeatherTestSupport.LONDON_LON);
        // A new activity is built for the new place; the Berlin one is not reused.
        DapWeatherActivity london = loaded(Robolectric.buildActivity(DapWeatherActivity.class));
        assertEquals("London", text(london, R.id.location_text));
        assertEquals("11°", text(london, R.id.temperature_text));
        assertEquals("15mph", text(london, R.id.wind_speed_text));
        assertEquals(app.getResources().getColor(R.color.night_background), background(london));
        assertEquals(3, forecastDays(london));
    }

    @Test
    public void offlineShowsTheDatabaseCopy() throws Exception {
        WeatherTestSupport.place(WeatherTestSupport.TOKYO_LAT, WeatherTestSupport.TOKYO_LON);
        loaded(Robolectric.buildActivity(DapWeatherActivity.class));
        // The online load must have written the forecast to the database before the network is
        // cut.
        await(() -> WeatherDbQueries.getForecast(app, DatabaseHelper.getInstance(app).getReadableDatabase()) != null);
        server.stop();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Application.CONNECTIVITY_SERVICE);
        // With the server stopped and no active network, the screen treats the device as offline.
        shadowOf(cm).setActiveNetworkInfo(null);

        // No await: offline, the screen fills from the database during setup itself.
        DapWeatherActivity offline = Robolectric.buildActivity(DapWeatherActivity.class).setup().get();
        assertEquals("東京", text(offline, R.id.location_text));
        assertEquals("22°", text(offline, R.id.temperature_text));
        assertEquals("Clear", text(offline, R.id.weather_text));
        assertEquals(3, forecastDays(offline));
    }

    @Test
    public void withoutCoordinatesNothingLoads() throws Exception {
        DapWeatherActivity activity = Robolectric.buildActivity(DapWeatherActivity.class).setup().get();
        // A short sleep and a looper idle give any load a chance to run, so the assertions show it
        // really did not.
        Thread.sleep(300);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.loading_view).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.location_text).getVisibility());
    }

    @Test
    public void tapOpensMobileLinkOrToastsWhenNothingCan() throws Exception {
        WeatherTestSupport.place(WeatherTestSupport.BERLIN_LAT, WeatherTestSupport.BERLIN_LON);
        DapWeatherActivity activity = loaded(Robolectric.buildActivity(DapWeatherActivity.class));
        // Clicking the jump area must start an ACTION_VIEW intent for the place's link.
        activity.findViewById(R.id.jump_layout).performClick();
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://127.0.0.1/weather/178087", browser.getDataString());

        // checkActivities(true) makes a start with no resolving activity fail, so the bottom
        // area's click cannot open anything and must fall back to the error toast.
        shadowOf(app).checkActivities(true);
        activity.findViewById(R.id.bottom_layout).performClick();
        assertEquals(app.getString(R.string.error_jump), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void newIntentWithExtraReloadsWeatherAndAd() throws Exception {
        WeatherTestSupport.place(WeatherTestSupport.BERLIN_LAT, WeatherTestSupport.BERLIN_LON);
        ActivityController<DapWeatherActivity> controller = Robolectric.buildActivity(DapWeatherActivity.class);
        final DapWeatherActivity activity = loaded(controller);
        WeatherTestSupport.place(WeatherTestSupport.LONDON_LAT, WeatherTestSupport.LONDON_LON);
        // A new intent without the extra must not reload: the text stays Berlin although the
        // stored place is now London.
        controller.newIntent(new Intent());
        assertEquals("Berlin", text(activity, R.id.location_text));

        // The extra reloads the ad as well, so one is queued first for that reload.
        com.duapps.ad.DuNativeAd.queue(0, "Ad", "Body", "", "", "Go", 1);
        controller.newIntent(new Intent().putExtra(DapWeatherActivity.extraKey, "1"));
        // The reload is asynchronous, so it waits for London instead of asserting at once.
        await(() -> "London".equals(text(activity, R.id.location_text)));
    }

    @Test
    public void nativeAdFillsTheAdBlockForEachChannelType() throws Exception {
        int pid = 4242;
        // As in each ad case here, the ad is queued under the same pid that is stored for the
        // screen.
        com.calsalin.weather.base.SharedPrefsUtils.setPidResult(app, pid);
        com.duapps.ad.DuNativeAd.queue(pid, "Type 2", "Body 2", "", "", "Install", 2);
        ActivityController<DapWeatherActivity> controller = Robolectric.buildActivity(DapWeatherActivity.class);
        DapWeatherActivity activity = controller.setup().get();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // A type 2 ad shows the ad choices view and the media view and hides the image view; the
        // type 4 ad below shows the reverse and has no ad choices child.
        assertEquals(View.VISIBLE, activity.adLayout.getVisibility());
        assertEquals("Type 2", activity.adTitleText.getText().toString());
        assertEquals("Install", activity.ctaText.getText().toString());
        assertTrue(activity.adChoicesContainer.getChildAt(0) instanceof DuAdChoicesView);
        assertEquals(View.VISIBLE, activity.adMediaView.getVisibility());
        assertEquals(View.GONE, activity.adImageView.getVisibility());

        com.duapps.ad.DuNativeAd.queue(pid, "Type 4", "Body 4", "", "", "Get", 4);
        // Calling load on the screen's nativeAd fetches the next queued ad without recreating the
        // screen.
        activity.nativeAd.load();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // A type 4 ad puts the ad block inside the app install view, which becomes its parent and
        // is itself attached to the layout.
        assertSame(activity.appInstallAdView, activity.adLayout.getParent());
        assertNotNull(activity.appInstallAdView.getParent());
        assertEquals(0, activity.adChoicesContainer.getChildCount());
        assertEquals(View.VISIBLE, activity.adImageView.getVisibility());
        assertEquals(View.GONE, activity.adMediaView.getVisibility());

        com.duapps.ad.DuNativeAd.queue(pid, "Type 4 again", "Body", "", "", "Get", 4);
        activity.nativeAd.load();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // A second ad of the same type reuses the same wrapper and only rebinds the text.
        assertEquals("Type 4 again", activity.adTitleText.getText().toString());
        assertSame(activity.appInstallAdView, activity.adLayout.getParent());

        // an ad click shows the loading dialog on pre-click and dismisses it when finished
        activity.appInstallAdView.performClick();
        // Pre-click and finish both run within this one idle, so only the end state, a dismissed
        // dialog, can be checked.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNotNull(activity.loadingDialog);
        assertFalse(activity.loadingDialog.isShowing());

        // a reload through a new intent brings an ad of another type: its block takes the place
        com.duapps.ad.DuNativeAd.queue(pid, "Type 5", "Body 5", "", "", "Read", 5);
        controller.newIntent(new Intent().putExtra(DapWeatherActivity.extraKey, "1"));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The content ad view takes over as parent and the app install view is detached entirely.
        assertSame(activity.contentAdView, activity.adLayout.getParent());
        assertNotNull(activity.contentAdView.getParent());
        assertNull(activity.appInstallAdView.getParent());
        com.duapps.ad.DuNativeAd.queue(pid, "Type 1", "Body 1", "", "", "Go", 1);
        activity.nativeAd.load();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // A type 1 ad uses neither wrapper: the content view is detached while the ad block stays
        // attached to some other parent.
        assertNull(activity.contentAdView.getParent());
        assertNotNull(activity.adLayout.getParent());
    }

    @Test
    public void contentAdWrapsTheAdBlock() throws Exception {
        com.calsalin.weather.base.SharedPrefsUtils.setPidResult(app, 77);
        com.duapps.ad.DuNativeAd.queue(77, "Type 5", "Body 5", "", "", "Read", 5);
        DapWeatherActivity activity = Robolectric.buildActivity(DapWeatherActivity.class).setup().get();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // When the first ad is a content ad the app install wrapper is never created, so its field
        // stays null.
        assertTrue(activity.adLayout.getParent() instanceof NativeContentAdView);
        assertEquals("Type 5", activity.adTitleText.getText().toString());
        assertNull(activity.appInstallAdView);
    }

    @Test
    public void floatIconSettingIsHiddenWhileOpenAndRestoredAfter() throws Exception {
        org.robolectric.shadows.ShadowSettings.setCanDrawOverlays(true);
        // The setting is turned on first so the check can see the screen switch it off during
        // setup and back on when destroyed.
        com.calsalin.weather.floatdisplay.FloatDisplayController.setFloatSearchWindowIsShow(app, true);
        ActivityController<DapWeatherActivity> controller = Robolectric.buildActivity(DapWeatherActivity.class).setup();
        assertFalse(com.calsalin.weather.floatdisplay.FloatDisplayController.getFloatSearchWindowIsShow(app));
        controller.destroy();
        assertTrue(com.calsalin.weather.floatdisplay.FloatDisplayController.getFloatSearchWindowIsShow(app));
    }

    @Test
    public void cardLoadsReloadsOnLocationChangeAndOpensTheScreen() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        final WeatherCardView card = new WeatherCardView(host);
        host.setContentView(card);
        final TextView city = card.findViewById(R.id.cityName);
        final TextView temperature = card.findViewById(R.id.temperature);
        WeatherTestSupport.place(WeatherTestSupport.BERLIN_LAT, WeatherTestSupport.BERLIN_LON);
        // publishChange notifies the card, which observes the location manager, and the card then
        // loads for the stored place asynchronously.
        com.calsalin.weather.location.LocationManager.getInstance().publishChange(host);
        await(() -> temperature.getText().length() > 0);
        assertEquals("Berlin", city.getText().toString());
        assertEquals("19°", temperature.getText().toString());
        assertEquals("Partly sunny", ((TextView) card.findViewById(R.id.weatherText)).getText().toString());

        // The card's first child is the clickable area that opens the weather screen.
        card.getChildAt(0).performClick();
        assertEquals(DapWeatherActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());

        // a card inflated from a layout observes too; the card taken off the screen no longer does
        final WeatherCardView inflated = new WeatherCardView(host, null);
        host.setContentView(inflated);
        // A count of one shows the swap: had the first card stayed registered, the count would be
        // two.
        assertEquals(1, com.calsalin.weather.location.LocationManager.getInstance().countObservers());
        com.calsalin.weather.location.LocationManager.getInstance().publishChange(host);
        await(() -> "19°".equals(((TextView) inflated.findViewById(R.id.temperature)).getText().toString()));

        server.stop();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Application.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        WeatherCardView offline = new WeatherCardView(host, null);
        // load is called directly on a card that was never attached; offline it fills at once from
        // the database rows the earlier loads wrote.
        offline.load();
        assertEquals("Berlin", ((TextView) offline.findViewById(R.id.cityName)).getText().toString());
        assertEquals("19°", ((TextView) offline.findViewById(R.id.temperature)).getText().toString());
    }

    @Test
    public void entryIconOpensTheScreen() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        WeatherEnterImageView entry = new WeatherEnterImageView(host);
        // The entry icon needs no data: it has a background from construction, and a click starts
        // the screen.
        assertNotNull(entry.getBackground());
        entry.performClick();
        assertEquals(DapWeatherActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }
}
