/*
 * Holds the client-side description of one camera, serialised as a fixed 14-slot JSON array whose
 * order parseFromJSONArray and toJSONArray must share.
 */
package com.belvenix.business;

import org.json.JSONArray;
import org.json.JSONException;

public class ClientCameraNode {
	public String cameraId;
	public String cameraName;
	public String toWho;
	public String fromWho;		
	public String romVersion;
	public String md5sum;
	public String appServerAddr;
	public String tcplanAddr;
	
	/**
	 * isOwn and isLocalNode are not part of the array, so parsing does not change them and
	 * toJSONArray does not send them.
	 */
	public boolean isOwn = false;
	public boolean isLocalNode = false;
	public boolean online;
	public int unread_pn;
	public String desKey;
	public String storage_setting;
	public String ownerKey;
	public String shareKey;
	
	/**
	 * A missing or mistyped element throws to the caller, and the fields before that index are
	 * already overwritten; a short array fails at its first absent index.
	 */
	public ClientCameraNode parseFromJSONArray(JSONArray a) throws JSONException{
		cameraId = a.getString(0);		
		cameraName = a.getString(1);	
		toWho = a.getString(2);
		fromWho = a.getString(3);
		online = a.getBoolean(4);
		unread_pn = a.getInt(5);				
		romVersion = a.getString(6);
		appServerAddr = a.getString(7);		
		desKey = a.getString(8);
		md5sum = a.getString(9);
		storage_setting = a.getString(10);		
		ownerKey = a.getString(11);
		shareKey = a.getString(12);
		tcplanAddr = a.getString(13);
		
		return this;
	}
	
	public JSONArray toJSONArray(){
		return new JSONArray().put(cameraId).put(cameraName).put(toWho)
				.put(fromWho).put(online).put(unread_pn)
				.put(romVersion).put(appServerAddr)
				.put(desKey).put(md5sum).put(storage_setting)
				.put(ownerKey).put(shareKey)
				.put(tcplanAddr)
				;
	}
}
