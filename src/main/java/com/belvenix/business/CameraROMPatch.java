/*
 * Describes one ROM patch: from one version to another, with a download URL, a checksum and an
 * upgrade level. It converts to a positional JSON array or a keyed JSON object, and reads back
 * only from the array form.
 */
package com.belvenix.business;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CameraROMPatch {
	/**
	 * Values stored in level.
	 */
	public static final int LEVEL_UPGRADE_RIGHTNOW = 0;
	public static final int LEVEL_UPGRADE_WHEN_FREE = 1;	
	public static final int LEVEL_UPGRADE_ON_MANUAL = 2;

	public String from;
	public String to;
	public String url;
	public String md5;
	public int level;

	/**
	 * Reads [from, to, url, md5, level] by index. A bad element stops reading and leaves the later
	 * fields as they were.
	 */
	public void fromJSONArray(JSONArray ja){
		try {
			this.from = ja.getString(0);
			this.to = ja.getString(1);
			this.url = ja.getString(2);
			this.md5 = ja.getString(3);
			this.level = ja.getInt(4);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public JSONArray toJSONArray(){
		JSONArray ja = new JSONArray();
		return ja.put(this.from).put(this.to).put(this.url)
				 .put(this.md5).put(this.level);
	}
	
	public String toJSONArrayStr(){
		return this.toJSONArray().toString();
	}
	
	/**
	 * Keyed form; org.json's put drops string fields that are null.
	 */
	public JSONObject toJSONObject(){
		JSONObject jo = new JSONObject();
		try {
			jo.put("from", this.from)
			.put("to", this.to)
			.put("url",  this.url)
			.put("md5", this.md5)
			.put("level", this.level);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jo;
	}
	
	public String toJSONObjectStr(){
		return this.toJSONObject().toString();
	}
}
