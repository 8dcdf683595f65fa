package com.calsalin.weather.floatdisplay;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

/**
 * The panel that grows out of the icon: a disc whose diameter is the progress in pixels.
 */
public class OverlayPanelView extends View {
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int progress;

	public OverlayPanelView(Context context) {
		super(context);
		paint.setColor(0xCC1E88E5);
	}

	public void setProgress(int progress) {
		this.progress = progress;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, progress / 2f, paint);
	}
}
