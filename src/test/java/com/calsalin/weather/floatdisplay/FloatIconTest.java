/*
 * Checks the floating weather icon that FloatWindowManager puts in its own window. Turning the
 * setting on adds one window and turning it off removes it; a drag released on either half of the
 * screen snaps the icon to that edge, stores the x in preferences and keeps it across hide and
 * show. The icon dims after a while, a tap opens the weather screen, which hides the icon, and the
 * icon appears only when overlays are allowed and a home launcher is on top.
 */
package com.calsalin.weather.floatdisplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.WindowManager;

import com.calsalin.weather.DapWeatherActivity;
import com.calsalin.weather.WeatherTestSupport;
import com.calsalin.weather.base.SharedPrefsUtils;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadow.api.Shadow;

@RunWith(RobolectricTestRunner.class)
public class FloatIconTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private WindowManager wm;
    private FloatWindowManager manager;

    @Before
    public void setUp() throws Exception {
        WeatherTestSupport.resetSingletons();
        ShadowSettings.setCanDrawOverlays(true);
        wm = (WindowManager) app.getSystemService(Application.WINDOW_SERVICE);
        manager = FloatWindowManager.getInstance(app);
    }

    private void setting(boolean show) {
        FloatDisplayController.setFloatSearchWindowIsShow(app, show);
        // The looper is idled after each setting change so its effect on the windows is in place
        // before they are counted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private int windows() {
        // Counts the views added to the window manager; the icon is one of them.
        return ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews().size();
    }

    private void touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        manager.iconView.dispatchTouchEvent(event);
        event.recycle();
    }

    /** Drags the icon from (10, 10) to x and releases it there; the animations run to their end. */
    private void dragTo(float x) throws InterruptedException {
        // Sleeping beyond the double-tap timeout plus 50 ms separates this gesture from any
        // earlier tap.
        Thread.sleep(ViewConfigurationTimeout());
        touch(MotionEvent.ACTION_DOWN, 10, 10);
        touch(MotionEvent.ACTION_MOVE, x, 200);
        touch(MotionEvent.ACTION_UP, x, 200);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    private static long ViewConfigurationTimeout() {
        return android.view.ViewConfiguration.getDoubleTapTimeout() + 50;
    }

    @Test
    public void iconShowsDragsSnapsKeepsItsPlaceDimsAndOpensTheScreen() throws Exception {
        setting(true);
        assertTrue(FloatDisplayController.getFloatSearchWindowIsShow(app));
        assertEquals(1, windows());
        int screenWidth = ScreenMetrics.getScreenWidth(app);

        // Releasing at three quarters of the width lands on the right half, so the icon snaps to x
        // = width − iconSize; with a 480 px width and a 100 px icon that is 380.
        dragTo(screenWidth * 3 / 4);
        int rightEdge = screenWidth - manager.iconSize;
        assertEquals(rightEdge, SharedPrefsUtils.getFloatWindowX(app));
        assertEquals(rightEdge, manager.layoutParams.x);
        // Right after the drag the icon is fully opaque; 3.6 s of looper time later it has dimmed
        // to an alpha of 0.44.
        assertEquals(1f, manager.iconView.getAlpha(), 0.01f);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3600));
        assertEquals(0.44f, manager.iconView.getAlpha(), 0.01f);

        setting(false);
        assertEquals(0, windows());
        assertFalse(FloatDisplayController.getFloatSearchWindowIsShow(app));
        setting(true);
        assertEquals(1, windows());
        // Hiding and showing again keeps the snapped x.
        assertEquals(rightEdge, manager.layoutParams.x);

        // A down and an up at the same point with no move in between is a tap, which starts the
        // weather screen.
        Thread.sleep(ViewConfigurationTimeout());
        touch(MotionEvent.ACTION_DOWN, 10, 10);
        touch(MotionEvent.ACTION_UP, 10, 10);
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(DapWeatherActivity.class.getName(), opened.getComponent().getClassName());
        int before = windows();
        Robolectric.buildActivity(DapWeatherActivity.class, opened).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(manager.shown);
        assertEquals(before, windows()); // the screen's own window came, the icon went
    }

    @Test
    public void releaseSnapsToTheNearerEdge() throws Exception {
        setting(true);
        int screenWidth = ScreenMetrics.getScreenWidth(app);
        // Twenty pixels either side of the middle: left of it snaps to 0, right of it to the right
        // edge, so the split is at half the width.
        dragTo(screenWidth / 2 - 20);
        assertEquals(0, SharedPrefsUtils.getFloatWindowX(app));
        assertEquals(0, manager.layoutParams.x);
        dragTo(screenWidth / 2 + 20);
        assertEquals(screenWidth - manager.iconSize, manager.layoutParams.x);
    }

    @Test
    public void iconShowsOnlyOverAHomeLauncher() {
        Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "com.some.home";
        info.activityInfo.name = "com.some.home.Home";
        // A resolve info for the home intent makes that package the home launcher the visibility
        // check looks for.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(home, info);
        setting(true);
        // With overlays forbidden nothing shows even over an app; with them allowed nothing shows
        // until the top package is the home launcher.
        ShadowSettings.setCanDrawOverlays(false);
        manager.onTopPackagesChanged(new String[]{"com.some.app"});
        assertEquals(0, windows());

        ShadowSettings.setCanDrawOverlays(true);
        manager.onTopPackagesChanged(new String[]{"com.some.app"});
        assertEquals(0, windows());
        manager.onTopPackagesChanged(new String[]{"com.some.home"});
        assertEquals(1, windows());
    }
}
