/*
 * Relays each LoadHelper.LoaderProgess callback, which may arrive on a worker thread, to the main
 * thread. Every on* method posts a Runnable that calls the matching abstract onPost* method, so
 * subclasses can touch views directly. Calls run in the order they were posted to the main looper.
 */
package com.melsatra.loadImage;

import android.os.Handler;
import android.os.Looper;

import java.io.File;

/**
 * 把LoadHelper工作线程的回调转到UI线程
 */
public abstract class OnPostLoaderListener implements LoadHelper.LoaderProgess {

	/**
	 * Bound to the main looper explicitly, so the listener can be created on any thread.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());

	public abstract void onPostStart(String key);

	public abstract void onPostProgess(String key, int progess);

	public abstract void onPostLoaderDone(String key, File file);

	public abstract void onPostLoaderError(String key, String message);

	@Override
	public void onStart(final String key) {
		handler.post(new Runnable() {
			public void run() {
				onPostStart(key);
			}
		});
	}

	@Override
	public void onProgess(final String key, final int progess) {
		handler.post(new Runnable() {
			public void run() {
				onPostProgess(key, progess);
			}
		});
	}

	@Override
	public void onLoaderDone(final String key, final File file) {
		handler.post(new Runnable() {
			public void run() {
				onPostLoaderDone(key, file);
			}
		});
	}

	@Override
	public void onLoaderError(final String key, final String message) {
		handler.post(new Runnable() {
			public void run() {
				onPostLoaderError(key, message);
			}
		});
	}
}
