/*
 * Keeps one shared set of time albums and time-album events in memory, fetched from the REST
 * client and reached through getAlbumManager. requstGetTimeAlarmList and getTimeAlarmEventList run
 * AsyncTasks that refill the lists in the background and then report on the UI thread to the
 * callback set by setTimeAlarmRequstCallBack. downTimeAlarmListAndImage fetches a day's events on
 * a plain thread. It then reuses or downloads each event's image and posts start, progress,
 * completion or error to an Activity's UI thread. cleanTimeAlbum cancels pending tasks and empties
 * the lists and the token map.
 */
package com.melsatra.manager;

import android.app.Activity;
import android.os.AsyncTask;

import com.melsatra.android.common.NVBusinessUtilA;
import com.melsatra.application.NVAppConfig;
import com.melsatra.clientj.webapi.NVRestFactory;
import com.melsatra.clientj.webapi.exception.NVAPIException;
import com.melsatra.common.webapi.api.pojo.response.NVRestAPIGetTimeAlbumEventResponse;
import com.melsatra.common.webapi.api.pojo.response.NVRestAPIGetTimeAlbumResponse;
import com.melsatra.common.webapi.pojo.device.NVDeviceEventType;
import com.melsatra.common.webapi.pojo.device.NVDeviceNode;
import com.melsatra.common.webapi.pojo.device.NVTimeAlbum;
import com.melsatra.common.webapi.pojo.device.NVTimeAlbumEvent;
import com.melsatra.loadImage.ImageUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class NVTimeAlbumManager extends NVDeviceEventManager {
	
	/**
	 * Holds the filtered albums, newest first. setTimeAlarmList clears and refills it, and
	 * getNVTimeAlbumList hands out this same instance, so callers see later refills.
	 */
	List<NVTimeAlbum>	timeAlbumsList = new ArrayList<NVTimeAlbum>();
	List<NVTimeAlbumEvent> timeAlbumEventList = new ArrayList<NVTimeAlbumEvent>();
	AsyncTask<Void, Void, Boolean> refreshTimeAlbumTask;
	AsyncTask<Void, Void, Boolean> refreshTimeAlbumEventsTask;
	private static NVTimeAlbumManager instan_;
	/**
	 * Receives the UI-thread callbacks of both AsyncTask requests. After cleanTimeAlbum it is
	 * null, so results are still stored but nobody is told.
	 */
	onRequstCallBack alarmTimeRequstCallBack;
	NVTimeAlbum currNVTimeAlbum;
	
	DownTimeAlarmListAndImagCallBack	timeAlarmListAndImagCallBack;
	
	/**
	 * Creates the instance lazily on the first call; later calls return the same object and so the
	 * same lists.
	 */
	public static NVTimeAlbumManager getAlbumManager(){
		if(instan_ == null)
			instan_ = new NVTimeAlbumManager();
		
		return instan_;
	}
	
	public void setCurrNVTimeAlbum(NVTimeAlbum n){
		currNVTimeAlbum = n;
	}
	
	public NVTimeAlbum getCurrNVTimeAlbum(){
		return currNVTimeAlbum;
	}
	
	public List<NVTimeAlbum> getNVTimeAlbumList(){
		return timeAlbumsList;
	}
	
	public List<NVTimeAlbumEvent> getNVTimeAlbumEvent(){
		return timeAlbumEventList;
	}
	
	/**
	 * Clears the callback before cancelling, so a task that finishes afterwards reports to no one.
	 * cancel(true) may interrupt a running request. cleanAll then empties the lists and tokens,
	 * and clear() runs last.
	 */
	public void cleanTimeAlbum(){
		alarmTimeRequstCallBack = null;
		if(refreshTimeAlbumTask != null){
			try {
				refreshTimeAlbumTask.cancel(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
            refreshTimeAlbumTask = null;
		}
		if(refreshTimeAlbumEventsTask != null){
			try {
				refreshTimeAlbumEventsTask.cancel(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
			refreshTimeAlbumEventsTask = null;
		}
		cleanAll();
		clear();
	}
	
	public void setTimeAlarmRequstCallBack(onRequstCallBack callBack){
		alarmTimeRequstCallBack = callBack;
	}
	
	public void requstGetTimeAlarmList(){
		refreshTimeAlbumTask = new AsyncTask<Void, Void, Boolean>() {


			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				if (alarmTimeRequstCallBack != null) {
					alarmTimeRequstCallBack.onUIStart();
				}
			}

			// Set only when the REST call throws NVAPIException, so onUIError receives null for
			// any other failure.
			NVAPIException nVAPIException;

			@Override
			protected Boolean doInBackground(Void... params) {
				try {

					NVRestAPIGetTimeAlbumResponse res = NVRestFactory
							.getRestClient().getTimeAlbums();
					// Runs on the background thread, so the shared album list is rewritten off the
					// UI thread.
					setTimeAlarmList(res);
				} catch (NVAPIException e) {
					e.printStackTrace();
					nVAPIException = e;
					return false;
				} catch (Exception e) {
					e.printStackTrace();
					return false;
				}

				return true;
			}

			@Override
			protected void onPostExecute(Boolean result) {
				super.onPostExecute(result);

				if (result != null && result) {

					if (alarmTimeRequstCallBack != null) {
						alarmTimeRequstCallBack.onUIGetListScuess();
					}
				} else {
					if (alarmTimeRequstCallBack != null) {
						alarmTimeRequstCallBack.onUIError(nVAPIException);
					}
				}
			}

		};
		refreshTimeAlbumTask.execute();
	}
	
	/**
	 * Filters res.timeAlbums in place and sorts that same list by time, descending, because it
	 * compares rhs to lhs: time 200 comes before 100. The sorted list is then copied into
	 * timeAlbumsList.
	 */
	private void setTimeAlarmList(NVRestAPIGetTimeAlbumResponse res){
		timeAlbumsList.clear();
		Collections.sort(removeIINodeAndError(res.timeAlbums), new Comparator<NVTimeAlbum>() {
        	public int compare(NVTimeAlbum lhs, NVTimeAlbum rhs) {
        		return new Long(rhs.time).compareTo(new Long(lhs.time));
        	}
		});
		timeAlbumsList.addAll(res.timeAlbums);
	}
	
	/**
	 * Drops two kinds of album whose device is known: those whose serial starts with 01 or 02, and
	 * TIME_ALBUM albums whose first key, read up to the first slash, is not the logged-in user's
	 * ID. For the key 42/a.jpg the ID is 42. Albums with no known device are kept. Mutates and
	 * returns the argument list.
	 */
	private List<NVTimeAlbum> removeIINodeAndError(List<NVTimeAlbum>	timeList){
		List<NVTimeAlbum>	delList = new ArrayList<NVTimeAlbum>();
    	for (NVTimeAlbum timeAlbum : timeList) {
    		NVDeviceNode node = NVDeviceNodeManager.getNVDevice(timeAlbum.deviceID);
    		if(node != null){
    			if(node.serialNumber.startsWith("02") || node.serialNumber.startsWith("01")){
    				delList.add(timeAlbum);
    			}else if(timeAlbum.type == NVDeviceEventType.TIME_ALBUM.ordinal()){
    				// A key without a numeric leading segment throws NumberFormatException, which
    				// reaches the task's generic catch and fails the whole refresh.
    				Long id = new Long(String.valueOf(timeAlbum.keys[0].split("/")[0]));
	    			if(NVRestFactory.getKeyManager().loadUserCredential().userID != id.longValue()){
	    				delList.add(timeAlbum);
	    			}
    			}
    		}
    	}
    	timeList.removeAll(delList);
    	
    	return timeList;
	}
	
	public void getTimeAlarmEventList(final int date){
		refreshTimeAlbumEventsTask = new AsyncTask<Void, Void, Boolean>() {


			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				if (alarmTimeRequstCallBack != null) {
					alarmTimeRequstCallBack.onUIStart();
				}
			}

			NVAPIException nVAPIException;

			@Override
			protected Boolean doInBackground(Void... params) {
				try {

					NVRestAPIGetTimeAlbumEventResponse res = NVRestFactory
							.getRestClient().getTimeAlbumEvents(deviceID,date,true);
					setTimeAlarmEventList(res);
				} catch (NVAPIException e) {
					e.printStackTrace();
					nVAPIException = e;
					return false;
				} catch (Exception e) {
					e.printStackTrace();
					return false;
				}

				return true;
			}

			@Override
			protected void onPostExecute(Boolean result) {
				super.onPostExecute(result);

				if (result) {
					if (alarmTimeRequstCallBack != null) {
						alarmTimeRequstCallBack.onUIGetListScuess();
					}
				} else {
					if (alarmTimeRequstCallBack != null) {
						alarmTimeRequstCallBack.onUIError(nVAPIException);
					}
				}
			}

		};
		refreshTimeAlbumEventsTask.execute();
	}
	
	private void setTimeAlarmEventList(NVRestAPIGetTimeAlbumEventResponse res){
		timeAlbumEventList.clear();
		timeAlbumEventList.addAll(res.timeAlbumEvents);
	}
	
public interface DownTimeAlarmListAndImagCallBack{
		
		public void onUIStart();
		public void onUIError(NVAPIException exception);
		public void onUIProgress(int progress);
		public void onUIComplete(List<String> localPath);
	}
	
	/**
	 * Each of these four helpers forwards one callback to the Activity's UI thread, because
	 * downTimeAlarmListAndImage calls them from a worker thread.
	 */
	private void onUIProgress(final Activity activity,final int count,final DownTimeAlarmListAndImagCallBack callBack){
		activity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				callBack.onUIProgress(count);
			}
		});
	}
	
	private void onUIComplete(final Activity activity,final List<String> path,final DownTimeAlarmListAndImagCallBack callBack){
		activity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				callBack.onUIComplete(path);
			}
		});
	}
	private void onUIError(final Activity activity,final DownTimeAlarmListAndImagCallBack callBack,final NVAPIException e){
		activity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				callBack.onUIError(e);
			}
		});
	}
	private void onUIStart(Activity activity,final DownTimeAlarmListAndImagCallBack callBack){
		activity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				callBack.onUIStart();
				
			}
		});
	}
	
	/**
	 * Everything runs on a new thread. Only NVAPIException produces onUIError; other exceptions
	 * are only printed, so in that case the callback receives neither completion nor error.
	 */
	public void downTimeAlarmListAndImage(final Activity activity,final DownTimeAlarmListAndImagCallBack callBack,final long data){
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				try {
					onUIStart(activity, callBack);
					List<String> pathList = new ArrayList<String>();
					NVRestAPIGetTimeAlbumEventResponse res = NVRestFactory
							.getRestClient().getTimeAlbumEvents(deviceID, data,true);
					setTimeAlarmEventList(res);
					for (int i = 0; i < timeAlbumEventList.size(); i++) {
						// Progress is the percent done before this image, plus one: with four
						// events the calls report 1, 26, 51 and 76.
						int count = (i*100/timeAlbumEventList.size());
						count++;
						onUIProgress(activity, count, callBack);
						
						// Reuse the cached image if present, otherwise download it
						String cachedPath = getPath(timeAlbumEventList.get(i));
						// A key that resolves outside the image directory gives null here and also
						// makes downImage return null, so that event contributes no path.
						if(cachedPath != null && ImageUtil.fileIsExists(cachedPath)){
							pathList.add(cachedPath);
						}else {
							File f = downImage(timeAlbumEventList.get(i));
							if (f != null) {
									pathList.add(f.getPath());
							}
						}
					}
					
					// pathList keeps event order but can be shorter than the event list when a
					// download fails.
					onUIComplete(activity, pathList, callBack);
				} catch (NVAPIException e) {
					e.printStackTrace();
					onUIError(activity, callBack, e);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
	
	private String getPath(NVTimeAlbumEvent event){
		String	 imageKey  = event.keys[0];
		File     localFile = resolveImageFile(imageKey);
		return localFile == null ? null : localFile.getPath();
	}
	
	/**
	 * Joins IMAGE_PATH and the key by plain concatenation. It returns null unless the canonical
	 * result lies under a base directory. That base is IMAGE_PATH itself when it ends with a
	 * separator, or the current directory when it is empty. Otherwise it is the parent, since the
	 * key is then appended to the last name segment. With dir a/img/ and key ../x.jpg, the
	 * canonical path is a/x.jpg, which lies outside a/img/, so the result is null.
	 */
	private File resolveImageFile(String imageKey){
		String dir = NVAppConfig.IMAGE_PATH;
		File f = new File(dir + imageKey);
		try {
			File base = (dir.isEmpty() || dir.endsWith(File.separator))
					? new File(dir.isEmpty() ? "." : dir)
					: new File(dir).getAbsoluteFile().getParentFile();
			String basePath = base.getCanonicalPath();
			// The trailing separator keeps a sibling such as a/imgs from matching the prefix
			// a/img.
			if (!basePath.endsWith(File.separator)) {
				basePath = basePath + File.separator;
			}
			if (!f.getCanonicalPath().startsWith(basePath)) {
				return null;
			}
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
		return f;
	}
	
	/**
	 * Sets the AWS S3 token for the event's bucket, resolves the first key to a local file and
	 * creates its parent directories, then downloads. Returns the file only when the download
	 * reports success and the file exists. Any exception or refused path gives null.
	 */
	public File downImage(NVTimeAlbumEvent event){
		String	 imageKey  = event.keys[0];
		String   bucket    =  event.bucket;
		File f = null;
		 System.setProperty("jsse.enableSNIExtension", "false");
		 setAwsS3Token(getAmazonClientManager(),bucket, NVDeviceEventType.NEW_MOTION.ordinal());
		try {
			 f = resolveImageFile(imageKey);
			  if (f == null){
				  return null;
			  }
			  if (!f.getParentFile().exists()){
		            f.getParentFile().mkdirs();
		        }
			  if(NVBusinessUtilA.downloadAWSFile(getAmazonClientManager(),bucket, imageKey,f)){
					if(f != null && f.exists()){
						return f;
					}
			  }
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Empties the inherited awsTokenMap along with both lists.
	 */
	private void cleanAll(){
		timeAlbumsList.clear();
		timeAlbumEventList.clear();
		awsTokenMap.clear();
	}
}
