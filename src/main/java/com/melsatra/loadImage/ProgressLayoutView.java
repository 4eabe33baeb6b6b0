/*
 * Wraps a GestureImageView with a centred ProgressBar that starts hidden; callers toggle the bar
 * with showProgress.
 */
package com.melsatra.loadImage;

import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.melsatra.loadImage.gesture.GestureImageView;

/**
 * 图片加上下载进度条
 */
public class ProgressLayoutView extends RelativeLayout {

	private ProgressBar progressBar;

	public ProgressLayoutView(Context context) {
		super(context);
		progressBar = new ProgressBar(context);
		progressBar.setVisibility(View.GONE);
	}

	/**
	 * The image fills the layout, and the bar, added second, is drawn above it in the centre;
	 * until this runs, the bar is not in the layout.
	 */
	public void bindImageView(GestureImageView v) {
		addView(v, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		LayoutParams p = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		p.addRule(CENTER_IN_PARENT);
		addView(progressBar, p);
	}

	public void showProgress(boolean show) {
		progressBar.setVisibility(show ? View.VISIBLE : View.GONE);
	}
}
