/*
 * Grid of alarm-event thumbnails shown as the child row of an expandable alarm list. setData fills
 * the grid from a board's existing list. setDataReuqest starts with an empty grid and asks the
 * shared NVAlarmManager singleton for the alarm's events, then calls refresh from the success
 * callbacks to load them into the board and resize the grid. Both paths set the grid's height
 * large enough to hold every row. After handling a tap, the listener always tells the parent
 * adapter to update its delete button, so setParent must be called before the user can tap.
 */
package com.melsatra.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.obbelio.R;
import com.melsatra.AlarmShowActivity;
import com.melsatra.adapter.AlarmEventGridAdapter;
import com.melsatra.adapter.AlarmExpandListAdapter;
import com.melsatra.adapter.TimeAlbumAdapter;
import com.melsatra.android.common.NVUtils;
import com.melsatra.aws.android.AmazonClientManager;
import com.melsatra.clientj.webapi.exception.NVAPIException;
import com.melsatra.common.webapi.pojo.device.NVDeviceNode;
import com.melsatra.manager.NVAlarmManager;
import com.melsatra.manager.NVDeviceEventManager;
import com.melsatra.misc.ExpandChildItem;
import com.melsatra.misc.ExpandlistviewItem;
import com.melsatra.misc.WarningDialog;

import java.util.ArrayList;
import java.util.List;

public class AlarmChildView extends LoadingRelativeLayout {
	GridView gridView;
	Activity context;
	private AlarmExpandListAdapter pAdapter;
	AlarmEventGridAdapter adapter;
	NVDeviceNode mNode;
	ExpandlistviewItem currboard;
	public AlarmChildView(Context context) {
		super(context);
		init(context);
	}

	public AlarmChildView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public AlarmChildView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		// This cast means the view must be created with an Activity context; any other Context
		// throws ClassCastException.
		this.context = (Activity) context;

	}

	public void setData(NVDeviceNode node, AmazonClientManager manager,
			ExpandlistviewItem board) {

		// The grid is looked up on first use and then kept, so the layout must already contain
		// gridView1 when setData or setDataReuqest runs.
		if (gridView == null) {
			gridView = (GridView) findViewById(R.id.gridView1);
		}
		mNode = node;
		currboard = board;
		// The height is computed from the list size and fixed before the adapter is set.
		gridView = setGridViewHeight(board.getList(), gridView, context);
		adapter = new AlarmEventGridAdapter(node, context, manager,
				board.modeDel);
		gridView.setAdapter(adapter);
		adapter.notifyDataSetChanged(board.getList());
		gridView.setOnItemClickListener(itemlistener);
		dissmissProgressBar();
	}

	public void setParent(AlarmExpandListAdapter pAdapter) {
		this.pAdapter = pAdapter;
	}

	private GridView setGridViewHeight(List<ExpandChildItem> list, GridView gv,
			Context context) {
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				NVUtils.getScreenWidth(context) - 10, getGridViewHight(list,
						context));
		gv.setLayoutParams(params);
		return gv;
	}

	// Three images per row, at least one row
	private int getGridViewHight(List<ExpandChildItem> list, Context context) {
		int num = 0;
		// Rows equal size/3 rounded up, but never fewer than one: 0 items give 1 row, 3 give 1, 4
		// give 2 and 6 give 2.
		if (list.size() / 3 > 0 && (list.size() % 3 == 0)) {
			num = list.size() / 3;
		} else {
			num = list.size() / 3 + 1;
		}
		// Each row is one thumbnail width tall plus 30 pixels. For example, 4 items with 100-pixel
		// thumbnails give 2*100 + 2*30 = 260.
		return (num) * (AlarmEventGridAdapter.getGridViewImageWidth(context))
				+ (num) * (30);
	}

	public void setDataReuqest(NVDeviceNode node, final ExpandlistviewItem board,
			final AmazonClientManager manager, final long deviceID,Long alamid) {

		if (gridView == null) {
			gridView = (GridView) findViewById(R.id.gridView1);
		}
		mNode = node;
		gridView.setOnItemClickListener(itemlistener);
		adapter = new AlarmEventGridAdapter(node, context, manager,board.modeDel);
		gridView.setAdapter(adapter);
		// The grid starts empty, so no earlier events show while the request is running.
		adapter.notifyDataSetChanged(new ArrayList<ExpandChildItem> ());
		// The singleton is re-initialised for this device on every call. The callback is
		// registered before alarmEventListReset so that the response reaches refresh.
		NVAlarmManager.getNVAlarmManager().init(manager, deviceID, null);
		
		NVAlarmManager.getNVAlarmManager().setAlarmEventRequstCallBack(
				new NVDeviceEventManager.onRequstCallBack() {

					@Override
					public void onUIStart() {

					}

					@Override
					public void onUIGetListScuess() {
						// A list result and a delete result are handled the same way: both reload
						// the board from the manager's current event list.
						refresh(mNode, board, manager);
					}

					@Override
					public void onUIDeleteScuess(Object data) {
						refresh(mNode, board, manager);

					}

					@Override
					public void onUIError(NVAPIException e) {
						// On failure the spinner is hidden and the error is shown in a dialog; the
						// grid keeps whatever it had.
						dissmissProgressBar();
						new WarningDialog(context, e).show();
					}
				});
		NVAlarmManager.getNVAlarmManager().alarmEventListReset(alamid);
	}

	private void refresh(NVDeviceNode node, ExpandlistviewItem board,
			AmazonClientManager manager) {
		mNode = node;
		adapter = new AlarmEventGridAdapter(node, context, manager,
				board.modeDel);
		gridView.setAdapter(adapter);
		// The board takes the manager's events before the grid is resized, because the number of
		// rows may have changed.
		board.updateList(NVAlarmManager.getNVAlarmManager().alarmEventList());
		adapter.notifyDataSetChanged(board.getList());
		gridView = setGridViewHeight(board.getList(), gridView, context);
		gridView.setOnItemClickListener(itemlistener);
		currboard = board;
		dissmissProgressBar();
	}

	final AdapterView.OnItemClickListener itemlistener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// In delete mode a tap flips the row's checkbox and records the position in the
			// adapter; otherwise it opens the alarm viewer.
			if (adapter.isDelMode()) {
				CheckBox cb = (CheckBox) view.findViewById(R.id.remove_cb);
				cb.setChecked(!cb.isChecked());
				adapter.setCheckBoxCheck(position);
			} else {
				List<ExpandChildItem> list = adapter.getData();
				List<String> pathList = new ArrayList<String>();
				// Builds an image path for every event in the grid from that event's first key and
				// type, so the viewer receives the whole set along with the tapped item's path.
				for(ExpandChildItem e:list){
					String path = TimeAlbumAdapter.getImagePathV2(
							e.getEvent().keys[0],
							e.getEvent().type, mNode);
					pathList.add(path);
				}
				
				String currPath = TimeAlbumAdapter.getImagePathV2(
						list.get(position).getEvent().keys[0],
						list.get(position).getEvent().type, mNode);
				// The camera ID comes from currboard, which only setData and refresh assign.
				AlarmShowActivity.goToAlarmShowActivity(list.get(position)
						.getEvent().time, currboard.getNVDeviceAlarm().cameraID,
						context,currPath,"",pathList);
			}
			pAdapter.setDelBtnState();
		}
	};

}
