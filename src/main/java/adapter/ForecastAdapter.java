/*
 * Binds a list of forecast days to forecast_item rows, reading the caller's list on every call
 * rather than keeping a copy of its contents. getView fills a recycled row when one is given and
 * inflates a new one otherwise, then sets the weekday text, the icon and the temperature text from
 * the day at that position. The item id is simply the position.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calsalin.weather.R;
import com.calsalin.weather.base.WeatherUtils;
import com.calsalin.weather.bean.forecasts.ForecastsDailyForecasts;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * One row a forecast day: the weekday, the day's icon and max/min in C.
 */
public class ForecastAdapter extends BaseAdapter {
    private final Context context;
    /**
     * Held by reference, so getCount and getView see whatever the list holds at the time they run.
     */
    private final List<ForecastsDailyForecasts> days;

    public ForecastAdapter(Context context, List<ForecastsDailyForecasts> days) {
        this.context = context;
        this.days = days;
    }

    @Override
    public int getCount() {
        return days.size();
    }

    @Override
    public Object getItem(int position) {
        return days.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as is. A new row is inflated against the parent for its layout
        // params but not attached, because the list view adds it itself.
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.forecast_item, parent, false);
        // getEpochDate is in seconds, so it is multiplied by 1000 for Date; "EEE" then gives the
        // short weekday name in the default locale, such as "Mon" in English.
        ForecastsDailyForecasts day = days.get(position);
        ((TextView) view.findViewById(R.id.forecast_day)).setText(
                new SimpleDateFormat("EEE", Locale.getDefault()).format(new Date(day.getEpochDate() * 1000)));
        // When the day has no Day part, no icon is set on the row.
        if (day.getDay() != null) {
            ((ImageView) view.findViewById(R.id.forecast_icon)).setImageBitmap(
                    WeatherUtils.getWeatherIconBitmap(context, day.getDay().getIcon()));
        }
        ((TextView) view.findViewById(R.id.forecast_temperature)).setText(
                WeatherUtils.convertUnit(day.getTemperature().getMaximum().getValue()) + "°/"
                        + WeatherUtils.convertUnit(day.getTemperature().getMinimum().getValue()) + "°");
        // For a maximum of 77 F and a minimum of 59 F, each passed through convertUnit, the text
        // set above reads "25°/15°".
        return view;
    }
}
