/*
 * Lists, deletes and downloads a device's cloud-stored doorbell events. Event pages come from the
 * REST client in descending order, and video and audio events that share a uniqueID are paired
 * into NVClodVideoItem entries. Fetching and deleting run on AsyncTasks that report to an
 * onRequstCallBack from their pre and post steps, and the shared list and itemList change only in
 * those post steps. A download runs on a shared single-thread executor: presigned S3 URL, zip,
 * unzip, then nvt3 frame files are extracted to raw streams, audio is mixed, and NVMediaConverter
 * writes the mp4. Progress reaches an onVideoDownloadListener through a Handler. reset must fill
 * the list before next can page, because next returns at once while list is empty.
 */
package com.melsatra.manager;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.amazonaws.services.s3.model.GeneratePresignedUrlRequest;
import com.belvenix.net.packet.app.CT2A_ALLOC_TRANSFER_V2_REQPKT;
import com.belvenix.util.common.NetviewType;
import com.belvenix.utils.CompressionUtils;
import com.melsatra.android.media.NVMediaConverter;
import com.melsatra.android.media.NVMediaRecord;
import com.melsatra.android.media.NVMediaRecordResult;
import com.melsatra.android.media.NetviewCodec;
import com.melsatra.android.media.audiomixer.NVAudioMixer;
import com.melsatra.application.NVAppConfig;
import com.melsatra.aws.android.AmazonClientManager;
import com.melsatra.clientj.camera.media.NVCameraMediaFrame;
import com.melsatra.clientj.shade.org.apache.http.HttpEntity;
import com.melsatra.clientj.shade.org.apache.http.client.ClientProtocolException;
import com.melsatra.clientj.shade.org.apache.http.client.methods.CloseableHttpResponse;
import com.melsatra.clientj.shade.org.apache.http.client.methods.HttpGet;
import com.melsatra.clientj.shade.org.apache.http.impl.client.CloseableHttpClient;
import com.melsatra.clientj.shade.org.apache.http.impl.client.HttpClients;
import com.melsatra.clientj.webapi.NVRestFactory;
import com.melsatra.clientj.webapi.exception.NVAPIException;
import com.melsatra.common.webapi.api.pojo.request.NVGetDeviceEventsCallOrder;
import com.melsatra.common.webapi.api.pojo.request.NVRestAPIDeleteDoorBellEventRequest;
import com.melsatra.common.webapi.api.pojo.request.NVRestAPIGetDoorBellEventsRequest;
import com.melsatra.common.webapi.api.pojo.response.NVRestAPIGetDoorBellEventsResponse;
import com.melsatra.common.webapi.pojo.device.NVDeviceEventType;
import com.melsatra.common.webapi.pojo.device.NVDoorBellEvent;
import com.melsatra.common.webapi.pojo.device.NVServiceInfo;
import com.melsatra.loadImage.ImageUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class NVCloudVideoManager extends NVDeviceEventManager {
	/**
	 * onUIStart runs in onPreExecute; the other methods run in onPostExecute. onUIError can
	 * receive null when the failure was not an NVAPIException, for example a response with null
	 * events. onUIDeleteScuess receives the Boolean from removeAll.
	 */
	public interface onRequstCallBack{
		public void onUIStart();
		public void onUIGetListScuess(NVServiceInfo serviceInfo);
		public void onUIDeleteScuess(Object obj);
		public void onUIError(NVAPIException e);
	}
	/**
	 * Every method runs on the handler's thread. onUIDownloading receives the progress value from
	 * msg.arg2, which anycDownloadVideoFile sends as 1, 50 and 80.
	 */
	public interface onVideoDownloadListener{
		public void onUIStart();
		public void onUIDownloading(long l);
		public void onUIDownError(String error);
		public void onUIDownloadScuess(File mp4File);
		public void onUITranscoding();
		public void onUITranscodingComplete(File mp4File);
	}
	/**
	 * Holds one video event and its matching audio event, and audio may be null. loadStatus starts
	 * as UN_DOWNLOAD and changes only through setStatus.
	 */
	public class NVClodVideoItem {
		public static final int DOWNLOADING = 2;
		public static final int DOWNLOAD_SCUESS = 3;
		public static final int UN_DOWNLOAD = 4;
		public static final int NO_FILE = 5;
		int loadStatus=UN_DOWNLOAD;
		boolean isDel;
		NVDoorBellEvent video;
		NVDoorBellEvent auido;
		public NVClodVideoItem(NVDoorBellEvent video,NVDoorBellEvent audio){
			this.video=video;
			this.auido=audio;
		}
		public void setStatus(int status){
			this.loadStatus=status;
		}
		public int getLoadStatus(){
			return loadStatus;
		} 
		public void setDel(boolean isDel){
			this.isDel=isDel;
		}
		public boolean isDel(){
			return isDel;
		}
		public NVDoorBellEvent getVido(){
			return video;
		}
		public NVDoorBellEvent getAudio(){
			return auido;
		}
	}
	/**
	 * Message codes that sendMessage puts in arg1 and the handler dispatches on.
	 */
	static final int START=2;
	static final int DOWNING=3;
	static final int ERROR=4;
	static final int SCUESS=5;
	static final int TRANSCODING_START=6;
	static final int TRANSCODING_SCUESS=7;
	private static	Object lock=new Object();
	private static ExecutorService pool;
	/**
	 * Creates the executor lazily under lock, and creates a new one if the current one was shut
	 * down, so downloads still work after shutDownPool. With a single thread, downloads run one at
	 * a time in the order they were submitted.
	 */
	public static ExecutorService getPool(){
		synchronized (lock) {
			if(pool==null){
				pool = Executors.newSingleThreadExecutor();
			}
			if(pool.isShutdown()){
				pool=null;
				pool = Executors.newSingleThreadExecutor();
			}
		}		
		return pool;
	}
	public static String tag = "NVCloudVideoManager";
	private onVideoDownloadListener fileListener;
	private List<NVDoorBellEvent> list=new ArrayList<NVDoorBellEvent>();
	private List<NVClodVideoItem> itemList=new ArrayList<NVClodVideoItem>();
	private NVCloudVideoManager.onRequstCallBack callBack;	
	private AmazonClientManager clientManager;
	private AsyncTask<Void, Void, Boolean> refreshEventListTask;
	private AsyncTask<Void, Void, Boolean> deleteEventTask;	
	/**
	 * Page size sent with every event request.
	 */
	final Long LIMIT = 15L;
	/**
	 * Paging cursor: reset sets it to 0 and next sets it to the eventID of the last event in list.
	 */
	private Long from=0l;	
	long deviceID;
	/**
	 * The no-argument Handler binds to the Looper of the constructing thread, so the manager must
	 * be built on a thread that has one. Listener calls then arrive on that thread.
	 */
	Handler handler = new Handler(){
		public void handleMessage(Message msg) {	
			switch (msg.arg1) {
			case START:
				if(fileListener!=null){
					fileListener.onUIStart();
				}
				break;
			case DOWNING:
				if(fileListener!=null){
					fileListener.onUIDownloading(msg.arg2);
				}
				break;
			case TRANSCODING_START:
				if(fileListener!=null){
					fileListener.onUITranscoding();
				}
				break;
			case TRANSCODING_SCUESS:
				if(msg.obj instanceof File&&fileListener!=null){
					fileListener.onUITranscodingComplete((File)msg.obj);
				}
				break;
			case ERROR:
				if(fileListener!=null){
					fileListener.onUIDownError((String)msg.obj);
				}
				break;
			case SCUESS:
				if(msg.obj instanceof File&&fileListener!=null){
					fileListener.onUIDownloadScuess((File)msg.obj);
				}
				break;
			default:
				break;
			}			
		}
	};
	/**
	 * A null obj leaves msg.obj unset, so the handler's instanceof checks fail and SCUESS or
	 * TRANSCODING_SCUESS messages without a File are ignored.
	 */
	private void sendMessage(int type,int progress,Object obj){
		Message msg = new Message();
		msg.arg1=type;
		msg.arg2=progress;
		if(obj!=null){
			msg.obj=obj;
		}
		handler.sendMessage(msg);
	}
	public void setRequestCallBack(NVCloudVideoManager.onRequstCallBack callBack){
		this.callBack=callBack;
	}
	private void clearDownFile(){
		// shutdownNow interrupts the running download and drops queued ones, and getPool creates a
		// new pool on its next use.
		getPool().shutdownNow();		
	}
	/**
	 * Drops the callback first, so tasks that are still finishing report nothing. It empties list
	 * but leaves itemList as it is.
	 */
	public void clear(){
		callBack=null;
		clearGetEventTask();
		clearDeleteTask();
		list.clear();
	}
	public void shutDownPool(){
		clearDownFile();
	}
	public NVAudioMixer getMixer(){
		return audioMixer;
	}
	private void clearDeleteTask(){
		if(deleteEventTask!=null){
			try {
				deleteEventTask.cancel(true);
			} catch (Exception e) {
				e.printStackTrace();
			}
			deleteEventTask=null;
		}
	}
	private void clearGetEventTask(){
		if (refreshEventListTask != null) {
			try {
				refreshEventListTask.cancel(true);
			} catch (Exception e) {
				e.printStackTrace();
			}
			refreshEventListTask = null;
		}
	}
	/**
	 * An empty list returns without any callback. A delete that is already running is cancelled,
	 * so only the latest request reports.
	 */
	public void deleteCloudVideoItem(final List<NVClodVideoItem> mItemList){
		if(mItemList.isEmpty()){return ;}	
		clearDeleteTask();
		deleteEventTask = new AsyncTask<Void, Void, Boolean>() {					
			NVAPIException nVAPIException;
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				if (callBack != null)
					callBack.onUIStart();
			}
			@Override
			protected Boolean doInBackground(Void... params) {
				try {
					List<String> delList=new ArrayList<String>();
					// Only video uniqueIDs are sent, because an item's audio event shares the
					// uniqueID of its video event.
					for(NVClodVideoItem item:mItemList){
						if(item.getVido()!=null){
							delList.add(item.getVido().uniqueID);
						}
					}
					NVRestFactory.getRestClient().deleteDoorBellEvents(
							new NVRestAPIDeleteDoorBellEventRequest(delList), deviceID);										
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
				if(result){
					if (callBack != null){
						// Raw events are removed from list here only while a callback is set;
						// itemList below is pruned either way.
						for(NVClodVideoItem item:mItemList){
							if(item.getVido()!=null){
								list.remove(item.getVido());
							}
							if(item.getAudio()!=null){
								list.remove(item.getAudio());
							}
						}
					}	
					// NVClodVideoItem does not override equals, so this removes only the same
					// instances returned by getNVClodVideoItemList.
					boolean removed = itemList.removeAll(mItemList);
					if (callBack != null)
						callBack.onUIDeleteScuess(removed);
 				}else{
 					if (callBack != null)
						callBack.onUIError(nVAPIException);
 				}
			}
		};
		deleteEventTask.execute();
	}
	@Override
	public void next() {
		if(list.isEmpty()){
			return;
		}
		from=list.get(list.size() - 1).eventID;		
		NVRestAPIGetDoorBellEventsRequest rq = new NVRestAPIGetDoorBellEventsRequest(
				deviceID, NVGetDeviceEventsCallOrder.desc, from,
				LIMIT);
		getEventList(rq, true);
	}
	/**
	 * The input holds frames, each preceded by a 4-byte little-endian length. A 4-byte buffer
	 * marks the header state, and after a header it is resized to the frame length. For example, a
	 * header decoding to 1200 makes the next read fill a 1200-byte frame, and the buffer then
	 * returns to 4 bytes. The method returns an empty record when the output cannot be opened or
	 * the input is missing, and the output file has already been created in the missing-input
	 * case.
	 */
	public NVMediaRecord file2Frame(String file,String outNvtPath,boolean isPCM){
		NVMediaRecord record =new NVMediaRecord();
		FileOutputStream out =null;
		try {
			 out = new FileOutputStream(outNvtPath);
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
		}
		if(out==null){
			return record;
		}
		byte[] bs=new byte[4];
		if(!new File(file).exists()){
			return record;
		}
		try {
			FileInputStream fis = new FileInputStream(file);  
			long lenth=0;
			// each frame is preceded by a 4-byte little-endian length
			while(fis.read(bs)!=-1){
					if(bs.length==4){
						long l=NetviewType.byte2uintLittle(bs, 0);		
						lenth=new Long(l).intValue();
						bs=new byte[(int) lenth];
					}else{
						NVCameraMediaFrame frame = new NVCameraMediaFrame(bs);
						frame.decode();
						if(frame.isAudioFrame()){							
							// In PCM mode each AAC audio frame is decoded through the shared
							// codec. audioStartPTS is taken from the first audio frame, while it
							// is still 0, and audioStopPTS follows the latest one.
							if (isPCM) {
								if(record.getRecordResult().audioStartPTS==0){
									 record.getRecordResult().audioStartPTS=frame.getPTS();
								}
								record.getRecordResult().audioStopPTS=frame.getPTS();
								NetviewCodec.AACDecodeResult result = new NetviewCodec.AACDecodeResult();
								codec.aacDecOneFrame(frame.getMediaData(), result);
								out.write(result.data);
							} else {
								out.write(frame.getMediaData());
							}
						}else{
							// Video payloads, and audio when isPCM is false, are written
							// unchanged, which gives raw H.264 or AAC streams.
							out.write(frame.getMediaData());
						}							
						record.countFrame(frame);						
						bs=new byte[4];
					}	
			}
			
			fis.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		if(out!=null){				
			try {
				out.flush();
				out.close();
			} catch (IOException e) {
				e.printStackTrace();
			}				
		}
		return record;
	}
	private void deleteFile(String path) {
	}
	
	/**
	 * fileListener is one field, so the latest call's listener receives messages from every queued
	 * download. A null video fileURL returns without any message.
	 */
	public void anycDownloadVideoFile(final NVClodVideoItem item,final onVideoDownloadListener listener){
		this.fileListener=listener;
		getPool().execute(new Runnable() {							
			@Override
			public void run() {
				if(item.getVido().fileURL==null){
					return;
				}
				String video264Path="";
				String audioAACPath="";
				String audioClientAACPath ="";
				String mp4path=NVAppConfig.VIDEO_MP4_PATH+item.getVido().uniqueID+".mp4";
				makeDirs(mp4path);
				sendMessage(START,0,null);
				// An mp4 already named after the uniqueID is reported as done without downloading
				// again.
				if(ImageUtil.fileIsExists(mp4path)){
					sendMessage(TRANSCODING_SCUESS,0,new File(mp4path));
					return;
				}else{
					sendMessage(DOWNING,1,null);
				}				
				if(item.getVido()!=null){
					String videoZipPath=NVAppConfig.VIDEO_PATH+item.getVido().fileURL;
					// The "vidoe_device" key must match the one downloadZipFile puts in the map.
					// On failure, ERROR was already sent inside downloadZipFile.
					File videoFile=downloadZipFile(item.getVido(),listener,makeDirs(videoZipPath))
							.get("vidoe_device");
					if(videoFile==null){
						return;
					}
					video264Path=videoFile.getPath();
				}
				sendMessage(DOWNING,50,null);
				if(item.getAudio()!=null){
					String audioZipPath=NVAppConfig.VIDEO_PATH+item.getAudio().fileURL;
					Map<String,File> audioMap=downloadZipFile(item.getAudio(),listener,makeDirs(audioZipPath));
					// An empty map means the download failed and ERROR was already sent.
					if(audioMap.isEmpty()){
						return;
					}
					audioAACPath = audioMap.get("audio_device").getPath();
					audioClientAACPath= audioMap.get("audio_client").getPath();
				}
				sendMessage(DOWNING,80,null);
				sendMessage(TRANSCODING_START,0,"");
				// Without an audio event both audio paths stay "", so the existence checks in
				// nvt2mp4 fail and only video is converted.
				nvt2mp4(video264Path,audioAACPath,audioClientAACPath,mp4path);
				sendMessage(TRANSCODING_SCUESS,100,new File(mp4path));
				
			}
		});
		
	}
	/**
	 * Creates only the parent directories, not the file itself. The path must have a parent,
	 * because getParentFile is dereferenced.
	 */
	private File makeDirs(String path){
		File f= new File(path);
		if(!f.getParentFile().exists()){
			f.getParentFile().mkdirs();
		}
		return f;
	}
	/**
	 * Sets the S3 token for the event's bucket, presigns a GET for key fileURL and streams the
	 * body to file in 1 KB chunks. The archive is unzipped into a directory named after the path
	 * with ".zip" removed, so "d/abc.zip" unzips into "d/abc". The map holds the expected nvt3
	 * paths without checking that they exist. An HTTP or IO failure sends ERROR and returns an
	 * empty map.
	 */
	private Map<String,File> downloadZipFile(NVDoorBellEvent event,final onVideoDownloadListener listener,File file){
		Map<String,File> fileMap=new HashMap<String,File>();
		setAwsS3Token(clientManager, event.bucket,NVDeviceEventType.DOOR_BELL_V2.ordinal());
		GeneratePresignedUrlRequest httpRequest = new GeneratePresignedUrlRequest(
				event.bucket, event.fileURL);
		String url = clientManager.s3().generatePresignedUrl(httpRequest)
				.toString();
		try {
			CloseableHttpClient httpclient = HttpClients.createDefault();
			HttpGet httpget = new HttpGet(url);
			 CloseableHttpResponse response = httpclient.execute(httpget);			
			 HttpEntity entity=response.getEntity();
			 entity.getContentLength();
			 InputStream input = entity.getContent();		
			 FileOutputStream output = new FileOutputStream(file);
			 byte[] buffer = new byte[1024];
			 int bytesRead = -1;
			 while ((bytesRead = input.read(buffer)) != -1) {
			 output.write(buffer, 0, bytesRead);
			 }
			 input.close();
			 output.flush();
			 output.close();	
			 File unZipfile=new File(file.getPath().replace(".zip", "")); 
			 CompressionUtils.unZipFile(file, unZipfile);	
			 // Modes are compared by ordinal. Any mode other than VIDEO is treated as audio and
			 // yields both the device and the client file.
			 if(event.mode.ordinal()==CT2A_ALLOC_TRANSFER_V2_REQPKT.TRANS_MODE.VIDEO.ordinal()){
				 fileMap.put("vidoe_device", new File(unZipfile.getPath()+ "/CAMERA_DATA_VIDEO_1.nvt3")); 
			 }else{
				 fileMap.put("audio_device", new File(unZipfile.getPath()+ "/CAMERA_DATA_AUDIO_1.nvt3"));
 				 fileMap.put("audio_client", new File(unZipfile.getPath()+ "/CLIENT_DATA_AUDIO.nvt3"));
			 }			 

		} catch (ClientProtocolException e) {
			e.printStackTrace();
			sendMessage(ERROR,0,e.getMessage());
		} catch (IOException e) {
			e.printStackTrace(); 
			sendMessage(ERROR,0,e.getMessage());
		}
		return fileMap;
	}	
	NVMediaRecord record;  
	NVMediaRecordResult res;
	NVMediaRecord clientAudioRecord;
	/**
	 * One AAC decoder, initialised in the constructors, is used by file2Frame and passed to
	 * NVMediaConverter. Conversions started through the pool never use it at the same time.
	 */
	NetviewCodec codec;
	NVAudioMixer audioMixer;
	/**
	 * Leaves clientManager null and deviceID 0, and downloadZipFile dereferences clientManager.
	 */
	public NVCloudVideoManager(){
		record=new NVMediaRecord();
		codec = new NetviewCodec();
		codec.aacDecInit();
		audioMixer=new NVAudioMixer();
	}
	public NVCloudVideoManager(AmazonClientManager clientManager,
			long deviceID) {
		this.clientManager = clientManager;
		this.deviceID = deviceID;
		record=new NVMediaRecord();
		codec = new NetviewCodec();
		codec.aacDecInit();
		audioMixer=new NVAudioMixer();
	}	
	/**
	 * Temporary files are named from the current time in milliseconds. With both audio files, each
	 * is decoded to PCM and the PCM is mixed with an offset of (client start PTS − device start
	 * PTS)/1000. For example, 2,030,000 − 2,000,000 gives 30, which is kept, while a value of 0 or
	 * less, or above 120, becomes 1. With device audio only, the raw AAC is written straight to
	 * aac_mix_path. With client audio only, no audio is used. mp4_path is returned even if
	 * conversion failed, and in that case ERROR is sent.
	 */
	public String nvt2mp4(String nvt3_video_path,String nvt3_audio_path,String nvt3_client_aduio_path,String mp4_path){  
		boolean hasClientAudio =false;
		boolean hasDeviceAudio =false;
		 if(new File(nvt3_audio_path).exists()){
			 hasDeviceAudio=true;
		 }
		 if(new File(nvt3_client_aduio_path).exists()){
			 hasClientAudio=true;
		 }
			//temp dir
			String dir = NVAppConfig.VIDEO_PATH;
			Log.d("tempdir",dir);
			File dirfile = new File(dir);
			if(!dirfile.exists()){
				dirfile.mkdir(); 
			}
			String h264Name = new Date().getTime() + ".264";
			String h264_path = dir+h264Name;
			String aacMixName = new Date().getTime() + "mix.aac";
			String aac_mix_path = dir+aacMixName;
			NVMediaRecord deviceAudioRecord = new NVMediaRecord();
			NVMediaRecord clientAudioRecord = new NVMediaRecord();
			// files2ChannelPCM
			if( hasClientAudio&&hasDeviceAudio){		
				//device raw PCM
				String aacName = new Date().getTime() + ".pcm";
				String device_pcm_path = dir+aacName;
				//client raw PCM
				String clientAacName ="c_"+ new Date().getTime() + ".pcm";
				String client_pcm_path = dir+clientAacName;				
				clientAudioRecord  = file2Frame(nvt3_client_aduio_path,client_pcm_path,true);
				deviceAudioRecord  = file2Frame(nvt3_audio_path,device_pcm_path,true);
				long offsetTime = (clientAudioRecord.getRecordResult().audioStartPTS - deviceAudioRecord.getRecordResult().audioStartPTS)/1000;
				Log.w("PTS", "cloud pts:" + offsetTime);
				if(offsetTime<=0 || offsetTime>120)
					offsetTime = 1;
				aac_mix_path = audioMixer.mixPCMtoAAc(device_pcm_path, client_pcm_path,  offsetTime, aac_mix_path);
			}else if(hasDeviceAudio){
				deviceAudioRecord  = file2Frame(nvt3_audio_path,aac_mix_path,false);
			}
			NVMediaRecord videoRecord = file2Frame(nvt3_video_path,h264_path,false);
			res = videoRecord.getRecordResult();
			// The result handed to the converter starts from the video record's counts, with the
			// start PTS forced to these values and the stop PTS divided by 1000. Audio stop and
			// frame count come from the device audio record.
			res.audioStartPTS = 0;
			res.videoStartPTS = 1;
			res.videoStopPTS = res.videoStopPTS/1000;
			NVMediaRecordResult audioRes = deviceAudioRecord.getRecordResult();
			if(audioRes != null){
				res.audioStopPTS = audioRes.audioStopPTS/1000;
				res.audioFrames = audioRes.audioFrames;
			}

			NVMediaConverter.nvt2mp4(codec, res, 15, aac_mix_path, h264_path, mp4_path);	
		if(!(new File(mp4_path).exists())){
			sendMessage(ERROR, 0, "no file");
		}
		return mp4_path;	
	}
	@Override
	public void reset() {
		from=0l;
		NVRestAPIGetDoorBellEventsRequest rq = new NVRestAPIGetDoorBellEventsRequest(
				deviceID, NVGetDeviceEventsCallOrder.desc, from,
				LIMIT);
		getEventList(rq,false);		
	}
	/**
	 * Cancels any fetch in flight so that only the latest request updates the lists. A response
	 * with null events counts as a failure with no exception.
	 */
	private void getEventList(final NVRestAPIGetDoorBellEventsRequest req,final boolean isNext) {		
		clearGetEventTask();
		refreshEventListTask = new AsyncTask<Void, Void, Boolean>() {					
			NVRestAPIGetDoorBellEventsResponse response;
			NVAPIException nVAPIException;
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				if (callBack != null)
					callBack.onUIStart();
			}
			@Override
			protected Boolean doInBackground(Void... params) {
				try {
					response = NVRestFactory.getRestClient().getDoorBellEvents(
							req);					
					if(response.events==null){
						return false;
					}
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
				if(result){
					setList(response,isNext);
					if (callBack != null)
						callBack.onUIGetListScuess(response.serviceInfo);
				}else{
					if (callBack != null)
						callBack.onUIError(nVAPIException);
				}
			}
		};
		refreshEventListTask.execute();
	}
	public List<NVDoorBellEvent> getNVDoorBellEventList(){  
		return list;
	}
	public List<NVClodVideoItem> getNVClodVideoItemList(){
		return itemList;
	}
	/**
	 * Pairs events by uniqueID, adding an item when the second event of a pair arrives, with the
	 * VIDEO-mode event placed as the video. Events left unpaired are kept only if they are video.
	 * For [A video u1, B audio u2, C audio u1], this gives item(A, C), and B is dropped. Pairing
	 * happens within one page only, so a pair split across pages becomes a video-only item and a
	 * dropped audio event.
	 */
	private List<NVClodVideoItem> setItemList(List<NVDoorBellEvent> list){
		List<NVClodVideoItem> itemList=new ArrayList<NVClodVideoItem>();
		Map<String,NVDoorBellEvent> map=new HashMap<String, NVDoorBellEvent>();
		for(NVDoorBellEvent e:list){
			if(map.containsKey(e.uniqueID)){
				NVDoorBellEvent b=map.get(e.uniqueID);
				NVClodVideoItem item;
				if(b.mode.ordinal()==CT2A_ALLOC_TRANSFER_V2_REQPKT.TRANS_MODE.VIDEO.ordinal()){
					item = new NVClodVideoItem(b, e);
				}else{
					item = new NVClodVideoItem(e, b);
				}
				itemList.add(item);
				map.remove(e.uniqueID);
			}else{
				map.put(e.uniqueID, e); 
			}
		}
		Iterator it=map.keySet().iterator();
		while(it.hasNext()){
			String key=(String) it.next();
			NVDoorBellEvent b=map.get(key);
			if(b.mode.ordinal()==CT2A_ALLOC_TRANSFER_V2_REQPKT.TRANS_MODE.VIDEO.ordinal()){
				itemList.add(new NVClodVideoItem(b, null));	
			}
		}
		return itemList;
	}

	/**
	 * next appends pages without sorting. reset sorts items by video eventID, larger first,
	 * because the comparator returns 1 when arg1's eventID is larger.
	 */
	private void setList(NVRestAPIGetDoorBellEventsResponse res,final boolean isNext){
		if(isNext){
			list.addAll(list.size(), res.events);
			itemList.addAll(setItemList(res.events));
		}else{
			list.clear();
			itemList.clear();
			List<NVClodVideoItem> mItemList=setItemList(res.events);
			Collections.sort(mItemList, new Comparator<NVClodVideoItem>() {
				@Override
				public int compare(NVClodVideoItem arg0, NVClodVideoItem arg1) {
					 int d = 0;
					 if(arg1.getVido().eventID==arg0.getVido().eventID){
						 d = 0;
					 }if(arg1.getVido().eventID > arg0.getVido().eventID){
						 d = 1;
					 }if(arg1.getVido().eventID < arg0.getVido().eventID){
						 d = -1;
					 }
					return d;
				}
			});
			list.addAll(res.events);
			itemList.addAll(mItemList);
		}
			
	}
	/**
	 * A static holder shared by all instances, which clear does not reset.
	 */
	static NVClodVideoItem currNVClodVideoItem;
	public static void setCurrNVClodVideoItem(NVClodVideoItem item){
		currNVClodVideoItem=item;
	}
	public static NVClodVideoItem getCurrNVClodVideoItem(){
		return currNVClodVideoItem;
	}
}
