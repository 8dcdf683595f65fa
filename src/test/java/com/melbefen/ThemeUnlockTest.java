/*
 * Exercises two pieces. IncentiveActivity shows a native ad queued on DuNativeAd and reports the
 * outcome to its caller as an "ad_state" result extra. ThemeUnlockUtils unlocks the theme when an
 * install broadcast arrives. launched() goes through IncentiveActivity.launch from a plain host,
 * so the activity receives the intent that launch builds, and then idles the main looper so the ad
 * load has finished before anything is asserted.
 */
package com.melbefen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.duapps.ad.DuNativeAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ThemeUnlockTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private IncentiveActivity launched() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        IncentiveActivity.launch(host);
        Intent intent = shadowOf(host).getNextStartedActivityForResult().intent;
        IncentiveActivity activity = Robolectric.buildActivity(IncentiveActivity.class, intent).setup().get();
        // Ad callbacks are posted to the main looper; without idling, the views would still be in
        // their loading state.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static String adState(Activity activity) {
        // Reads the intent passed to setResult; if no result was set this ends in a
        // NullPointerException.
        return shadowOf(activity).getResultIntent().getStringExtra("ad_state");
    }

    @Test
    public void queuedAdIsShownAndReturnsSuc() {
        // Queued under the activity's placement id so that its load receives this ad.
        DuNativeAd.queue(ThemeUnlockUtils.adPlacementId, "Ad title", "Ad text", "", "", "Install", 1);
        IncentiveActivity activity = launched();
        assertEquals("Ad title", ((TextView) activity.findViewById(com.example.charginscreen.R.id.adTitle)).getText().toString());
        assertEquals("Ad text", ((TextView) activity.findViewById(com.example.charginscreen.R.id.adDescription)).getText().toString());
        assertEquals("Install", ((TextView) activity.findViewById(com.example.charginscreen.R.id.adAction)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.adContainer).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.statusText).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.loadingView).getVisibility());
        // A shown ad reports "suc" but keeps the screen open until the close button is pressed.
        assertEquals("suc", adState(activity));
        assertFalse(activity.isFinishing());

        activity.findViewById(R.id.closeButton).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void adClickFinishesAndLeavesTheThemeLocked() {
        DuNativeAd.queue(ThemeUnlockUtils.adPlacementId, "Ad title", "Ad text", "", "", "Install", 1);
        IncentiveActivity activity = launched();
        ((android.view.ViewGroup) activity.findViewById(R.id.adContainer)).getChildAt(0).performClick();
        assertTrue(activity.isFinishing());
        // Clicking the ad doesn't unlock the theme; only the install broadcast in the last test
        // does.
        assertFalse(ThemeUnlockUtils.isThemeUnlocked(app));
    }

    @Test
    public void noAdReturnsErrorAndFinishes() {
        // Nothing is queued, so the load fails: "error" is returned and the screen closes itself.
        IncentiveActivity activity = launched();
        assertEquals("error", adState(activity));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void installBroadcastUnlocksTheTheme() {
        assertFalse(ThemeUnlockUtils.isThemeUnlocked(app));
        app.sendBroadcast(new Intent("com.duapps.ad.ACTION_INSTALL"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ThemeUnlockUtils.isThemeUnlocked(app));
        boolean told = false;
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            // Scans every sent broadcast for the package-scoped unlock action, so its position
            // among them doesn't matter.
            told |= (app.getPackageName() + "_action_theme_unlock").equals(sent.getAction());
        }
        assertTrue(told);
        // lockTheme reverts the flag that the broadcast set.
        ThemeUnlockUtils.lockTheme(app);
        assertFalse(ThemeUnlockUtils.isThemeUnlocked(app));
    }
}
