/*
 * An ImageView that shows a local image file, scaled down on decode, or has LoadHelper fetch the
 * file from S3 first. currKey holds the key of the latest request, so callbacks for an older key
 * are ignored and only the newest download changes the view; setting a file directly clears it.
 * progressLayout, when set, shows progress while the current key loads.
 */
package com.melsatra.loadImage;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.melsatra.aws.android.AmazonClientManager;

import java.io.File;

/**
 * 显示本地图片, 或者先从S3下载到本地再显示
 */
public class LoadImage extends ImageView {

	private String currKey;
	protected ProgressLayoutView progressLayout;

	public LoadImage(Context context) {
		super(context);
	}

	public LoadImage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public LoadImage(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setImageFile(File f) {
		currKey = null;
		if (f == null) {
			setImageDrawable(null);
			return;
		}
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// The first pass reads only the bounds, not the pixels, to learn the image width.
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(f.getPath(), opts);
		// The target is the largest of view width, view height and screen width, so a view not yet
		// laid out (0 x 0) still uses the screen width.
		int max = Math.max(Math.max(getWidth(), getHeight()), getResources().getDisplayMetrics().widthPixels);
		int sample = 1;
		// Doubles the sample while half the scaled width still reaches the target; with width 4000
		// and target 1080, 2000 >= 1080 gives 2, then 1000 < 1080 stops, so the bitmap decodes
		// 2000 wide.
		while (opts.outWidth / (sample * 2) >= max) {
			sample *= 2;
		}
		opts = new BitmapFactory.Options();
		opts.inSampleSize = sample;
		setImageBitmap(BitmapFactory.decodeFile(f.getPath(), opts));
	}

	/** 把S3的bucket/key下载到localPath, 完成后显示 */
	public void setImageUrl(String localPath, AmazonClientManager clientManager, String bucket, String key, boolean cache, int eventType) {
		File file = new File(localPath);
		// With cache false the file is downloaded again even when it is present.
		if (cache && file.exists()) {
			setImageFile(file);
			return;
		}
		// Set before load so the callbacks from this request match the current key.
		currKey = key;
		LoadHelper.getInstance().load(clientManager, bucket, key, file, eventType, listener);
	}

	private final OnPostLoaderListener listener = new OnPostLoaderListener() {

		@Override
		public void onPostStart(String key) {
			if (progressLayout != null && key.equals(currKey))
				progressLayout.showProgress(true);
		}

		@Override
		public void onPostProgess(String key, int progess) {
		}

		@Override
		public void onPostLoaderDone(String key, File file) {
			if (key.equals(currKey)) {
				if (progressLayout != null)
					progressLayout.showProgress(false);
				// Removes any background resource before the image is shown.
				setBackgroundResource(0);
				setImageFile(file);
			}
		}

		@Override
		public void onPostLoaderError(String key, String message) {
			if (progressLayout != null && key.equals(currKey))
				progressLayout.showProgress(false);
		}
	};
}
