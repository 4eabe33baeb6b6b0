/*
 * Shows a running timer as the text of a check box, prefixed by a red dot. A self-reposting
 * Runnable sends a REF message to the Handler once per second, and the Handler advances three
 * counters and redraws the text. startRecording resets the counters, updateAndStart resumes from
 * given values, and stopRecord removes the pending Runnable.
 */
package com.melsatra.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.widget.CheckBox;

public class RecordTimeCheckBox extends CheckBox {

	public final static int REF=82;
	int second=0;
	int hour=0;
	int ms=0;
	boolean isRun=false;
	public RecordTimeCheckBox(Context context) {
		super(context);

	}

	public RecordTimeCheckBox(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RecordTimeCheckBox(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	/**
	 * The no-argument Handler binds to the looper of the thread that builds the view, so the
	 * counters and setText stay on that thread.
	 */
	Handler handler = new Handler() {

		String msStr = "", secondStr = "",hourStr="";

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case REF:
				isRun=true;
				// Each counter carries into the next at 60: ms 59 becomes 0 and second gains one.
				// The display then pads each counter to two digits, so hour 0, second 5, ms 7
				// shows as 00:05:07.
				ms++;
				if (ms >= 60) {
					second++;
					ms = 0;
				}
				
				if (second >= 60) {
					hour++;
					second = 0;
				}
				
				if(second<10)
				{
					secondStr = "0" + second;
				}
				else
				{
					secondStr=""+second;
				}
				
				if(hour<10)
				{
					hourStr = "0" + hour;
				}
				else
				{
					hourStr=""+hour;
				}
				
				if(ms<10)
				{
					msStr = "0" + ms;
				}
				else
				{
					msStr=""+ms;
				}

				String strs = "● "+hourStr + ":" + secondStr + ":" + msStr;
				SpannableStringBuilder style = new SpannableStringBuilder(strs);
				style.setSpan(new ForegroundColorSpan(Color.RED), 0, 1,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				
				RecordTimeCheckBox.this.setText(style);
				
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	Runnable runnable = new Runnable() {

		@Override
		public void run() {
			Message msg = new Message();
			msg.what = REF;
			handler.sendMessage(msg);
			handler.postDelayed(this, 1000);
		}
	};
	
	public void updateAndStart(int second,int hour,int ms)
	{
		this.second=second;
		this.hour=hour;
		this.ms=ms;
		// Removing the Runnable first keeps a repeated call from starting a parallel chain that
		// would tick twice per second.
		handler.removeCallbacks(runnable);
		handler.postDelayed(runnable, 1000);
	}
	
	public int getHour() {
		return hour;
	}

	public int getSecond() {
		return second;
	}

	
	public int getMs() {
		return ms;
	}
	
	public void startRecording() {
		handler.removeCallbacks(runnable);
		second=0;
		hour=0;
		ms=0;
		handler.postDelayed(runnable, 1000);
	}

	public void stopRecord() {
		handler.removeCallbacks(runnable);
		isRun=false;
	}
	
	public boolean isRuning(){
		return isRun;
	}
}
