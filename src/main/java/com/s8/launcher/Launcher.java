/*
 * Builds the home screen in code as a vertical column: the weather card, a square weather entry
 * sized by weather_icon_size, and a frame holding PicksShowAllFragment that takes the remaining
 * height.
 */
package com.s8.launcher;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.calsalin.weather.weathercard.WeatherCardView;
import com.calsalin.weather.weathercard.WeatherEnterImageView;
import com.launcher.gsl.R;
import com.s8.ad.PicksShowAllFragment;

/**
 * The home screen: the weather card, the weather entry and the picks list.
 */
public class Launcher extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout screen = new LinearLayout(this);
        screen.setOrientation(LinearLayout.VERTICAL);
        screen.addView(new WeatherCardView(this));
        screen.addView(new WeatherEnterImageView(this), new LinearLayout.LayoutParams(
                getResources().getDimensionPixelSize(R.dimen.weather_icon_size), getResources().getDimensionPixelSize(R.dimen.weather_icon_size)));
        FrameLayout picks = new FrameLayout(this);
        picks.setId(R.id.picks_container);
        // Height 0 with weight 1 makes the picks frame fill whatever space the two views above
        // leave.
        screen.addView(picks, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(screen);
        // On recreation the fragment manager restores the fragment into the same container id, so
        // adding it again would create a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.picks_container, new PicksShowAllFragment()).commit();
        }
    }
}
