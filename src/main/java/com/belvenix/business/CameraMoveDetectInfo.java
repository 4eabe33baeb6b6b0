/*
 * Describes one detection event for a camera: its time, capture URI, id and detect type.
 * toJSONArray writes the event as a five-element JSON array in fixed order, and parseFromJSONArray
 * reads it back by index. compareTo sorts events by time.
 */
package com.belvenix.business;

import org.json.JSONArray;
import org.json.JSONException;

public class CameraMoveDetectInfo implements Comparable<CameraMoveDetectInfo> {
	
	/**
	 * Values stored in detectType; capture is the default.
	 */
	public static final int DETECT_TYPE_CAPTURE = 0x0;
	public static final int DETECT_TYPE_TEMPRATURE = 0x1;
	public static final int DETECT_TYPE_NOISE = 0x2;
	
	private String cameraID = null;
	private long time = 0;
	private String captureUri = null;
	private long id = 0;
	private int detectType = DETECT_TYPE_CAPTURE;
	
	public final static int TYPE_OLD_1 = 1;
	public final static int TYPE_GETNEWER_1 = 2;
	public final static int TYPE_GETOLDER_1 = 3;
	
	public CameraMoveDetectInfo(){}
	
	public CameraMoveDetectInfo(CameraMoveDetectInfo mdi){
		this.cameraID = mdi.cameraID;
		this.time = mdi.time;		
		this.captureUri = mdi.captureUri;
		this.id = mdi.id;
		this.detectType = mdi.detectType;
	}
	
	/**
	 * Sets the detect type to capture.
	 */
	public CameraMoveDetectInfo(String camID, long t, String capUri, long theId){
		this.cameraID = camID;
		this.time = t;
		this.captureUri = capUri;
		this.id = theId;
		this.detectType = DETECT_TYPE_CAPTURE;
	}
	
	public CameraMoveDetectInfo(String camID, long t, String capUri, long theId, int aDetectType){
		this.cameraID = camID;
		this.time = t;
		this.captureUri = capUri;
		this.id = theId;
		this.detectType = aDetectType;
	}
	
	/**
	 * Expects [cameraID, time, captureUri, id, detectType]. Reading stops at the first bad
	 * element, so earlier fields are updated and later ones keep their values.
	 */
	public CameraMoveDetectInfo parseFromJSONArray(JSONArray ja){
		
		try {
			this.setCameraID(ja.getString(0));
			this.setTime(ja.getLong(1));		
			this.setCaptureUri(ja.getString(2));
			this.setId(ja.getLong(3));
			this.setDetectType(ja.getInt(4));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return this;
	}
	
	/**
	 * The order must match the indices read in parseFromJSONArray.
	 */
	public JSONArray toJSONArray(){
		JSONArray ja = new JSONArray();
		ja.put(this.cameraID);
		ja.put(this.time);		
		ja.put(this.captureUri);
		ja.put(this.id);
		ja.put(this.detectType);
		
		return ja;
	}

	public String getCameraID() {
		return cameraID;
	}

	public void setCameraID(String cameraID) {
		this.cameraID = cameraID;
	}

	/**
	 * Boxes the primitive time so compareTo can use Long.compareTo.
	 */
	public Long getTime() {
		return time;
	}

	/**
	 * Takes a Long and unboxes it, so a null argument throws NullPointerException.
	 */
	public void setTime(Long time) {
		this.time = time;
	}

	public String getCaptureUri() {
		return captureUri;
	}

	public void setCaptureUri(String captureUri) {
		this.captureUri = captureUri;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	@Override
	public int compareTo(CameraMoveDetectInfo another) {
		return this.getTime().compareTo(another.getTime());
	}

	public int getDetectType() {
		return detectType;
	}

	public void setDetectType(int detectType) {
		this.detectType = detectType;
	}
}
