/*
 * Holds a camera's settings as a JSON object with two string entries and five array entries,
 * keeping the parsed fields, the last JSONObject and its string form side by side. Text comes in
 * through setSetting, which parses it and hands the object to fromJSONObject to copy out each
 * known key. toJSONObject goes the other way and also refreshes the cached object and string. The
 * field setters change only the parsed fields, so getSetting and getJoSetting stay stale until
 * toJSONObject is next called.
 */
package com.belvenix.business;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CameraSetting {

	public final static String KEY_PNS = "pns";
	public final static String KEY_LOCAL = "local";
	public final static String KEY_IRSETTING = "ir";
	public final static String KEY_NLSETTING = "nl";
	public final static String KEY_THEXSETTING = "te";
	public final static String KEY_EMAILSETTING = "em";
	public final static String KEY_NOISELSETTING = "noise";
	
	/**
	 * Last object read by fromJSONObject or built by toJSONObject; it holds the same instance that
	 * was passed in or returned.
	 */
	private JSONObject joSetting;
	private String pnsSetting;
	private String localSetting;
	/**
	 * Raw text last given to setSetting or produced by toJSONObject; it is stored even when that
	 * text then fails to parse.
	 */
	private String setting;
	private JSONArray irSetting;
	private JSONArray nlSetting;
	private JSONArray thexSetting;
	private JSONArray emailSetting;
	private JSONArray noiseSetting;
	

	public CameraSetting(){
		
	}
	
	public CameraSetting(String setting){
		this.setSetting(setting);
	}
	
	/**
	 * A null argument is ignored entirely. For text that is not a JSON object, setting already
	 * holds the new text while every parsed field keeps its old value.
	 */
	public void setSetting(String setting){
		if(setting != null){
			this.setting = setting;
			JSONObject jo;
			try {
				jo = new JSONObject(setting);
				fromJSONObject(jo);					
			} catch (JSONException e) {					
				e.printStackTrace();
			}
		}					
	}
	
	/**
	 * Each key is copied only if present, so absent keys keep the values from earlier calls
	 * instead of going back to null; for example, reading {"pns":"x"} after {"local":"y"} leaves
	 * both fields set. A present key with a value of the wrong type is logged and skipped. A null
	 * object changes nothing, and the method returns this for chaining.
	 */
	public CameraSetting fromJSONObject(JSONObject jo){
		
		if(jo == null)
			return this;
		
		joSetting = jo;
		
		if(jo.has(KEY_PNS)){
			try {
				pnsSetting = jo.getString(KEY_PNS);
			} catch (JSONException e) {			
				e.printStackTrace();
			}
		}
		
		if(jo.has(KEY_LOCAL)){
			try {
				localSetting = jo.getString(KEY_LOCAL);
			} catch (JSONException e) {		
				e.printStackTrace();
			}
		}
		
		if(jo.has(KEY_IRSETTING)){
			try {
				irSetting = jo.getJSONArray(KEY_IRSETTING);
			} catch (JSONException e) {		
				e.printStackTrace();
			}
		}
		
		if(jo.has(KEY_NLSETTING)){
			try {
				nlSetting = jo.getJSONArray(KEY_NLSETTING);
			} catch (JSONException e) {				
				e.printStackTrace();
			}
		}
		
		if(jo.has(KEY_THEXSETTING)){
			try {
				thexSetting = jo.getJSONArray(KEY_THEXSETTING);
			} catch (JSONException e) {			
				e.printStackTrace();
			}
		}
		
		if(jo.has(KEY_EMAILSETTING)){
			try {
				emailSetting = jo.getJSONArray(KEY_EMAILSETTING);
			} catch (JSONException e) {			
				e.printStackTrace();
			}
		}
		
		if(jo.has(KEY_NOISELSETTING)){
			try {
				noiseSetting = jo.getJSONArray(KEY_NOISELSETTING);
			} catch (JSONException e) {			
				e.printStackTrace();
			}
		}
		
		return this;
	}
	
	/**
	 * Writes only the non-null fields, so a fresh instance yields {}; the arrays are placed by
	 * reference.
	 */
	public JSONObject toJSONObject(){
		JSONObject jo = new JSONObject();
		if(pnsSetting!=null){
			try {
				jo.put(KEY_PNS, pnsSetting);
			} catch (JSONException e) {			
				e.printStackTrace();
			}
		}
		if(localSetting!=null){
			try {
				jo.put(KEY_LOCAL, localSetting);
			} catch (JSONException e) {			
				e.printStackTrace();
			}
		}
		
		if(irSetting!=null){
			try {
				jo.put(KEY_IRSETTING, irSetting);
			} catch (JSONException e) {			
				e.printStackTrace();
			}
		}
		
		if(nlSetting!=null){
			try {
				jo.put(KEY_NLSETTING, nlSetting);
			} catch (JSONException e) {			
				e.printStackTrace();
			}
		}
		
		if(thexSetting!=null){
			try {
				jo.put(KEY_THEXSETTING, thexSetting);
			} catch (JSONException e) {			
				e.printStackTrace();
			}
		}
		
		if(emailSetting!=null){
			try {
				jo.put(KEY_EMAILSETTING, emailSetting);
			} catch (JSONException e) {			
				e.printStackTrace();
			}
		}
		
		if(noiseSetting!=null){
			try {
				jo.put(KEY_NOISELSETTING, noiseSetting);
			} catch (JSONException e) {			
				e.printStackTrace();
			}
		}
		
		// Caches the result so that getSetting and getJoSetting match what this call returns.
		joSetting = jo;
		setting = jo.toString();
		
		return jo;
	}
	

	public JSONObject getJoSetting() {
		return joSetting;
	}

	public void setJoSetting(JSONObject joSetting) {
		this.joSetting = joSetting;
	}

	public String getPnsSetting() {
		return pnsSetting;
	}

	public void setPnsSetting(String pnsSetting) {
		this.pnsSetting = pnsSetting;
	}

	public String getLocalSetting() {
		return localSetting;
	}

	public void setLocalSetting(String localSetting) {
		this.localSetting = localSetting;
	}

	public String getSetting() {
		return setting;
	}

	public JSONArray getIrSetting() {
		return irSetting;
	}

	public void setIrSetting(JSONArray irSetting) {
		this.irSetting = irSetting;
	}

	public JSONArray getNlSetting() {
		return nlSetting;
	}

	public void setNlSetting(JSONArray nlSetting) {
		this.nlSetting = nlSetting;
	}

	public JSONArray getThexSetting() {
		return thexSetting;
	}

	public void setThexSetting(JSONArray thexSetting) {
		this.thexSetting = thexSetting;
	}

	public JSONArray getEmailSetting() {
		return emailSetting;
	}

	public void setEmailSetting(JSONArray emailSetting) {
		this.emailSetting = emailSetting;
	}

	public JSONArray getNoiseSetting() {
		return noiseSetting;
	}

	public void setNoiseSetting(JSONArray noiseSetting) {
		this.noiseSetting = noiseSetting;
	}
	
	
}
