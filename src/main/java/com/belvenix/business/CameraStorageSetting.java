/*
 * Describes where a camera stores recordings: a storage type, plus either an NVR id or an SD card
 * state depending on that type. The constructors attach a JSONObject and then call init, which
 * copies out the fields that the type calls for. toJSONObject rebuilds and replaces the attached
 * object from the fields, and getSDString gives only the type and the card state.
 */
package com.belvenix.business;

import org.json.JSONException;
import org.json.JSONObject;

public class CameraStorageSetting {

	private JSONObject setting;
	
	private int type = VALUE_STORAGE_TYPE_TF; //store to sd card
	private String NVRID;
	/**
	 * One of the VALUE_STORAGE_TFSTS_ values; it stays UNKNOWN unless a TF-type setting or the
	 * boolean constructor sets it.
	 */
	private int tfs = VALUE_STORAGE_TFSTS_UNKNOWN;
	
	public final static int VALUE_STORAGE_TYPE_UNKNOWN = -1; 
	public final static int VALUE_STORAGE_TYPE_TF = 0; //store to sd card
	public final static int VALUE_STORAGE_TYPE_NVR = 1; //store to NVR
	public final static int VALUE_STORAGE_TYPE_S3 = 2; //store to S3
	
	public final static int VALUE_STORAGE_TFSTS_UNKNOWN = 0;
	public final static int VALUE_STORAGE_TFSTS_ENABLED = 1;
	public final static int VALUE_STORAGE_TFSTS_DISABLED = 2;

	public final static String KEY_STORAGE_TYPE = "st_type";
	public final static String KEY_STORAGE_TFSTAT = "st_tfs";
	public final static String KEY_STORAGE_NVR_ID = "st_ni";
	
	public final static String KEY_STORAGE_PARAM2 = "st_p2";

	public CameraStorageSetting(){
	}
	
	public CameraStorageSetting(boolean isSDCardOn){
		this.type = CameraStorageSetting.VALUE_STORAGE_TYPE_TF;
		this.tfs = isSDCardOn ? VALUE_STORAGE_TFSTS_ENABLED : VALUE_STORAGE_TFSTS_DISABLED;
	}
	
	/**
	 * A JSONException is rethrown unchecked through sneakyThrow rather than logged.
	 */
	public String getSDString(){
		try {
			JSONObject setting = new JSONObject(); 
			setting.put(KEY_STORAGE_TYPE, this.type);
			setting.put(KEY_STORAGE_TFSTAT, this.tfs);
			return setting.toString();
		} catch (JSONException e) {			
			throw sneakyThrow(e);
		}
	}
	
	public CameraStorageSetting(String sSetting){		
		// Skips both null and the literal text "null". Text that fails to parse leaves setting
		// null, so init then changes nothing and the defaults stay.
		if(sSetting != null && !sSetting.equals("null")){
			try {
				JSONObject js = new JSONObject(sSetting);
				this.setSetting(js);									
			} catch (JSONException e) {				
				e.printStackTrace();				
			}								
			init();
		}		
	}
	
	public CameraStorageSetting(JSONObject joSetting){
		this.setSetting(joSetting);
		init();
	}

	/**
	 * Takes effect only after a setting is attached. If st_type is missing, the current type is
	 * kept and the switch still runs on it. For example, {"st_type":1,"st_ni":"n1"} sets the type
	 * to NVR and NVRID to n1, while tfs keeps its value. Types other than 0, 1 and 2 read nothing
	 * more.
	 */
	public CameraStorageSetting init(){
		
		if(setting != null){
			
			try {
				type = setting.getInt(KEY_STORAGE_TYPE);
			} catch (JSONException e) {			
				e.printStackTrace();
			}
			
			switch(type){
			case VALUE_STORAGE_TYPE_NVR:
				try {
					NVRID = setting.getString(KEY_STORAGE_NVR_ID);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;

			case VALUE_STORAGE_TYPE_TF:
				try {
					this.tfs = setting.getInt(KEY_STORAGE_TFSTAT);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case VALUE_STORAGE_TYPE_S3:
				break;
			}
		}
		
		return this;
	}
	
	public JSONObject toJSONObject(){	
		
		setting = new JSONObject();
		
		try {
			setting.put(KEY_STORAGE_TYPE, type);	
			// org.json removes the key when the value is null, so st_ni appears only when NVRID is
			// set.
			setting.put(KEY_STORAGE_NVR_ID, NVRID);
			setting.put(KEY_STORAGE_TFSTAT, tfs);
		} catch (JSONException e) {			
			e.printStackTrace();
		}
		return setting;
	}

	public JSONObject getSetting() {
		return setting;
	}

	public void setSetting(JSONObject setting) {
		this.setting = setting;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getNVRID() {
		return NVRID;
	}

	public void setNVRID(String nVRID) {
		NVRID = nVRID;
	}

	public int getTfs() {
		return tfs;
	}

	public void setTfs(int tfs) {
		this.tfs = tfs;
	}
	
	// rethrows a checked exception without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The cast to the type parameter is erased, so nothing is checked at runtime and the
		// original exception propagates. The declared RuntimeException return only lets callers
		// write throw.
		throw (T) thrown;
	}
	
}
