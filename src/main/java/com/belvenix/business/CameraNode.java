/*
 * Display model for one camera in a list: its id, names, online status, an info string and an
 * unread count. It is built either from a ClientCameraNode or from explicit values, and is
 * otherwise a plain holder with getters and setters.
 */
package com.belvenix.business;

public class CameraNode { 

	private boolean online = false;
	private String cameraId = null;
	private String displayName = null;
	private String ownerName = null;
	private String friendName = null;
	private String cameraInfo = null;
	private int unreadPn = 0;
	
	/**
	 * Copies fields from a ClientCameraNode: cameraName becomes the display name, fromWho the
	 * owner and toWho the friend. The info string is always "-".
	 */
	public CameraNode(ClientCameraNode aCCN){
		this.online = aCCN.online;
		this.displayName = aCCN.cameraName;
		this.cameraId = aCCN.cameraId;
		this.ownerName = aCCN.fromWho;
		this.friendName = aCCN.toWho;
		this.cameraInfo = "-";
		this.unreadPn = aCCN.unread_pn;
	}
	
	/**
	 * Leaves unreadPn at 0.
	 */
	public CameraNode(String id, String dname, String oname, String fname,  boolean st, String cinfo){
		this.setCameraId(id);
		this.setDisplayName(dname);
		this.setOwnerName(oname);
		this.setFriendName(fname);
		this.setOnline(st);
		this.setCameraInfo(cinfo);
	}
	
	/**
	 * Same as the six-argument form, plus the unread count.
	 */
	public CameraNode(String id, String dname, String oname, String fname,  boolean st, String cinfo, int unread_pn){
		this.setCameraId(id);
		this.setDisplayName(dname);
		this.setOwnerName(oname);
		this.setFriendName(fname);
		this.setOnline(st);
		this.setCameraInfo(cinfo);
		this.setUnreadPn(unread_pn);
	}

	public boolean isOnline() {
		return online;
	}

	public void setOnline(boolean online) {
		this.online = online;
	}

	public String getCameraId() {
		return cameraId;
	}

	public void setCameraId(String cameraId) {
		this.cameraId = cameraId;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public String getOwnerName() {
		return ownerName;
	}

	public void setOwnerName(String ownerName) {
		this.ownerName = ownerName;
	}

	public String getFriendName() {
		return friendName;
	}

	public void setFriendName(String friendName) {
		this.friendName = friendName;
	}

	public String getCameraInfo() {
		return cameraInfo;
	}

	public void setCameraInfo(String cameraInfo) {
		this.cameraInfo = cameraInfo;
	}

	public int getUnreadPn() {
		return unreadPn;
	}

	public void setUnreadPn(int unreadPn) {
		this.unreadPn = unreadPn;
	}
}
