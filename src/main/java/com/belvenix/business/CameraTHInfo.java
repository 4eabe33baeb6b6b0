/*
 * Carries one temperature and humidity reading for a camera, converted to and from the array
 * [cameraID, time, temprature, humidity].
 */
package com.belvenix.business;

import org.json.JSONArray;
import org.json.JSONException;

public class CameraTHInfo {

	private int temprature = 0;
	private int humidity = 0;
	private String cameraID;
	private long time = 0;
	
	public CameraTHInfo(){
		
	}
	
	/**
	 * All four reads share one try, so a failure stops at that index: earlier fields are already
	 * overwritten and later ones keep their values. For example, a non-integer at index 2 leaves
	 * temprature and humidity as they were.
	 */
	public CameraTHInfo parseFromJSONArray(JSONArray ja){
		try {
			this.cameraID = ja.getString(0);
			this.time = ja.getLong(1);
			this.temprature = ja.getInt(2);
			this.humidity = ja.getInt(3);
		} catch (JSONException e) {			
			e.printStackTrace();
		}
		return this;
	}
	
	public JSONArray toJSONArray(){
		JSONArray ja = new JSONArray();
		ja.put(this.cameraID).put(this.time).put(this.temprature).put(this.humidity);
		return ja;
	}

	public int getTemprature() {
		return temprature;
	}

	public void setTemprature(int temprature) {
		this.temprature = temprature;
	}

	public int getHumidity() {
		return humidity;
	}

	public void setHumidity(int humidity) {
		this.humidity = humidity;
	}

	public String getCameraID() {
		return cameraID;
	}

	public void setCameraID(String cameraID) {
		this.cameraID = cameraID;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}
	
	
}
