/*
 * Backs an expandable list where each group is one alarm and each group has exactly one child
 * view, which shows that alarm's events. New data arrives through notifyDataSetChanged(List); it
 * wraps each NVDeviceAlarms in an ExpandlistviewItem and sorts the items by descending alarmID.
 * Selection works at two levels: needDel marks a whole alarm, and each event carries its own del
 * flag. getDelAlarms and getDelEvents snapshot the checked alarms and events into groupDelItemList
 * and chilDelList, and delNotifyDataSetChanged then removes those snapshots. setDelBtnState
 * reports through the activity given to setActivity, so setActivity must be called first.
 */
package com.melsatra.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import com.obbelio.R;
import com.melsatra.AlarmEventExpandActivity;
import com.melsatra.aws.android.AmazonClientManager;
import com.melsatra.common.webapi.pojo.device.NVDeviceAlarms;
import com.melsatra.common.webapi.pojo.device.NVDeviceEventV2;
import com.melsatra.common.webapi.pojo.device.NVDeviceNode;
import com.melsatra.misc.ExpandChildItem;
import com.melsatra.misc.ExpandlistviewItem;
import com.melsatra.view.AlarmChildView;
import com.melsatra.view.AlarmGroupView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class AlarmExpandListAdapter extends BaseExpandableListAdapter{
	private List<ExpandlistviewItem> alarmsList = new ArrayList<ExpandlistviewItem>();
	/**
	 * Events captured by the last getDelEvents call; delNotifyDataSetChanged removes them from
	 * every group's list.
	 */
	private List<ExpandChildItem> chilDelList = new ArrayList<ExpandChildItem>();
	/**
	 * Groups captured by the last getDelAlarms call; delNotifyDataSetChanged removes them from
	 * alarmsList.
	 */
	private List<ExpandlistviewItem> groupDelItemList = new ArrayList<ExpandlistviewItem>();
	private final Context context;
	NVDeviceNode node;
	private LayoutInflater mInflater;
	AmazonClientManager  manager;
	private AlarmEventExpandActivity activity ;
	/**
	 * Set false on new data and true after a deletion refresh; setDelRefush lets callers change it
	 * directly.
	 */
	boolean isDelRefush;
	boolean isDelMode;
  
	public AlarmExpandListAdapter(NVDeviceNode node,Context context,AmazonClientManager manager) {
		this.node = node;
		this.manager = manager;
        this.context = context;
        mInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	public void notifyDataSetChanged(List<NVDeviceAlarms> data){
		isDelRefush = false;
		alarmsList.clear();
		alarmsList = new ArrayList<ExpandlistviewItem>();
		for(NVDeviceAlarms n : data){
			alarmsList.add(new ExpandlistviewItem(n));
		}
		
		// Descending by alarmID. For example, ids 7, 3 and 9 are sorted as 9, 7, 3.
		Collections.sort(alarmsList, new Comparator<ExpandlistviewItem>() {
			public int compare(ExpandlistviewItem arg0, ExpandlistviewItem arg1) {
				return arg1.getNVDeviceAlarm().alarmID == arg0.getNVDeviceAlarm().alarmID? 0 : new Long(arg1.getNVDeviceAlarm().alarmID).compareTo(new Long(arg0.getNVDeviceAlarm().alarmID)); 
			}
	
		});
		notifyDataSetChanged();
	}
	
	
	/**
	 * Call this only after getDelAlarms and getDelEvents, whose snapshots decide what is removed.
	 * isDelMode is reset after notifying, but the per-group modeDel flags change only through
	 * setDelMode.
	 */
	public void delNotifyDataSetChanged(){
		isDelRefush = true;
		alarmsList.removeAll(groupDelItemList);
		for(ExpandlistviewItem item : alarmsList){
			item.getList().removeAll(chilDelList);
		}
		notifyDataSetChanged();
		isDelMode = false;
	}
	
	public void setDelRefush(boolean isRefush){
		isDelRefush = isRefush;
	}
	
	/**
	 * Walks every event in every group in list order and rebuilds chilDelList on each call.
	 */
	public List<NVDeviceEventV2> getDelEvents(){
		
		chilDelList = new ArrayList<ExpandChildItem>();
		 List<NVDeviceEventV2> delList = new ArrayList<NVDeviceEventV2>();
		 for(ExpandlistviewItem item : alarmsList){
			 for (ExpandChildItem e: item.getList()) {
				  if (e.getDel()) {
					delList.add(e.getEvent());
					chilDelList.add(e);
				}
			}
		 }
		 
		 return delList;
	}
	
	/**
	 * Returns true at the first checked event, and false when no groups or events exist.
	 */
	public boolean hasDelEvents(){
		
		 for(ExpandlistviewItem item : alarmsList){
			 for (ExpandChildItem e: item.getList()) {
				  if (e.getDel()) {
					 return true;
				}
			}
		 }
		 return false;
	}
	
	public void setActivity(Activity activity) {
		// The activity must be an AlarmEventExpandActivity, or the cast throws ClassCastException.
		this.activity = (AlarmEventExpandActivity) activity;  
	}
	
	/**
	 * Enables the activity's delete button when any group or event is checked, and disables it
	 * otherwise.
	 */
	public void setDelBtnState(){
		if (!hasDelAlarms() && !hasDelEvents()) {
			activity.setDelBtnState(false);
		}else {
			activity.setDelBtnState(true);
		}
	}
	
	
	/**
	 * A group counts as selected only through its needDel flag, whatever the state of its events.
	 */
	public List<NVDeviceAlarms> getDelAlarms(){
		groupDelItemList = new ArrayList<ExpandlistviewItem>();
		List<NVDeviceAlarms>  alarms = new ArrayList<NVDeviceAlarms>();
		for(ExpandlistviewItem item : alarmsList){
			if (item.needDel) {
				alarms.add(item.getNVDeviceAlarm());
				groupDelItemList.add(item);
			}
			
		}
		return alarms;
	}
	
	public boolean hasDelAlarms( ){
		for(ExpandlistviewItem item : alarmsList){
			if (item.needDel) {
				return true;
			}
		}
		return false;
	}
	
	public void makeAllSelect(boolean isSelect) {
		allSelect(isSelect);
		notifyDataSetChanged();
		
	}

	/**
	 * Select-all sets both the event flags and the group flag, so the whole alarm is also queued
	 * for deletion.
	 */
	private void allSelect(boolean isSelect) {
		for(ExpandlistviewItem item : alarmsList){
			for (ExpandChildItem e : item.getList()) {
				e.setDel(isSelect);
				
			}
			item.needDel = isSelect;
		}
		
	}
	
	/**
	 * needDel is always cleared, and modeDel is copied to each group for its views. Event flags
	 * are cleared only when leaving delete mode.
	 */
	public void setDelMode(boolean isDel) {
		isDelMode = isDel;
		for(ExpandlistviewItem i : alarmsList){
			i.needDel = false;
			i.modeDel = isDel;
			if (isDel == false) {
				for (ExpandChildItem e : i.getList()) {
					e.setDel(false);
				}
			}
			
		}
		
		notifyDataSetChanged();
	}
	
	
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
    	// Relies on the root of item_alarm_group being an AlarmGroupView.
    	AlarmGroupView view = (AlarmGroupView) convertView;
        if (view == null) {
            view = (AlarmGroupView) mInflater.inflate(R.layout.item_alarm_group, null);
        }
        ExpandlistviewItem board = getGroup(groupPosition);
        view.setData(board,node);
        view.setParent(this);
        return view;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
    	AlarmChildView view = null;
        if(convertView != null && convertView instanceof AlarmChildView) {
            view = (AlarmChildView) convertView;
        }
        if(view == null) {
            view = (AlarmChildView) mInflater.inflate(R.layout.item_alarm_child, null);
        }
        
        
        ExpandlistviewItem board = getGroup(groupPosition);
		 // The child view is filled only when needUpadteData is set. An empty event list triggers
		 // a request by cameraID and alarmID; otherwise the loaded events are shown.
		 if (board.needUpadteData) {
			 if (board.getList().isEmpty()) {
				  view.setDataReuqest(node,board,manager,board.getNVDeviceAlarm().cameraID,board.getNVDeviceAlarm().alarmID);
			}else{
				  view.setData(node,manager,board);
			}
		 }
        
        view.setParent(this);
        return view;
    }
    
    @Override
    public int getChildrenCount(int groupPosition) {
    	// Each alarm has exactly one child: the view that holds all its events.
    	return 1;
        
    }

	@Override
	public ExpandlistviewItem getChild(int groupPosition, int childPosition) {
		// Returns the group item itself, since the single child stands for the group's events.
		return alarmsList.get(groupPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return groupPosition;
	}

	@Override
	public ExpandlistviewItem getGroup(int groupPosition) {
		return alarmsList.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return alarmsList.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public boolean hasStableIds() {
		// Ids are positions, which change when data is replaced or rows are deleted.
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}
