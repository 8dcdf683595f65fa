/*
 * Drives the weather notification end to end under Robolectric. Each test resets singletons,
 * points the location at a fixture city and asks WeatherNotifier or DapWeatherMsgService to post,
 * then reads notification 100 back from the shadow NotificationManager. The listener installed in
 * setUp records each onShow and onClick as "show<type>" or "click<type>" in events, so the order
 * of posts can be checked as one string. The push types used here are "1" for today, "2" for a
 * temperature change and "3" for tomorrow, matching the day labels and pref flags the tests
 * assert. A local WeatherServer is started before each test and stopped after it.
 */
package com.calsalin.weather.notification;

import static com.calsalin.weather.WeatherTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.calsalin.weather.DapWeatherActivity;
import com.calsalin.weather.R;
import com.calsalin.weather.WeatherTestSupport;
import com.calsalin.weather.base.SharedPrefsUtils;
import com.calsalin.weather.bean.forecasts.Forecast;
import com.calsalin.weather.bean.forecasts.ForecastsDailyForecasts;
import com.calsalin.weather.reciver.DapWeatherBroadcastReceiver;
import com.calsalin.weather.service.DapWeatherMsgService;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import weatherserver.WeatherServer;

@RunWith(RobolectricTestRunner.class)
public class WeatherNotificationTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private NotificationManager nm;
    private WeatherServer server;
    /**
     * Filled by the listener from setUp in call order; tests compare its toString, e.g. "[show1,
     * show3]".
     */
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // Cleared first so that getInstance below builds fresh objects that take the style and
        // listener set next, instead of keeping state from an earlier test.
        WeatherTestSupport.resetSingletons();
        nm = (NotificationManager) app.getSystemService(Application.NOTIFICATION_SERVICE);
        DapWeatherNotification settings = DapWeatherNotification.getInstance(app);
        // Style 1 holds for every test unless one changes it, as the drop case does with style 0.
        settings.setNotificationStyle(1);
        settings.setNotificationClickListener(new DapWeatherNotification.WeatherNotificationListener() {
            @Override
            public void onShow(int type) {
                events.add("show" + type);
            }

            @Override
            public void onClick(int type) {
                events.add("click" + type);
            }
        });
        // tearDown stops it, so the next test can start its own.
        server = WeatherTestSupport.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Posts one notification of the given push type and inflates its RemoteViews so the texts can
     * be read; the refresh finishes asynchronously, hence the await on id 100.
     */
    private View posted(String pushType) throws Exception {
        // Clears any earlier post so the await below can't succeed on the previous notification.
        nm.cancelAll();
        WeatherNotifier.getInstance(app).refresh(pushType);
        await(() -> shadowOf(nm).getNotification(100) != null);
        Notification n = shadowOf(nm).getNotification(100);
        // Applies the content RemoteViews into a throwaway parent, which yields real TextViews for
        // text() to read.
        return n.contentView.apply(app, new FrameLayout(app));
    }

    private static String text(View view, int id) {
        // Casts whatever view the id finds; an id absent from the layout ends in a
        // NullPointerException.
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void todayAndTomorrowAreMarkedAndBroadcast() throws Exception {
        WeatherTestSupport.place(WeatherTestSupport.BERLIN_LAT, WeatherTestSupport.BERLIN_LON);
        View today = posted("1");
        assertEquals("Berlin", text(today, R.id.location_name));
        assertEquals("Partly sunny", text(today, R.id.weather_text));
        assertEquals(app.getString(R.string.today), text(today, R.id.day_label));
        assertEquals("20°/10°", text(today, R.id.temperature_range));
        assertEquals("7.9mm", text(today, R.id.rainfall));
        assertEquals("10mph", text(today, R.id.wind_speed));
        // Posting today's weather sets the today flag to "1", the flag the scheduler tests wait
        // on.
        assertEquals("1", SharedPrefsUtils.getPushToday(app));
        // Takes the last broadcast sent, the one this post issued. The receiver cancels its
        // notification when such a broadcast names another package, as the tap test shows.
        Intent broadcast = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
        assertEquals("com.calsalin.weather.broadcast", broadcast.getAction());
        assertEquals(app.getPackageName(), broadcast.getStringExtra("notification_pkg"));
        assertEquals("1", broadcast.getStringExtra(DapWeatherActivity.extraKey));

        // Tomorrow reuses the layout with its own label and the 25°/12° range, and it sets the
        // next-day flag instead of today's.
        View tomorrow = posted("3");
        assertEquals(app.getString(R.string.tomorrow), text(tomorrow, R.id.day_label));
        assertEquals("25°/12°", text(tomorrow, R.id.temperature_range));
        assertEquals("1", SharedPrefsUtils.getPushNextDay(app));
        // Both shows were recorded in post order, and no click happened.
        assertEquals("[show1, show3]", events.toString());
    }

    @Test
    public void temperatureChangePostsRiseDropOrNothing() throws Exception {
        WeatherTestSupport.place(WeatherTestSupport.BERLIN_LAT, WeatherTestSupport.BERLIN_LON);
        // Berlin's top temperature goes from 20 today to 25 tomorrow, so type 2 posts a rise of
        // 5.0.
        View rise = posted("2");
        assertEquals(String.format(app.getString(R.string.temp_rise_format), 5.0), text(rise, R.id.temp_change_text));
        assertEquals("5°", text(rise, R.id.temp_change_degrees));

        // Style 0 combined with London gives the drop layout, in which the change panel shows and
        // the weather panel is hidden.
        SharedPrefsUtils.setNotificationStyle(app, 0);
        WeatherTestSupport.place(WeatherTestSupport.LONDON_LAT, WeatherTestSupport.LONDON_LON);
        View drop = posted("2");
        assertEquals(String.format(app.getString(R.string.temp_drop_format), 5.0), text(drop, R.id.temp_change_text));
        assertEquals(View.VISIBLE, drop.findViewById(R.id.temp_change_panel).getVisibility());
        assertEquals(View.GONE, drop.findViewById(R.id.weather_panel).getVisibility());

        nm.cancelAll();
        // The lift flag is reset to "0" so the await below passes only once this refresh has run.
        SharedPrefsUtils.setPushLift(app, "0");
        WeatherTestSupport.place(WeatherTestSupport.TOKYO_LAT, WeatherTestSupport.TOKYO_LON);
        WeatherNotifier.getInstance(app).refresh("2");
        // The flag turns "1" even though Tokyo posts nothing, so the check for no notification
        // runs after the work has ended.
        await(() -> "1".equals(SharedPrefsUtils.getPushLift(app)));
        assertNull(shadowOf(nm).getNotification(100));
    }

    @Test
    public void tapOpensTheScreenAndOtherAppsBroadcastCancels() throws Exception {
        WeatherTestSupport.place(WeatherTestSupport.BERLIN_LAT, WeatherTestSupport.BERLIN_LON);
        posted("3");
        // The tap PendingIntent is unwrapped and handed straight to the receiver, as a tap would
        // deliver it.
        Intent tap = shadowOf(shadowOf(nm).getNotification(100).contentIntent).getSavedIntent();
        new DapWeatherBroadcastReceiver().onReceive(app, tap);
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(DapWeatherActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("3", opened.getStringExtra(DapWeatherActivity.extraKey));
        // The activity is started from a receiver context, which needs FLAG_ACTIVITY_NEW_TASK.
        assertTrue((opened.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertTrue(events.contains("click3"));

        // A broadcast naming this package leaves the notification in place; one naming another
        // package cancels it.
        new DapWeatherBroadcastReceiver().onReceive(app, new Intent("com.calsalin.weather.broadcast")
                .putExtra("notification_pkg", app.getPackageName()));
        assertTrue(shadowOf(nm).getNotification(100) != null);
        new DapWeatherBroadcastReceiver().onReceive(app, new Intent("com.calsalin.weather.broadcast")
                .putExtra("notification_pkg", "other.weather.app"));
        assertNull(shadowOf(nm).getNotification(100));

        // Screen-on starts the message service that runs the schedule.
        new DapWeatherBroadcastReceiver().onReceive(app, new Intent(Intent.ACTION_SCREEN_ON));
        assertEquals(DapWeatherMsgService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    /**
     * Runs one pass of the schedule: a fresh service, onCreate, then onStartCommand with flags 0
     * and start id 1.
     */
    private void startSchedule() {
        Robolectric.buildService(DapWeatherMsgService.class).create().startCommand(0, 1);
    }

    @Test
    public void scheduleOnTwoDays() throws Exception {
        WeatherTestSupport.place(WeatherTestSupport.BERLIN_LAT, WeatherTestSupport.BERLIN_LON);
        // Each pass posts the next push that is due: today, then the change, then tomorrow. The
        // test waits on each push's flag in turn.
        startSchedule();
        await(() -> "1".equals(SharedPrefsUtils.getPushToday(app)));
        startSchedule();
        await(() -> "1".equals(SharedPrefsUtils.getPushLift(app)));
        startSchedule();
        await(() -> "1".equals(SharedPrefsUtils.getPushNextDay(app)));
        // A fourth pass has nothing left to post; the sleep and the await give any stray post time
        // to land before events is checked.
        startSchedule();
        Thread.sleep(200);
        WeatherTestSupport.await(() -> true);
        assertEquals("[show1, show2, show3]", events.toString());

        // the pushes above now belong to yesterday
        SharedPrefsUtils.setPushDay(app, new java.text.SimpleDateFormat("yyyyMMdd", java.util.Locale.US)
                .format(new java.util.Date(System.currentTimeMillis() - 86400000L)));
        // With the push day set 86400000 ms (24 hours) back, the flags count as yesterday's, so
        // today's push is posted again as the fourth event.
        startSchedule();
        await(() -> events.size() == 4);
        assertEquals("show1", events.get(3));
    }

    @Test
    public void scheduleFollowsTheSettings() throws Exception {
        // With today/tomorrow pushes off, the first pass posts only the temperature change.
        SharedPrefsUtils.setPushTodayTomorrowWeather(app, false);
        WeatherTestSupport.place(WeatherTestSupport.BERLIN_LAT, WeatherTestSupport.BERLIN_LON);
        startSchedule();
        await(() -> "1".equals(SharedPrefsUtils.getPushLift(app)));
        startSchedule();
        // The second pass finds nothing due. Once the notification is marked closed, re-enabling
        // today/tomorrow still posts nothing on the third pass.
        SharedPrefsUtils.setNotificationClosed(app, true);
        SharedPrefsUtils.setPushTodayTomorrowWeather(app, true);
        startSchedule();
        Thread.sleep(200);
        WeatherTestSupport.await(() -> true);
        assertEquals("[show2]", events.toString());
    }

    /**
     * Builds one daily forecast from minimal JSON that holds only the maximum and minimum in °F,
     * which is all buildTempChangeMessage reads here.
     */
    private static ForecastsDailyForecasts day(double maxF, double minF) throws Exception {
        return new Forecast(new JSONObject("{\"DailyForecasts\":[{\"Temperature\":{\"Maximum\":{\"Value\":" + maxF
                + "},\"Minimum\":{\"Value\":" + minF + "}}}]}")).getDailyForecasts()[0];
    }

    @Test
    public void tempChangeMessageRules() throws Exception {
        WeatherNotifier notifier = WeatherNotifier.getInstance(app);
        String rise = app.getString(R.string.temp_rise_format), drop = app.getString(R.string.temp_drop_format);
        // 68/50 F is 20/10 C
        assertEquals(String.format(rise, 5.0), notifier.buildTempChangeMessage(day(68, 50), day(77, 53.6)));
        // In °C against today's 20/10, tomorrow's 25/12 is +5 and +2, giving a rise of 5 with
        // tempDiff 5.
        assertEquals(5, notifier.tempDiff);
        // 21/5 is +1 and −5, a drop of 5.
        assertEquals(String.format(drop, 5.0), notifier.buildTempChangeMessage(day(68, 50), day(69.8, 41)));
        // 26/14 is +6 and +4, a rise of 6.
        assertEquals(String.format(rise, 6.0), notifier.buildTempChangeMessage(day(68, 50), day(78.8, 57.2)));
        // 25/5 moves +5 at the top and −5 at the bottom, which yields the extreme weather text
        // instead of a rise or drop.
        assertEquals(app.getString(R.string.extreme_weather), notifier.buildTempChangeMessage(day(68, 50), day(77, 41)));
        // 23/12 is +3 and +2, so there is no message and tempDiff goes back to 0.
        assertEquals("", notifier.buildTempChangeMessage(day(68, 50), day(73.4, 53.6)));
        assertEquals(0, notifier.tempDiff);
    }
}
