/*
 * Scrolls horizontally over a single LinearLayout row, which is emptied and rebuilt from the
 * adapter's views each time an adapter is set.
 */
package com.calsalin.weather.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * A horizontal row of an adapter's views.
 */
public class MyHorizontalListView extends HorizontalScrollView {
	private final LinearLayout row;

	public MyHorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		row = new LinearLayout(context);
		row.setOrientation(LinearLayout.HORIZONTAL);
		addView(row);
	}

	public void setListAdapter(ListAdapter adapter) {
		row.removeAllViews();
		// Every item's view is made fresh with no recycled view passed in, since the row was just
		// emptied.
		for (int i = 0; i < adapter.getCount(); i++) {
			row.addView(adapter.getView(i, null, row));
		}
	}
}
