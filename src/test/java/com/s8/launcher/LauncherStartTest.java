/*
 * Runs the whole app start as one scenario. A local WeatherServer and a simulated GPS fix at
 * Berlin's coordinates feed the launcher's weather card, and clicking the card's entry view opens
 * DapWeatherActivity. Each screen is checked for the city name, after which show() prints the
 * screen's visible texts and renders it to a PNG with native graphics. find() and collect() both
 * walk the view tree depth-first, starting at the decor view.
 */
package com.s8.launcher;

import static com.calsalin.weather.WeatherTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calsalin.weather.DapWeatherActivity;
import com.calsalin.weather.R;
import com.calsalin.weather.WeatherTestSupport;
import com.calsalin.weather.weathercard.WeatherEnterImageView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import weatherserver.WeatherServer;

/**
 * The app's start with Robolectric as the host: the README's start command runs this class. It
 * prints what the screens show and writes them to target/launcher.png and target/weather.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LauncherStartTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void launcherShowsTheWeatherCardAndTheEntryOpensTheWeatherScreen() throws Exception {
        // Confirms that the manifest's application class is in use, so its start-up code has
        // already run.
        assertTrue(app instanceof LauncherApplication);
        WeatherServer server = WeatherTestSupport.startServer();
        LocationManager locations = (LocationManager) app.getSystemService(Application.LOCATION_SERVICE);
        // The provider is enabled and the fix simulated before the launcher is built, so its
        // location lookup finds Berlin.
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(52.52);
        fix.setLongitude(13.405);
        fix.setTime(System.currentTimeMillis());
        shadowOf(locations).simulateLocation(fix);
        try {
            final Launcher launcher = Robolectric.buildActivity(Launcher.class).setup().get();
            // Robolectric only records started services, so the ones the launcher started are run
            // here explicitly.
            WeatherTestSupport.runStartedServices();
            final TextView temperature = launcher.findViewById(R.id.temperature);
            // The weather arrives asynchronously from the server, so a non-empty temperature shows
            // that the card has been filled.
            await(() -> temperature.getText().length() > 0);
            assertEquals("Berlin", ((TextView) launcher.findViewById(R.id.cityName)).getText().toString());
            show(launcher, "launcher");

            // Located by its class anywhere under the decor view.
            WeatherEnterImageView entry = find(launcher.getWindow().getDecorView(), WeatherEnterImageView.class);
            entry.performClick();
            // The click only records the intent it started; the activity is built from that intent
            // so it gets the same extras.
            final DapWeatherActivity weather = Robolectric.buildActivity(DapWeatherActivity.class,
                    shadowOf(launcher).getNextStartedActivity()).setup().get();
            await(() -> weather.findViewById(R.id.location_text).getVisibility() == View.VISIBLE);
            assertEquals("Berlin", ((TextView) weather.findViewById(R.id.location_text)).getText().toString());
            show(weather, "weather");
        } finally {
            // Stopped in finally so that a failed assertion doesn't leave the server running.
            server.stop();
        }
    }

    /**
     * Depth-first search that returns the first view of the type, the root included, or null if
     * there is none.
     */
    private static <T> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Prints the screen's texts and writes it as a PNG. */
    private static void show(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        StringBuilder texts = new StringBuilder();
        collect(root, texts);
        System.out.println(name + " screen:" + texts);
        // Sized from the laid-out decor view; the NATIVE graphics mode is what makes draw produce
        // real pixels.
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        // The path is relative to the working directory, and FileOutputStream fails if the target
        // folder there doesn't exist.
        File file = new File("target", name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("wrote " + file.getAbsolutePath());
    }

    private static void collect(View view, StringBuilder texts) {
        // Appends texts in tree order, one per line, and skips hidden or empty TextViews.
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            texts.append("\n  ").append(((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
