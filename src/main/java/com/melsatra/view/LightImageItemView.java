/*
 * Image view that darkens itself while touched: it applies a color-matrix filter on press and
 * resets the offset to zero on release or cancel.
 */
package com.melsatra.view;

import android.content.Context;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.melsatra.loadImage.LoadImage;

public class LightImageItemView extends LoadImage {

	public LightImageItemView(Context context) {
		super(context);
		this.setOnTouchListener(onTouchListener);
	}

	public LightImageItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.setOnTouchListener(onTouchListener);
	}

	public LightImageItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.setOnTouchListener(onTouchListener);
	}

	// Shifts the RGB channels by the given brightness offset
	private void changeLight(ImageView imageview, int brightness) {
		ColorMatrix matrix = new ColorMatrix();
		// In this 4x5 matrix, R, G and B each keep their own value plus the offset, and alpha is
		// unchanged. With -80, a channel value of 200 becomes 120, and values below 0 clamp to 0.
		matrix.set(new float[] { 1, 0, 0, 0, brightness, 0, 1, 0, 0,
				brightness, 0, 0, 1, 0, brightness, 0, 0, 0, 1, 0 });
		imageview.setColorFilter(new ColorMatrixColorFilter(matrix));
	}

	public OnTouchListener onTouchListener = new OnTouchListener() {
		public boolean onTouch(View v, MotionEvent event) {

			boolean isScuess = false;
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// Darken while pressed
				changeLight((ImageView) v, -80);
				// Returning true only for ACTION_DOWN claims the gesture, so the later UP or
				// CANCEL reaches this listener. Returning false for those events lets the view's
				// own touch handling run.
				isScuess = true;
				break;
			case MotionEvent.ACTION_UP:
				changeLight((ImageView) v, 0);
				isScuess = false;
				break;
			case MotionEvent.ACTION_CANCEL:
				changeLight((ImageView) v, 0);
				isScuess = false;
				break;
			}
			return isScuess;
		}
	};
}
