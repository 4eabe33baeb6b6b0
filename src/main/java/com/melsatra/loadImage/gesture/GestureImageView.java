/*
 * Gallery image view that adds a setter storing a ProgressLayoutView in the progressLayout field
 * inherited from LoadImage.
 */
package com.melsatra.loadImage.gesture;

import android.content.Context;

import com.melsatra.loadImage.LoadImage;
import com.melsatra.loadImage.ProgressLayoutView;

/**
 * 图片翻页里使用的图片
 */
public class GestureImageView extends LoadImage {

	public GestureImageView(Context context) {
		super(context);
	}

	public void setProgressLayoutView(ProgressLayoutView progressLayout) {
		this.progressLayout = progressLayout;
	}
}
