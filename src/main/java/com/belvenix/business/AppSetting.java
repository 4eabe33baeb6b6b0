/*
 * Holds application settings in three forms kept in step: typed fields, a parsed JSONObject and
 * its string text. The set methods fill the fields from JSON input, reading each field under a
 * short key such as "rmail" or "aws_s_d". toJSONObject goes the other way, rebuilding JSON from
 * the fields and refreshing both cached forms. Plain field setters change one field only, so
 * toJSONObject must run after them before getJoSetting or getSetting show the change.
 */
package com.belvenix.business;

import org.json.JSONException;
import org.json.JSONObject;

public class AppSetting {
	
	/**
	 * Each key is used both for reading in set and for writing in toJSONObject, so renaming one
	 * here means older JSON text no longer maps to its field.
	 */
	private static final String KEY_RECOVER_MAIL = "rmail";
	private static final String KEY_AWS_KEY_ID = "aws_id";
	private static final String KEY_AWS_KEY_SECRET = "aws_secret";
	private static final String KEY_AWS_MC_BUCKETNAME = "aws_mc_b";	
	private static final String KEY_AWS_SESSION_DURATION = "aws_s_d";
	private static final String KEY_WEBSITE = "web";
	private static final String KEY_AWS_SES_REGION = "aws_ses_r";
	private static final String KEY_AWS_STSC_REGION = "aws_stsc_r";

	/**
	 * Cached parsed form and its text. set(JSONObject) and toJSONObject keep them in step with the
	 * fields; the two raw setters below do not.
	 */
	private JSONObject joSetting = null ;
	private String setting = null;
	
	private String rmail = null;
	private String awsKeyID = null;
	private String awsKeySecret = null;
	private String awsMCBucketName = null;
	/**
	 * Stays 0 when the duration key is absent, because a missing key leaves the field untouched.
	 */
	private int awsSessionDuration;
	private String website = null;
	private String awsSESRegion;
	private String awsSTSCRegion;
	
	public AppSetting(){}
	
	public AppSetting(String setting){
		this.set(setting);
	}
	
    /**
     * Keeps the raw text first, then parses it and hands the object to set(JSONObject), which
     * overwrites setting with the object's own serialization. Null input is ignored and leaves
     * every form unchanged.
     */
    public void set(String sSetting){
		if(sSetting!=null){
			this.setSetting(sSetting);
			try {
				this.joSetting = new JSONObject(sSetting);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			this.set(this.joSetting);
		}
	}
    
    /**
     * Each key is read in its own try block. A missing or mistyped key only prints a trace and
     * leaves that one field at its previous value, while the remaining keys are still read. For
     * example, JSON holding only rmail and web updates those two fields and keeps the rest.
     */
    public void set(JSONObject jo){
		if(jo != null){		
			this.joSetting = jo;
			this.setting = this.joSetting.toString();
	        try {
				this.rmail = this.joSetting.getString(KEY_RECOVER_MAIL);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
	        try {
				this.awsKeyID = this.joSetting.getString(KEY_AWS_KEY_ID);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
	        try {
				this.awsKeySecret = this.joSetting.getString(KEY_AWS_KEY_SECRET);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
	        try {
				this.awsMCBucketName = this.joSetting.getString(KEY_AWS_MC_BUCKETNAME);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
	        // getInt also converts a numeric string such as "3600". A non-numeric value throws and
	        // keeps the old duration.
	        try {
				this.awsSessionDuration = this.joSetting.getInt(KEY_AWS_SESSION_DURATION);
			} catch (JSONException e1) {
				e1.printStackTrace();
			} 
	        try {
				this.website = this.joSetting.getString(KEY_WEBSITE);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
	        try {
				this.awsSESRegion = this.joSetting.getString(KEY_AWS_SES_REGION);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
	        try {
				this.awsSTSCRegion = this.joSetting.getString(KEY_AWS_STSC_REGION);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}			
		}
	}
    
    /**
     * Writes every field under its key. org.json's put with a null value removes the key instead
     * of storing it, so unset string fields are absent from the result. The int duration is always
     * present, and is 0 when never set.
     */
    public JSONObject toJSONObject(){
		JSONObject jo = new JSONObject();
		try {
			jo.put(KEY_RECOVER_MAIL, this.rmail);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			jo.put(KEY_AWS_KEY_ID, this.awsKeyID);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			jo.put(KEY_AWS_KEY_SECRET, this.awsKeySecret);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			jo.put(KEY_AWS_MC_BUCKETNAME, this.awsMCBucketName);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			jo.put(KEY_AWS_SESSION_DURATION, this.awsSessionDuration);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			jo.put(KEY_WEBSITE, this.website);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			jo.put(KEY_AWS_SES_REGION, this.awsSESRegion);
		} catch (JSONException e) {
			e.printStackTrace();
		}	
		try {
			jo.put(KEY_AWS_STSC_REGION, this.awsSTSCRegion);
		} catch (JSONException e) {
			e.printStackTrace();
		}	
		// Replaces the cached object and text so getJoSetting and getSetting match the fields just
		// written.
		this.joSetting = jo;
		this.setting = this.joSetting.toString();	
		return jo;
	}

	public JSONObject getJoSetting() {
		return joSetting;
	}

	/**
	 * Changes only the cached object; the fields and the text stay as they were.
	 */
	public void setJoSetting(JSONObject joSetting) {
		this.joSetting = joSetting;
	}

	public String getSetting() {
		return setting;
	}

	/**
	 * Changes only the cached text; set(String) calls it before parsing.
	 */
	public void setSetting(String setting) {
		this.setting = setting;
	}

	public String getRmail() {
		return rmail;
	}

	public void setRmail(String rmail) {
		this.rmail = rmail;
	}

	public String getAwsKeyID() {
		return awsKeyID;
	}

	public void setAwsKeyID(String awsKeyID) {
		this.awsKeyID = awsKeyID;
	}

	public String getAwsKeySecret() {
		return awsKeySecret;
	}

	public void setAwsKeySecret(String awsKeySecret) {
		this.awsKeySecret = awsKeySecret;
	}


	public String getAwsMCBucketName() {
		return awsMCBucketName;
	}

	public void setAwsMCBucketName(String awsMCBucketName) {
		this.awsMCBucketName = awsMCBucketName;
	}

	public int getAwsSessionDuration() {
		return awsSessionDuration;
	}

	public void setAwsSessionDuration(int awsSessionDuration) {
		this.awsSessionDuration = awsSessionDuration;
	}

	public String getWebsite() {
		return website;
	}
	
	public void  setWebsite(String aWebsite){
		this.website = aWebsite;
	}

	public String getAwsSESRegion() {
		return awsSESRegion;
	}

	public void setAwsSESRegion(String awsSESRegion) {
		this.awsSESRegion = awsSESRegion;
	}
	
	public String getAwsSTSCRegion() {
		return awsSTSCRegion;
	}
	
	public void setAwsSTSCRegion(String aAwsSTSCRegion) {
		this.awsSTSCRegion = aAwsSTSCRegion;
	}
}
