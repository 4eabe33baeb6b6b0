/*
 * Repeats a request on a java.util.Timer: after delayTime, and then every cycleTime milliseconds
 * (6000 by default), the timer thread calls onRequest. The Handler passes prepare, success or
 * error messages to onPreExecute, onComplete and onError on the thread whose Looper it uses.
 * startCycleRequest replaces any running timer, and stopCycleRequest cancels it.
 */
package com.melsatra.manager;

import android.os.Handler;
import android.os.Message;

import com.melsatra.clientj.webapi.exception.NVAPIException;

import java.util.Timer;
import java.util.TimerTask;

public abstract class NVTimerRequestManager<Respone> {
	private final static int SCUESS = 1;
	private final static int ERROR = -1;
	private final static int RQUEST = 2;
	private final static int PREPARE = 3;
	boolean isRuning = false;
	private int tolTime = 0;
	public long totalTime = 0;

	Respone respone;
	
	/**
	 * Built with the no-argument constructor, so it binds to the Looper of the thread that creates
	 * the instance, and that thread needs a Looper.
	 */
	Handler handler = new Handler(){
		@SuppressWarnings("unchecked")
		@Override
	    public void handleMessage(Message msg) {
			 switch (msg.what) {
		        case ERROR:
		        	NVAPIException e = (NVAPIException)msg.obj;
		        	onError(e);
		        	
		            break;
		        case SCUESS:
		        	Respone respone = (Respone)msg.obj;
		        	onComplete(respone);
		        	
		            break;
		        case PREPARE:
		        	onPreExecute();
		        	
		        		break;
		
		        default:
		            break;
		    }
		}
		
	};
	
	long cycleTime = 6000;
	long delayTime = 0;
	Timer timer = new Timer();
	
	public abstract Respone onRequest() throws NVAPIException;
	public abstract void onComplete(Respone response);
	public abstract void onPreExecute();
	public abstract void onError(NVAPIException exception);
	
	public void setRequestDelayTime(long delayTime){
		this.delayTime = delayTime;
	}
	
	public void stopCycleRequest(){
		isRuning = false;
		if(timer != null){
			timer.cancel();
		}
		timer = null;
		totalTime = 0;
	}
	
	public void startCycleRequest(){
		TimerTask task = null;
		// A cancelled Timer cannot schedule again, so a fresh one replaces it.
		if(timer != null){
			timer.cancel();
			timer = null;
			timer = new Timer();
		}
		if(timer == null){
			timer = new Timer();
		}
		task = new TimerTask() {
		    @Override public void run() {
		        isRuning = true;
		        // Counts elapsed cycle time per run: after three runs at 6000 ms, totalTime is
		        // 18000. stopCycleRequest resets it to 0.
		        totalTime = totalTime+cycleTime;
		        sendMessage(PREPARE, null);
		        try {
					respone = onRequest();
					sendMessage(SCUESS, respone);
				} catch (NVAPIException e) {
					e.printStackTrace();
					sendMessage(ERROR, e);
				}
			}
		};
		timer.schedule(task, delayTime,cycleTime);
	}
	
	private void sendMessage(int what,Object obj){
		Message msg = new Message();
        msg.what= what;
        if(obj != null){
        	msg.obj = obj;
        }
        handler.sendMessage(msg);
	}
    
}
