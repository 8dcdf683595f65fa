/*
 * An image view used as the entry point to the weather screen: every constructor runs initView,
 * which stores the context, sets the entry background and attaches a WeatherEnterClickListener
 * that reads that stored context when tapped.
 */
package com.calsalin.weather.weathercard;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.calsalin.weather.R;

/**
 * 天气入口view
 */
public class WeatherEnterImageView extends ImageView {
    /**
     * Read by WeatherEnterClickListener; assigned in initView before the listener exists.
     */
    Context context;
    public WeatherEnterImageView(Context context) {
        super(context);
        initView(context);
    }

    public WeatherEnterImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public WeatherEnterImageView(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        setBackgroundResource(R.drawable.weatherEnter);
        setOnClickListener(new WeatherEnterClickListener(this));
    }

}
