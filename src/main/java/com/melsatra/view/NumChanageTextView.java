/*
 * Animates a number shown in a text view, stepping it by one each second from a start value toward
 * an end value. startTextNumChange replaces any running java.util.Timer with a new one. Its task
 * runs on a background thread, so every listener callback and text update is posted to the owning
 * Activity's UI thread. The task and cancel share num, isRuning and timer, and reaching the end
 * value cancels the timer and reports stop.
 */
package com.melsatra.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import java.util.Timer;
import java.util.TimerTask;

public class NumChanageTextView extends TextView {

	public static int MODE_ASC=10;
	public static int MODE_DES=11;
	
	boolean isRuning=false;
	int num=0;
	Timer timer;
	Activity avtivity;
	onNumChanageListener listener;
	
	public NumChanageTextView(Context context) {
		super(context);
		// The context must be an Activity, because UI updates go through runOnUiThread; any other
		// context throws ClassCastException here.
		avtivity=(Activity)context;
		init();
	}
	
	public NumChanageTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		avtivity=(Activity)context;
		init();
	}
	
	public NumChanageTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		avtivity=(Activity)context;
		init();
	}
	
	public void setOnNumChanageListener(onNumChanageListener listener){
		this.listener=listener;
	}
	
	private void init(){
		timer=new Timer();
	}

	/**
	 * The first tick comes after one second. Example: begin 3, end 5, MODE_ASC shows 4, then 5.
	 * The third tick finds 5 not below 5, so it stops and redraws 5.
	 */
	public void startTextNumChange(int beginNmu,final int endNum,final int mode){
		num=beginNmu;
		if(isRuning)
		timer.cancel();
		if(listener!=null)
			listener.onChangeStart();
		timer=new Timer();
		timer.schedule(new TimerTask() {
			
			@Override
			public void run() {
				isRuning=true;
				if(MODE_ASC==mode)
				{
					if(num<endNum)
					{
						num++;
						onChanaging(num);
					}
					else
					{
						onStop();
					}
				}
				else if(MODE_DES==mode)
				{
					if(num>endNum)
					{
						num--;
						onChanaging(num);
					}
					else
					{
						onStop();
					}
				}
				chanageText(num+"");
			}
		}, 1000, 1000);
	}
	
	public void cancel(){
		isRuning=false;
		if(timer!=null)
		timer.cancel();
		timer=null;
	}
	
	private void onChanaging(final int num){
		if(listener!=null)
			avtivity.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					listener.onChangeing(num);
				}
			});
	}
	
	private void onStop(){
		cancel();
		if(listener!=null)
			avtivity.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					listener.onChangeStop();
				}
			});
	}
	
	private void chanageText(final String num){
		avtivity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				NumChanageTextView.this.setGravity(Gravity.CENTER);
				NumChanageTextView.this.setText(num);
			}
		});
		
	}
	
	public interface onNumChanageListener{
		public  void onChangeStart();
		public void onChangeing(int num);
		public void onChangeStop();
	}
}
