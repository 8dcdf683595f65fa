/*
 * Stand-in for the weather API at ApiConfig.BASE_URL, which can't be had here: a JDK HttpServer on
 * 127.0.0.1 that answers the three calls WeatherDataManager makes (geoposition search, current
 * conditions, daily forecast) from the small data set in places.json. Temperatures of the forecast
 * are in F and rain in inches, the current temperature in C and wind in km/h, as the API gives them.
 */
package weatherserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves fixed JSON from places.json on a free local port, found by binding port 0. Unlike the
 * live service, each place's weather never changes, and only EpochTime and EpochDate follow the
 * clock.
 */
public final class WeatherServer implements HttpHandler {
    private static final Pattern CURRENT = Pattern.compile("/currentconditions/v1/(\\w+)\\.json");
    private static final Pattern FORECAST = Pattern.compile("/forecasts/v1/daily/(\\d+)day/(\\w+)\\.json");

    private final JSONArray places;
    private final HttpServer server;

    private WeatherServer() throws IOException, JSONException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (InputStream in = WeatherServer.class.getResourceAsStream("places.json")) {
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                bytes.write(buffer, 0, n);
            }
        }
        places = new JSONArray(bytes.toString("UTF-8"));
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this);
    }

    /** Starts a server and returns the base URL to put into ApiConfig.BASE_URL. */
    public static WeatherServer start() throws IOException, JSONException {
        WeatherServer weatherServer = new WeatherServer();
        weatherServer.server.start();
        return weatherServer;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String body;
        try {
            body = answer(exchange.getRequestURI().getPath(), exchange.getRequestURI().getQuery());
        } catch (JSONException | RuntimeException e) {
            body = null;
        }
        byte[] bytes = (body == null ? "{\"Message\":\"not found\"}" : body).getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(body == null ? 404 : 200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private String answer(String path, String query) throws JSONException {
        if (path.equals("/locations/v1/cities/geoposition/search.json")) {
            String[] latLon = query.replaceAll(".*q=([^&]*).*", "$1").split(",");
            return location(nearest(Double.parseDouble(latLon[0]), Double.parseDouble(latLon[1]))).toString();
        }
        long now = System.currentTimeMillis() / 1000;
        Matcher current = CURRENT.matcher(path);
        if (current.matches()) {
            JSONObject c = place(current.group(1)).getJSONObject("current");
            return new JSONArray().put(new JSONObject()
                    .put("EpochTime", now)
                    .put("WeatherText", c.getString("text"))
                    .put("WeatherIcon", c.getInt("icon"))
                    .put("IsDayTime", c.getBoolean("day"))
                    .put("RelativeHumidity", c.getInt("humidity"))
                    .put("Temperature", new JSONObject().put("Metric", unit(c.getDouble("tempC"))))
                    .put("Wind", new JSONObject()
                            .put("Direction", new JSONObject().put("English", c.getString("windDir")))
                            .put("Speed", new JSONObject().put("Metric", unit(c.getInt("windKmh")))))
                    .put("MobileLink", c.getString("link"))).toString();
        }
        Matcher forecast = FORECAST.matcher(path);
        if (forecast.matches()) {
            JSONArray days = place(forecast.group(2)).getJSONArray("days");
            JSONArray daily = new JSONArray();
            // Forecast days start at the current UTC midnight and step by 86400 seconds, whatever
            // the place's time zone.
            long midnight = now - now % 86400;
            for (int i = 0; i < days.length() && i < Integer.parseInt(forecast.group(1)); i++) {
                JSONArray d = days.getJSONArray(i);
                daily.put(new JSONObject()
                        .put("EpochDate", midnight + i * 86400L)
                        .put("Temperature", new JSONObject()
                                .put("Maximum", unit(d.getDouble(0)))
                                .put("Minimum", unit(d.getDouble(1))))
                        .put("Day", new JSONObject()
                                .put("Icon", d.getInt(2))
                                .put("Rain", unit(d.getDouble(3)))));
            }
            return new JSONObject().put("DailyForecasts", daily).toString();
        }
        return null;
    }

    private static JSONObject unit(double value) throws JSONException {
        return new JSONObject().put("Value", value);
    }

    private static JSONObject location(JSONObject place) throws JSONException {
        return new JSONObject().put("Key", place.getString("key"))
                .put("LocalizedName", place.getString("name"))
                .put("EnglishName", place.getString("english"));
    }

    private JSONObject nearest(double lat, double lon) throws JSONException {
        JSONObject best = null;
        double bestDistance = Double.MAX_VALUE;
        for (int i = 0; i < places.length(); i++) {
            JSONObject p = places.getJSONObject(i);
            // Squared degree difference gives only a flat nearest-place guess, not a real
            // geoposition search.
            double distance = Math.pow(p.getDouble("lat") - lat, 2) + Math.pow(p.getDouble("lon") - lon, 2);
            if (distance < bestDistance) {
                best = p;
                bestDistance = distance;
            }
        }
        return best;
    }

    private JSONObject place(String key) throws JSONException {
        for (int i = 0; i < places.length(); i++) {
            if (places.getJSONObject(i).getString("key").equals(key)) {
                return places.getJSONObject(i);
            }
        }
        return null;
    }
}
