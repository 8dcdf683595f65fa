/*
 * Each request method builds a URL under ApiConfig.BASE_URL, with the caller's parts Uri-encoded,
 * and starts a Request task with it through executeSerial. In the background, the task reads the
 * body, parses it with WeatherDbQueries.parse for its kind, and stores the raw JSON only when
 * parsing worked. It then returns the parsed object or null. onPostExecute hands that result to
 * the callback by type. downloadWeatherArchive chains these steps: the saved coordinates give a
 * location, whose key is saved and then used for the current conditions and a 10-day forecast,
 * with no callback on either.
 */
package app.weather.data;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.calsalin.weather.base.ApiConfig;
import com.calsalin.weather.base.DatabaseHelper;
import com.calsalin.weather.base.SharedPrefsUtils;
import com.calsalin.weather.base.WeatherDbQueries;
import com.calsalin.weather.base.WeatherLog;
import com.calsalin.weather.bean.locations.Location;
import com.calsalin.weather.location.SerialAsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

/**
 * Requests the weather API off the main thread, one request after another. Each good answer is
 * stored in the database and handed back on the main thread; a failed request hands back null.
 */
public class WeatherDataManager {
    private static final String TAG = WeatherDataManager.class.getSimpleName();
    private static WeatherDataManager instance;
    /**
     * The application context from getInstance, read by the inner classes for preferences and the
     * database.
     */
    final Context context;

    /**
     * The List holds Location or CurrentCondition objects, depending on the request, or is null
     * when the request failed.
     */
    public interface ListCallback {
        void onListLoaded(List list);
    }

    /**
     * Receives a Forecast, or null when the request failed.
     */
    public interface ForecastListener {
        void onResult(Object data);
    }

    private WeatherDataManager(Context context) {
        this.context = context;
    }

    public static synchronized WeatherDataManager getInstance(Context context) {
        if (instance == null) {
            instance = new WeatherDataManager(context.getApplicationContext());
        }
        return instance;
    }

    /** The place nearest to the coordinates, as a list of one Location. */
    public void requestLocations(String latitude, String longitude, ListCallback callback) {
        // Latitude and longitude are encoded together as one query value, so the comma becomes
        // %2C: "51.5" and "-0.12" give q=51.5%2C-0.12.
        new Request(WeatherDbQueries.LOCATIONS, callback).executeSerial(ApiConfig.BASE_URL
                + "locations/v1/cities/geoposition/search.json?q=" + Uri.encode(latitude + "," + longitude));
    }

    public void requestCurrentConditions(String key, ListCallback callback) {
        // The location key goes into the path, so encoding keeps any reserved character from
        // splitting it.
        new Request(WeatherDbQueries.CURRENT_CONDITIONS, callback).executeSerial(ApiConfig.BASE_URL
                + "currentconditions/v1/" + Uri.encode(key) + ".json?details=true");
    }

    /** The daily forecast of the given number of days, as a Forecast. */
    public void requestForecast(String key, String days, ForecastListener listener) {
        // The day count is placed before "day": "10" gives forecasts/v1/daily/10day/{key}.json.
        new Request(WeatherDbQueries.FORECAST, listener).executeSerial(ApiConfig.BASE_URL + "forecasts/v1/daily/"
                + Uri.encode(days) + "day/" + Uri.encode(key) + ".json?details=true");
    }

    /** Fetches and stores the place, current conditions and forecast of the saved coordinates. */
    public void downloadWeatherArchive() {
        String latitude = SharedPrefsUtils.getLatitude(context);
        String longitude = SharedPrefsUtils.getLongitude(context);
        // Without saved coordinates, nothing is requested and nothing is called back.
        if (TextUtils.isEmpty(latitude) || TextUtils.isEmpty(longitude)) {
            return;
        }
        requestLocations(latitude, longitude, new ArchiveCallback());
    }

    final class ArchiveCallback implements ListCallback {
        @Override
        public void onListLoaded(List list) {
            // Null means the location request failed or its answer did not parse; an empty list
            // means no place was found. In both cases nothing further is requested.
            if (list == null || list.isEmpty()) {
                return;
            }
            // Only the first place is used. Its key is saved before the follow-up requests start.
            String key = ((Location) list.get(0)).getKey();
            SharedPrefsUtils.setLocationKey(context, key);
            // With a null callback, onPostExecute matches neither callback type, so these results
            // are only stored in the database.
            requestCurrentConditions(key, null);
            requestForecast(key, "10", null);
        }
    }

    /**
     * kind selects the parser and the database row; callback is a ListCallback, a ForecastListener
     * or null.
     */
    final class Request extends SerialAsyncTask {
        private final String kind;
        private final Object callback;

        Request(String kind, Object callback) {
            this.kind = kind;
            this.callback = callback;
        }

        @Override
        protected Object doInBackground(Object[] params) {
            try {
                // params[0] is the URL string given to executeSerial.
                HttpURLConnection connection = (HttpURLConnection) new URL((String) params[0]).openConnection();
                // A connect or read taking longer than 10 s throws, which ends in the catch below
                // and a null result.
                connection.setConnectTimeout(10000);
                connection.setReadTimeout(10000);
                try {
                    // Any status other than 200 is logged with its code and gives null, without
                    // reading the body.
                    if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                        WeatherLog.logError(TAG, kind + " answered " + connection.getResponseCode());
                        return null;
                    }
                    ByteArrayOutputStream body = new ByteArrayOutputStream();
                    InputStream in = connection.getInputStream();
                    byte[] buffer = new byte[4096];
                    // read returns -1 at the end of the stream, which ends the loop; each chunk is
                    // copied up to the count actually read.
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        body.write(buffer, 0, n);
                    }
                    String json = body.toString("UTF-8");
                    Object result = WeatherDbQueries.parse(kind, json);
                    // An answer that does not parse is never stored, so the last good row of this
                    // kind stays in place.
                    if (result != null) {
                        DatabaseHelper.getInstance(context).store(kind, json);
                    }
                    return result;
                } finally {
                    // Runs on every exit from the inner try, including the early return for a
                    // non-200 status.
                    connection.disconnect();
                }
            } catch (Exception e) {
                WeatherLog.error(TAG, kind + " request failed", e);
                return null;
            }
        }

        @Override
        protected void onPostExecute(Object result) {
            // instanceof is false for null, so a task without a callback ends here silently.
            if (callback instanceof ListCallback) {
                ((ListCallback) callback).onListLoaded((List) result);
            } else if (callback instanceof ForecastListener) {
                ((ForecastListener) callback).onResult(result);
            }
        }
    }
}
