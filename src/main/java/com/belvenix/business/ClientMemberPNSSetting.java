/*
 * Keeps a member's push-notification setting, made of a locale, a timezone and a registration id,
 * both as fields and as JSON text. fromSetting parses the text into the fields, and toJSONObject
 * writes the fields back while refreshing setting and joSetting.
 */
package com.belvenix.business;

import org.json.JSONException;
import org.json.JSONObject;

public class ClientMemberPNSSetting {
	
	/*
	 * 
	 * {"loc":"en",
		    "tz":"Asia/Chongqing",
		    "id":"<registration id>"
		    }
	 * 
	 */
	public final static String KEY_REGID = "id"; //regid
	public final static String KEY_LOCALE = "loc"; //locale 
	public final static String VALUE_LOCALE_CN = "cn";
	public final static String VALUE_LOCALE_EN = "en";
	
	public final static String KEY_TIMEZONE = "tz";
	public final static String VALUE_TIMEZONE_DEFAULT = "GMT";	
	
	/**
	 * Defaults that stay when the setting lacks a key: en and GMT, with no registration id.
	 */
	protected String locale = VALUE_LOCALE_EN;
	protected String timezone = VALUE_TIMEZONE_DEFAULT;
	protected String regid = null;
	protected String setting;
	protected JSONObject joSetting;
	
	public ClientMemberPNSSetting(){	
	}
	
	public ClientMemberPNSSetting(String setting){
		this.fromSetting(setting);
	}
	
	/**
	 * A null argument is ignored. If the text is not JSON, the method returns early with setting
	 * already replaced but joSetting and the fields unchanged. Each key is read on its own, so a
	 * missing id, loc or tz leaves only that field at its current value.
	 */
	public void fromSetting(String setting){
		if(setting != null){
			this.setting = setting;
			
			JSONObject jo;
			
			try {
				jo = new JSONObject(setting);
				if(jo!=null){
					this.joSetting = jo;
				}					
			} catch (JSONException e) {				
				e.printStackTrace();
				return;
			}
			
			try {
				regid = this.joSetting.getString(KEY_REGID);
			} catch (JSONException e) {				
				e.printStackTrace();
			}			
			
			try {
				locale = this.joSetting.getString(KEY_LOCALE);
			} catch (JSONException e) {				
				e.printStackTrace();
			}
			
			try {
				timezone = this.joSetting.getString(KEY_TIMEZONE);
			} catch (JSONException e) {				
				e.printStackTrace();
			}
		}
	}
	
	public JSONObject toJSONObject(){
		JSONObject jo = new JSONObject();		

		try {
			jo.put(KEY_LOCALE, locale);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		try {
			jo.put(KEY_TIMEZONE, timezone);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	
		try {
			// org.json drops the key when regid is null, so the output then holds only loc and tz.
			jo.put(KEY_REGID, regid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		joSetting = jo;
		this.setting = jo.toString();
		
		return jo;
	}

	public String getSetting() {
		return setting;
	}

	public void setSetting(String setting) {
		this.setting = setting;
	}

	public JSONObject getJoSetting() {
		return joSetting;
	}

	public void setJoSetting(JSONObject joSetting) {
		this.joSetting = joSetting;
	}

	public String getLocale() {
		return locale;
	}

	public void setLocale(String locale) {
		this.locale = locale;
	}

	public String getTimezone() {
		return timezone;
	}

	public void setTimezone(String timezone) {
		this.timezone = timezone;
	}

	public String getRegid() {
		return regid;
	}

	public void setRegid(String regid) {
		this.regid = regid;
	}
	
	
}
