/*
 * Wraps one alarm event with a delete-selection flag that starts false.
 */
package com.melsatra.misc;

import com.melsatra.common.webapi.pojo.device.NVDeviceEventV2;

/**
 * 报警事件 (一张图片) 及其删除选中标记
 */
public class ExpandChildItem {
	private NVDeviceEventV2 event;
	private boolean del = false;

	public ExpandChildItem(NVDeviceEventV2 event) {
		this.event = event;
	}

	public NVDeviceEventV2 getEvent() {
		return event;
	}

	public boolean getDel() {
		return del;
	}

	/**
	 * Only the flag changes; the wrapped event is fixed at construction.
	 */
	public void setDel(boolean del) {
		this.del = del;
	}
}
