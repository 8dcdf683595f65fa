/*
 * Checks the weather data layer: DapWeather.init, once its started services run, stores the device
 * fix and the pid and notifies location observers, and a fetch fills the database with locations,
 * current conditions and forecast. A failed request hands back null and stores nothing, database
 * reads with no database or no row give null, and the active period is measured from the first
 * install time.
 */
package com.calsalin.weather;

import static com.calsalin.weather.WeatherTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;
import android.location.LocationManager;

import app.weather.data.WeatherDataManager;

import com.calsalin.weather.base.DatabaseHelper;
import com.calsalin.weather.base.SharedPrefsUtils;
import com.calsalin.weather.base.WeatherDbQueries;

import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import weatherserver.WeatherServer;

@RunWith(RobolectricTestRunner.class)
public class WeatherDataTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private WeatherServer server;
    /**
     * Captured when the instance is built so tearDown can restore it after a test switches to
     * Germany.
     */
    private final Locale locale = Locale.getDefault();

    @Before
    public void setUp() throws Exception {
        WeatherTestSupport.resetSingletons();
    }

    @After
    public void tearDown() {
        Locale.setDefault(locale);
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void initWithDeviceFixStoresCoordinatesAndFillsDatabase() throws Exception {
        Locale.setDefault(Locale.GERMANY); // a decimal comma must not reach the stored fix
        LocationManager locationManager = (LocationManager) app.getSystemService(Application.LOCATION_SERVICE);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(52.52);
        fix.setLongitude(13.405);
        fix.setAccuracy(12f);
        fix.setTime(System.currentTimeMillis());
        shadowOf(locationManager).simulateLocation(fix);
        final int[] changes = {0};
        shadowOf(app).clearStartedServices(); // those of the app's own start
        DapWeather.init(app, 151770);
        // The observer is added after init but before the services run, and the assertion of
        // exactly one change shows the fix is published once.
        com.calsalin.weather.location.LocationManager.getInstance().addObserver((o, arg) -> changes[0]++);
        server = WeatherTestSupport.startServer();

        WeatherTestSupport.runStartedServices();

        assertEquals(151770, SharedPrefsUtils.getPidResult(app));
        // Three decimals with a point, "52.520" for 52.52, even though the default locale uses a
        // decimal comma.
        assertEquals("52.520", SharedPrefsUtils.getLatitude(app));
        assertEquals("13.405", SharedPrefsUtils.getLongitude(app));
        assertEquals(1, changes[0]);
        // init fetches the archive for the coordinates stored by then; this start had none yet
        WeatherDataManager.getInstance(app).downloadWeatherArchive();
        final SQLiteDatabase db = DatabaseHelper.getInstance(app).getReadableDatabase();
        // The archive download finishes asynchronously, so the forecast row is waited for before
        // the rows are read.
        await(() -> WeatherDbQueries.getForecast(app, db) != null);
        assertEquals("Berlin", WeatherDbQueries.getLocations(app, db).get(0).getLocalizedName());
        assertEquals("Partly sunny", WeatherDbQueries.getCurrentConditions(app, db).get(0).getWeatherText());
        assertEquals(8, WeatherDbQueries.getForecast(app, db).getDailyForecasts().length);
    }

    @Test
    public void noDeviceFixStoresNothing() throws Exception {
        DapWeather.init(app, 1);
        WeatherTestSupport.runStartedServices();
        // No fix was simulated, so no latitude is stored.
        assertEquals("", SharedPrefsUtils.getLatitude(app));
    }

    @Test
    public void failedRequestHandsBackNull() throws Exception {
        server = WeatherTestSupport.startServer();
        final boolean[] called = {false};
        // A non-null marker, so the null assertion shows the callback really passed null rather
        // than never writing.
        final Object[] result = {"unset"};
        WeatherDataManager.getInstance(app).requestForecast("no-such-key", "5", data -> {
            called[0] = true;
            result[0] = data;
        });
        // Waits on the callback flag, not on the result, because null is the expected result.
        await(() -> called[0]);
        assertNull(result[0]);
        assertNull(WeatherDbQueries.getForecast(app, DatabaseHelper.getInstance(app).getReadableDatabase()));
    }

    @Test
    public void offlineReadsGiveNullWithoutDatabaseOrRow() {
        // A null database yields null rather than throwing.
        assertNull(WeatherDbQueries.getLocations(app, null));
        SQLiteDatabase db = DatabaseHelper.getInstance(app).getReadableDatabase();
        assertNull(WeatherDbQueries.getCurrentConditions(app, db));
        DatabaseHelper.getInstance(app).store(WeatherDbQueries.CURRENT_CONDITIONS, "[{\"WeatherText\":\"Fog\"}]");
        // Two rows for the same key: a read must return the second, "Snow", not "Fog".
        DatabaseHelper.getInstance(app).store(WeatherDbQueries.CURRENT_CONDITIONS, "[{\"WeatherText\":\"Snow\"}]");
        assertEquals("Snow", WeatherDbQueries.getCurrentConditions(app, db).get(0).getWeatherText());
    }

    @Test
    public void activePeriodRunsForTwelveHoursFromInstall() {
        android.content.pm.PackageInfo info = shadowOf(app.getPackageManager())
                .getInternalMutablePackageInfo(app.getPackageName());
        // Eleven hours since install is inside the twelve-hour window and thirteen is outside, so
        // the boundary lies between them.
        info.firstInstallTime = System.currentTimeMillis() - 11 * 3600000L;
        assertTrue(SharedPrefsUtils.isFsptActive(app));
        info.firstInstallTime = System.currentTimeMillis() - 13 * 3600000L;
        assertFalse(SharedPrefsUtils.isFsptActive(app));
    }
}
