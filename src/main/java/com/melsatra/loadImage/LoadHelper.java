/*
 * Queues each download as a task on the single worker and keeps its Future so that stop can cancel
 * whatever has not finished. A task sets the S3 token for its event type, creates the target
 * folder and downloads. It then reports onStart, onProgess at 100 and onLoaderDone, or deletes the
 * file and reports onLoaderError.
 */
package com.melsatra.loadImage;

import com.melsatra.android.common.NVBusinessUtilA;
import com.melsatra.aws.android.AmazonClientManager;
import com.melsatra.manager.NVDeviceEventManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * 图片下载: 在一个工作线程里依次把S3对象下载到本地文件 (setAwsS3Token 不能同时在几个线程里用), 通过LoaderProgess通知 (工作线程)
 */
public class LoadHelper {

	public interface LoaderProgess {
		void onStart(String key);

		void onProgess(String key, int progess);

		void onLoaderDone(String key, File file);

		void onLoaderError(String key, String message);
	}

	private static LoadHelper instance;
	private final ExecutorService pool = Executors.newSingleThreadExecutor();
	/**
	 * Grows with each load until stop clears it; finished futures stay in the list until then.
	 */
	private final List<Future<?>> tasks = new ArrayList<Future<?>>();

	public static synchronized LoadHelper getInstance() {
		if (instance == null) {
			instance = new LoadHelper();
		}
		return instance;
	}

	public synchronized void load(final AmazonClientManager clientManager, final String bucket, final String key, final File file,
			final int eventType, final LoaderProgess progess) {
		tasks.add(pool.submit(new Runnable() {
			@Override
			public void run() {
				progess.onStart(key);
				NVDeviceEventManager.getinstance().setAwsS3Token(clientManager, bucket, eventType);
				if (file.getParentFile() != null && !file.getParentFile().exists()) {
					file.getParentFile().mkdirs();
				}
				// Success needs both a true download result and the file on disk; progress is
				// reported only once, as 100, at the end.
				if (NVBusinessUtilA.downloadAWSFile(clientManager, bucket, key, file) && file.exists()) {
					progess.onProgess(key, 100);
					progess.onLoaderDone(key, file);
				} else {
					// Removes a partial file so that LoadImage's cache check does not later treat
					// a failed download as cached.
					file.delete();
					progess.onLoaderError(key, "download failed: " + bucket + "/" + key);
				}
			}
		}));
	}

	/** 取消还没有完成的下载 */
	public synchronized void stop() {
		for (Future<?> f : tasks) {
			// Queued tasks never run; the running one is interrupted, which stops it only if the
			// download reacts to interrupts.
			f.cancel(true);
		}
		tasks.clear();
	}
}
