/*
 * One alarm group and its events, each wrapped as an ExpandChildItem.
 */
package com.melsatra.misc;

import com.melsatra.common.webapi.pojo.device.NVDeviceAlarms;
import com.melsatra.common.webapi.pojo.device.NVDeviceEventV2;

import java.util.ArrayList;
import java.util.List;

/**
 * 一次报警 (分组) 及其报警事件
 */
public class ExpandlistviewItem {
	private NVDeviceAlarms alarm;
	private List<ExpandChildItem> list = new ArrayList<ExpandChildItem>();
	public boolean needDel = false;
	public boolean modeDel = false;
	public boolean needUpadteData = false;

	public ExpandlistviewItem(NVDeviceAlarms alarm) {
		this.alarm = alarm;
	}

	public NVDeviceAlarms getNVDeviceAlarm() {
		return alarm;
	}

	/**
	 * Returns the live list, so a holder sees the changes made by later updateList calls.
	 */
	public List<ExpandChildItem> getList() {
		return list;
	}

	/**
	 * Replaces the whole child list in the given order; the new wrappers reset every delete flag
	 * to false.
	 */
	public void updateList(List<NVDeviceEventV2> l) {
		list.clear();
		for (NVDeviceEventV2 e : l) {
			list.add(new ExpandChildItem(e));
		}
	}
}
