package com.calsalin.weather;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;

import com.calsalin.weather.base.ApiConfig;
import com.calsalin.weather.base.SharedPrefsUtils;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import weatherserver.WeatherServer;

/** Test helpers: the weather server, fresh singletons per test, waiting for the loads. */
public final class WeatherTestSupport {
    public static final String BERLIN_LAT = "52.52", BERLIN_LON = "13.4";
    public static final String LONDON_LAT = "51.5", LONDON_LON = "-0.1";
    public static final String TOKYO_LAT = "35.7", TOKYO_LON = "139.6";

    /** Drops the app's singletons, which would otherwise keep the previous test's application. */
    public static void resetSingletons() throws Exception {
        String[] classes = {"app.weather.data.WeatherDataManager", "com.calsalin.weather.base.DatabaseHelper",
                "com.calsalin.weather.notification.WeatherNotifier",
                "com.calsalin.weather.notification.DapWeatherNotification",
                "com.calsalin.weather.floatdisplay.FloatWindowManager", "app.foreground.TopAppMonitor",
                "com.calsalin.weather.DapWeather", "com.calsalin.weather.location.LocationManager"};
        for (String name : classes) {
            Field field = Class.forName(name).getDeclaredField("instance");
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    /** Starts the weather server and points the API at it, as after DapWeather.init. */
    public static WeatherServer startServer() throws Exception {
        WeatherServer server = WeatherServer.start();
        ApiConfig.BASE_URL = server.baseUrl();
        return server;
    }

    public static void place(String latitude, String longitude) {
        Application app = RuntimeEnvironment.getApplication();
        SharedPrefsUtils.setLatitude(app, latitude);
        SharedPrefsUtils.setLongitude(app, longitude);
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    public static void await(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        assertTrue("timed out", condition.call());
    }

    /** Starts the services the app asked for, as Android would. */
    public static void runStartedServices() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            Class<? extends Service> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
            Robolectric.buildService(type, intent).create().startCommand(0, 1);
        }
    }
}
