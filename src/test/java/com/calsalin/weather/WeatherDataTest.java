package com.calsalin.weather;

import static com.calsalin.weather.WeatherTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;
import android.location.LocationManager;

import app.weather.data.WeatherDataManager;

import com.calsalin.weather.base.DatabaseHelper;
import com.calsalin.weather.base.SharedPrefsUtils;
import com.calsalin.weather.base.TemperatureCalculator;
import com.calsalin.weather.base.WeatherDbQueries;
import com.calsalin.weather.base.WeatherUtils2;
import com.calsalin.weather.bean.currentconditions.CurrentCondition;
import com.calsalin.weather.bean.forecasts.Forecast;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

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

    @Before
    public void setUp() throws Exception {
        WeatherTestSupport.resetSingletons();
    }

    @After
    public void tearDown() {
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void initWithDeviceFixStoresCoordinatesAndFillsDatabase() throws Exception {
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
        com.calsalin.weather.location.LocationManager.getInstance().addObserver((o, arg) -> changes[0]++);
        server = WeatherTestSupport.startServer();

        WeatherTestSupport.runStartedServices();

        assertEquals(151770, SharedPrefsUtils.getPidResult(app));
        assertEquals("52.520", SharedPrefsUtils.getLatitude(app));
        assertEquals("13.405", SharedPrefsUtils.getLongitude(app));
        assertEquals(1, changes[0]);
        // init fetches the archive for the coordinates stored by then; this start had none yet
        WeatherDataManager.getInstance(app).downloadWeatherArchive();
        final SQLiteDatabase db = DatabaseHelper.getInstance(app).getReadableDatabase();
        await(() -> WeatherDbQueries.getForecast(app, db) != null);
        assertEquals("Berlin", WeatherDbQueries.getLocations(app, db).get(0).getLocalizedName());
        assertEquals("Partly sunny", WeatherDbQueries.getCurrentConditions(app, db).get(0).getWeatherText());
        assertEquals(8, WeatherDbQueries.getForecast(app, db).getDailyForecasts().length);
    }

    @Test
    public void noDeviceFixStoresNothing() throws Exception {
        DapWeather.init(app, 1);
        WeatherTestSupport.runStartedServices();
        assertEquals("", SharedPrefsUtils.getLatitude(app));
    }

    @Test
    public void chainReturnsServerValuesForTwoPlaces() throws Exception {
        server = WeatherTestSupport.startServer();
        assertChain(WeatherTestSupport.BERLIN_LAT, WeatherTestSupport.BERLIN_LON, "Berlin", 18.6, 16, "NE", 77);
        assertChain(WeatherTestSupport.TOKYO_LAT, WeatherTestSupport.TOKYO_LON, "東京", 22.0, 8, "S", 76);
    }

    private void assertChain(String lat, String lon, String name, double celsius, int windKmh, String direction,
            double tomorrowMaxF) throws Exception {
        final WeatherDataManager manager = WeatherDataManager.getInstance(app);
        final AtomicReference<List> locations = new AtomicReference<>();
        manager.requestLocations(lat, lon, locations::set);
        await(() -> locations.get() != null);
        com.calsalin.weather.bean.locations.Location place = (com.calsalin.weather.bean.locations.Location) locations.get().get(0);
        assertEquals(name, place.getLocalizedName());

        final AtomicReference<List> conditions = new AtomicReference<>();
        manager.requestCurrentConditions(place.getKey(), conditions::set);
        await(() -> conditions.get() != null);
        CurrentCondition condition = (CurrentCondition) conditions.get().get(0);
        assertEquals(celsius, condition.getTemperature().getMetric().getValue(), 0.001);
        assertEquals(windKmh, condition.getWind().getSpeed().getMetric().getValue());
        assertEquals(direction, condition.getWind().getDirection().getEnglish());

        final AtomicReference<Object> forecast = new AtomicReference<>();
        manager.requestForecast(place.getKey(), "2", forecast::set);
        await(() -> forecast.get() != null);
        Forecast days = (Forecast) forecast.get();
        assertEquals(2, days.getDailyForecasts().length);
        assertEquals(tomorrowMaxF, days.getDailyForecasts()[1].getTemperature().getMaximum().getValue(), 0.001);
    }

    @Test
    public void failedRequestHandsBackNull() throws Exception {
        server = WeatherTestSupport.startServer();
        final boolean[] called = {false};
        final Object[] result = {"unset"};
        WeatherDataManager.getInstance(app).requestForecast("no-such-key", "5", data -> {
            called[0] = true;
            result[0] = data;
        });
        await(() -> called[0]);
        assertNull(result[0]);
        assertNull(WeatherDbQueries.getForecast(app, DatabaseHelper.getInstance(app).getReadableDatabase()));
    }

    @Test
    public void offlineReadsGiveNullWithoutDatabaseOrRow() {
        assertNull(WeatherDbQueries.getLocations(app, null));
        SQLiteDatabase db = DatabaseHelper.getInstance(app).getReadableDatabase();
        assertNull(WeatherDbQueries.getCurrentConditions(app, db));
        DatabaseHelper.getInstance(app).store(WeatherDbQueries.CURRENT_CONDITIONS, "[{\"WeatherText\":\"Fog\"}]");
        DatabaseHelper.getInstance(app).store(WeatherDbQueries.CURRENT_CONDITIONS, "[{\"WeatherText\":\"Snow\"}]");
        assertEquals("Snow", WeatherDbQueries.getCurrentConditions(app, db).get(0).getWeatherText());
    }

    @Test
    public void calculatorEvaluatesValidAndRejectsInvalidExpressions() {
        TemperatureCalculator calculator = new TemperatureCalculator();
        assertEquals(5.0, calculator.calculate("(25.0)-(20.0)="), 1e-9);
        assertEquals(-7.5, calculator.calculate("(-3.0)-(4.5)="), 1e-9);
        assertEquals(14.0, calculator.calculate("2+3*4="), 1e-9);
        assertEquals(20.0, calculator.calculate("2(5+5)="), 1e-9);
        assertEquals(1.0, calculator.calculate("8/4/2="), 1e-9);
        for (String invalid : new String[]{"(25.0)-(20.0)", "2+*3=", "(2+3=", "2)+(3=", "a+1=", ""}) {
            try {
                calculator.calculate(invalid);
                fail(invalid);
            } catch (IllegalArgumentException expected) {
            }
        }
    }

    @Test
    public void unitConversions() {
        assertEquals(25, WeatherUtils2.convertUnit(77));
        assertEquals(-18, WeatherUtils2.convertUnit(0));
        assertEquals(7.9, WeatherUtils2.convertRain(0.31), 1e-9);
        assertEquals(10, WeatherUtils2.formatSpeed(16));
        assertEquals(19, WeatherUtils2.roundToInt(18.6));
        assertEquals(45f, WeatherUtils2.directionToDegrees("NE"), 0f);
        assertEquals(292.5f, WeatherUtils2.directionToDegrees("WNW"), 0f);
        assertEquals(0f, WeatherUtils2.directionToDegrees("?"), 0f);
    }
}
