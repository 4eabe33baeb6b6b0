package com.melsatra.loadImage.gesture;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import com.melsatra.loadImage.LoadImage;
import com.melsatra.loadImage.ProgressLayoutView;

/**
 * 可以双指缩放和拖动的图片 (图片翻页里使用); 没有放大时不处理触摸, 让ViewPager翻页
 */
public class GestureImageView extends LoadImage {

	private static final float MAX_SCALE = 4f;
	private ScaleGestureDetector scaleDetector;
	private final Matrix matrix = new Matrix();
	private float scale = 1f;
	private float lastX, lastY;
	private ScaleType fitType = ScaleType.FIT_CENTER;

	public GestureImageView(Context context) {
		super(context);
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				float f = Math.max(1f / scale, Math.min(detector.getScaleFactor(), MAX_SCALE / scale));
				if (scale == 1f) {
					startMatrix();
				}
				scale *= f;
				matrix.postScale(f, f, detector.getFocusX(), detector.getFocusY());
				applyMatrix();
				return true;
			}
		});
	}

	public void setProgressLayoutView(ProgressLayoutView progressLayout) {
		this.progressLayout = progressLayout;
	}

	@Override
	public void setScaleType(ScaleType scaleType) {
		if (scaleType != ScaleType.MATRIX) {
			fitType = scaleType;
		}
		super.setScaleType(scaleType);
	}

	// 从当前的显示方式开始缩放
	private void startMatrix() {
		matrix.set(getImageMatrix());
		super.setScaleType(ScaleType.MATRIX);
	}

	private void applyMatrix() {
		if (scale <= 1.01f) {
			scale = 1f;
			super.setScaleType(fitType);
			return;
		}
		setImageMatrix(matrix);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		scaleDetector.onTouchEvent(event);
		float x = event.getX(), y = event.getY();
		if (scale == 1f && event.getPointerCount() < 2) {
			lastX = x;
			lastY = y;
			return super.onTouchEvent(event);
		}
		getParent().requestDisallowInterceptTouchEvent(true);
		if (event.getActionMasked() == MotionEvent.ACTION_MOVE && event.getPointerCount() == 1 && getDrawable() != null) {
			// 拖动, 不超出图片的边
			RectF r = new RectF(0, 0, getDrawable().getIntrinsicWidth(), getDrawable().getIntrinsicHeight());
			matrix.mapRect(r);
			float dx = Math.max(Math.min(getWidth() - r.right, 0), Math.min(Math.max(-r.left, 0), x - lastX));
			float dy = Math.max(Math.min(getHeight() - r.bottom, 0), Math.min(Math.max(-r.top, 0), y - lastY));
			matrix.postTranslate(dx, dy);
			applyMatrix();
		}
		lastX = x;
		lastY = y;
		return true;
	}
}
