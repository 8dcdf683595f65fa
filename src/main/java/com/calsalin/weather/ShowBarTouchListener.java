/*
 * Makes the bottom bar visible on any touch of the scroll view while it is not shown. Returning
 * false leaves the event unconsumed, so the scroll view still handles it.
 */
package com.calsalin.weather;

import android.view.MotionEvent;
import android.view.View;

/**
 * 触控监听，当触控的时候，显示出底部栏
 * 
 */
final class ShowBarTouchListener  implements View.OnTouchListener {
	
	final DapWeatherActivity activity;
	
	ShowBarTouchListener(DapWeatherActivity activity){
		this.activity = activity;
	}
		@Override
		public final boolean onTouch(View v, MotionEvent event) {
			if(activity.bottomLayout != null && !activity.bottomLayout.isShown()){
				activity.bottomLayout.setVisibility(View.VISIBLE);
			}
			return false;
		}
	}
