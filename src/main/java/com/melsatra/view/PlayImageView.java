/*
 * Plays a list of image file paths as a slideshow in an image view, driven by a java.util.Timer
 * whose tasks run off the UI thread and post each image swap to the owning Activity. startPlay
 * steps forward at the current speedTime, while onRunBack and onRunSpeed step backward or forward
 * every 200 ms. All modes share count, timer and isRuning, and each one cancels a timer that is
 * already running. startPlay does nothing until setCanPlay(true) and initData have supplied
 * permission and a non-empty list.
 */
package com.melsatra.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class PlayImageView extends ImageView {

	boolean isRuning=false;
	Timer timer;
	Activity avtivity;
	onChanageListener listener;
	int count=0;
	int speed=1;
	long speedTime=750;
	List<String> pList=new ArrayList<String>();
	boolean canPlay=false;
	public PlayImageView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		avtivity=(Activity)context;
		init();
	}

	public PlayImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		avtivity=(Activity)context;
		init();
	}

	public PlayImageView(Context context) {
		super(context);
		avtivity=(Activity)context;
		init();
	}
	
	public void setCanPlay(boolean is){
		this.canPlay=is;
	}

	public void setOnUIChanageListener(onChanageListener listener) {
		this.listener = listener;
	}
	
	/**
	 * speed and speedTime move together: level 1 is 750 ms, and each step up takes 150 ms off, so
	 * level 5 is 150 ms. A change only affects the next startPlay, because the running timer keeps
	 * its period.
	 */
	public int onBack(int iCount){
		if(speed<=1)
		{
			speed=1;
			speedTime=750;
		}
		else
		{
			speed--;
			speedTime+=150;
		}
		return speed;
	}
	
	public int onSpeed(int iCount){
		if(speed>=5)
		{
			speed=5;
			speedTime=150;
		}
		else
		{
			speed++;
			speedTime-=150;
		}
		return speed;
	}

	public void onRunBack(){
		if(pList.size()>count&&count>=0)
		{
			if(isRuning)
			timer.cancel();
			timer = new Timer();
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					isRuning = true;
					
						if (pList.size()> count&&count>=0) {
							chanageImage(pList.get(count));
							count--;
						} else {
							 cancelTimer();
						}
				}
			}, 200, 200);
		}
	}
	
	public void onRunSpeed(){
		if(pList.size()>count||count>=0)
		{
			if(isRuning)
			timer.cancel();
			timer = new Timer();
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					isRuning = true;
						if (pList.size()> count&&count>=0) {
							chanageImage(pList.get(count));
							count++;
						} else {
							cancelTimer();
						}
				}
			}, 200, 200);
		}
	}
	
	public void initData(List<String> path) {
		pList=path;
	}

	private void init() {
		timer = new Timer();
	}

	public void startPlay(final int beginNmu) {
			if(canPlay)
			{
				if(!pList.isEmpty()&&pList.size()>beginNmu&&beginNmu>=0)
				{
					if(isRuning)
					timer.cancel();
					count=beginNmu;
					timer = new Timer();
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							isRuning = true;
								if (pList.size()>count&&count>=0) {
									
								} else {
									// Past the last image, playback wraps: count becomes 0, the
									// listener is told to stop and the timer is cancelled. This
									// tick still shows the first image and leaves count at 1.
									count=0;
									onStop();
								    cancelTimer();
								}
								
								chanageImage(pList.get(count));
								count++;
						}
					}, speedTime, speedTime);
				}
			}
	}
	
	private void onStop() {
		avtivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (listener != null)
					listener.onStop();
			}
		});
	}

	private void chanageImage(final String localPath) {
		avtivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// count is read when this runs on the UI thread, so the timer may already have
				// stepped it past the index of the image being drawn.
				if (listener != null)
					listener.onChanage(count);
				PlayImageView.this.setImageDrawable(null);
				PlayImageView.this.setImageDrawable(Drawable
						.createFromPath(localPath));
			}
		});
	}
	
	private void cancelTimer() {
		isRuning = false;
		if (timer != null)
			timer.cancel();
		timer = null;
	}

	/**
	 * Returns the index where playback halted, which can be passed back to startPlay to resume.
	 */
	public int stop(){
		cancelTimer();
		return count;
	}
	
	 public interface onChanageListener {
		void onChanage(int index);

		void onStop();
	}
}
