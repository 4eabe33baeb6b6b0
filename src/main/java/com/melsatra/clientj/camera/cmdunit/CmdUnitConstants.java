/*
 * Lists the numeric unit kinds carried in Q or A, and offers two helpers that classify a raw JSON
 * unit before it is decoded into a specific request or reply class.
 */
package com.melsatra.clientj.camera.cmdunit;

import com.melsatra.clientj.shade.org.json.JSONObject;

public class CmdUnitConstants {
	public static final int NETVIEW_CT2CA_CLIENT_LOGIN_TO_CAMERA                       = 1;
	public static final int NETVIEW_CT2CA_CLIENT_GET_CHANNEL_INFO_FROM_CAMERA           = 2;
	public static final int NETVIEW_CT2CA_CLIENT_SELECT_CHANNEL_TO_CAMERA               = 3;
	public static final int NETVIEW_CT2CA_CAMERA_UPDATE_REPLAY_TIME_TO_CLIENT           = 4;
	public static final int NETVIEW_CT2CA_CLIENT_UPDATE_AUDIO_DIRECTION_TO_CAMERA       = 5;
	public static final int NETVIEW_CT2CA_CLIENT_GET_PLUGIN_INFO_FROM_CAMERA            = 6;
	public static final int NETVIEW_CT2CA_CLIENT_SET_PLUGIN_INFO_TO_CAMERA              = 7;
	public static final int NETVIEW_CT2CA_CLIENT_BROADCAST_DISCOVERY_TO_CAMERA          = 8;
	public static final int NETVIEW_CT2CA_CAMERA_BROADCAST_WIFICONFIG_DONE_TO_CLIENT    = 9;
	public static final int NETVIEW_CT2CA_CAMERA_UPDATE_DOWNLOAD_STATUS_TO_CLIENT       = 10;
	public static final int NETVIEW_CT2CA_CAMERA_SEND_ERROR_TO_CLIENT                   = 11;
	public static final int NETVIEW_CT2CA_CLIENT_BROADCAST_CAMERA_WIFI_CONFIG           = 12;

	private final static String KEY_Q = "Q";
	private final static String KEY_A = "A";
	private final static String KEY_V = "V";

	/**
	 * Q is checked before A, so the request key wins when both are present. A unit with neither
	 * key yields 0, which matches no constant here. Example: {"A":4} gives 4.
	 */
	public static int parseUnitType (JSONObject json) {
		return (json.has(KEY_Q) ? json.getInt(KEY_Q) : (json.has(KEY_A) ? json.getInt(KEY_A) : 0));
	}

	/**
	 * A missing V gives 0, unlike the envelope classes, whose default V is 1.
	 */
	public static int parseUnitVersion(JSONObject json) {
		return (json.has(KEY_V) ? json.getInt(KEY_V) : 0);
	}
}
