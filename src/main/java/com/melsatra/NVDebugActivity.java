/*
 * Debug screen with one button; tapping it runs test1, which on a new thread hands the video file
 * and two audio files under the netvue folder of external storage to NVCloudVideoManager.nvt2mp4
 * and shows the returned string. The other test methods fetch an AWS credential and log it as
 * JSON, encode a PCM file to AAC, or create an NVMediaRecord; the encode and record ones post text
 * back with runOnUiThread.
 */
package com.melsatra;

import android.app.Activity;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.obbelio.R;
import com.melsatra.android.media.NVMediaRecord;
import com.melsatra.android.media.audiomixer.AudioEncoder;
import com.melsatra.application.NVAppConfig;
import com.melsatra.clientj.webapi.NVRestFactory;
import com.melsatra.clientj.webapi.exception.NVAPIException;
import com.melsatra.common.webapi.api.pojo.request.NVRestAPIGetAWSCredentialRequest;
import com.melsatra.common.webapi.api.pojo.response.NVRestAPIGetAWSCredentialResponse;
import com.melsatra.common.webapi.pojo.device.NVDeviceEventType;
import com.melsatra.common.webapi.pojo.util.NVObjectMapperFactory;
import com.melsatra.manager.NVCloudVideoManager;

/**
 * 用于测试的activity
 */
public class NVDebugActivity extends Activity{
	
	NVCloudVideoManager manager;
	TextView scuess_tv;
	/**
	 * All paths are built once, when the activity is constructed, from the external storage root.
	 */
	String root = Environment.getExternalStorageDirectory().getPath() + "/netvue/";
	String a_p1 = root + "CAMERA_DATA_AUDIO_1.nvt3";
	String a_p2 = root + "CLIENT_DATA_AUDIO.nvt3";
	String v_p = root + "CAMERA_DATA_VIDEO_1.nvt3"; 
	String mp4_p = root + "test7.mp4";
	String temPath = root + "mp4/temp.pcm";
	String mixAAcPath = root + "mp4/temp.aac";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_debug);
		
		manager = new NVCloudVideoManager();
		
		scuess_tv = (TextView)findViewById(R.id.scuess_tv);
		
		findViewById(R.id.test).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				test1();
			}
		});
	}
	
	private void test(){
		new Thread(new Runnable() {
			@Override
			public void run() {
				testDownloadPic();
			}
		}).start();
	}
	/**
	 * Blocks on the REST call and prints the response as JSON; test runs it on a new thread, and
	 * either exception is printed and the method returns.
	 */
	public void testDownloadPic(){
		String bucket ="nvs-cn-north-1-motioncapture";
		String key = "59905/0711460410700054/80c1f78fa5b6078c58167655cc3ce4b1.zip";
		String s = NVAppConfig.VIDEO_PATH + key;
		NVRestAPIGetAWSCredentialResponse response= null;
		try {
			response = com.melsatra.clientj.webapi.NVRestFactory.getRestClient().getAWSCredential(new NVRestAPIGetAWSCredentialRequest(NVRestAPIGetAWSCredentialRequest.NVGetAWSCredentialType.t10, bucket, NVDeviceEventType.DOOR_BELL_V2.ordinal()));
			System.out.println("Response:"+NVObjectMapperFactory.getObjectMapper().writeValueAsString(response));
			Log.w("test_download","Response:"+ NVObjectMapperFactory.getObjectMapper().writeValueAsString(response));
		} catch (NVAPIException e) {
			e.printStackTrace();
		} catch (JsonProcessingException e) {
			e.printStackTrace();
		}
	}
	private void test3(){
		new Thread(new Runnable() {
			public void run() {
				
				// Reads the PCM data at temPath and writes the encoded result to mixAAcPath before
				// the label is updated.
				AudioEncoder.createAccEncoder(temPath).encodeToFile(mixAAcPath);
				
				runOnUiThread(new Runnable() {
					public void run() {
						scuess_tv.setText("scuess"+mixAAcPath);
					}
				});
			}
		}).start();
	}
	
	private void test1(){
		new Thread(new Runnable() {
			@Override
			public void run() {
				final  String p = manager.nvt2mp4(v_p, a_p1, a_p2, mp4_p);
				runOnUiThread(new Runnable() {
					public void run() {
						// Appending "" turns a null result into the text "null" instead of passing
						// null to setText.
						scuess_tv.setText(p+"");
					}
				});
			}
		}).start();
	
	}
	
	NVMediaRecord clientAudioRecord;
	private void test2(){
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The recorder is made once, on the first call, and kept in the field for later
				// calls.
				if(clientAudioRecord == null){
					clientAudioRecord = new NVMediaRecord();
				}
				runOnUiThread(new Runnable() {
					public void run() {
						scuess_tv.setText("scuess");
					}
				});
			}
		}).start();
	}
	
	
}
