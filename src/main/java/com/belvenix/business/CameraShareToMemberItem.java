/*
 * Converts one member share entry to and from a three-element JSON array laid out as [memberID,
 * member_name, enable].
 */
package com.belvenix.business;

import org.json.JSONArray;
import org.json.JSONException;

public class CameraShareToMemberItem {
	public long 	memberID;
	public String 	member_name;
	public boolean 	enable;
	
	/**
	 * Each index is read in its own try, so a bad or missing element leaves only that field
	 * unchanged while the others still load.
	 */
	public CameraShareToMemberItem fromJSONArray(JSONArray ja){
		try {
			memberID = ja.getLong(0);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			member_name = ja.getString(1);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			enable = ja.getBoolean(2);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return this;
	}
	
	public JSONArray toJSONArray(){
		JSONArray ja = new JSONArray();
		ja.put(this.memberID).put(this.member_name).put(this.enable);
		return ja;
	}			
}
