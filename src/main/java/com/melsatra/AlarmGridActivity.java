/*
 * Shows a camera's alarm events as a pull-to-refresh image grid, with multi-select deletion and a
 * tap-through to a full image viewer. onCreate reads the current alarm info, finds its camera
 * node, and registers eventCallBack with NVDeviceEventManager before calling reset to request the
 * first page. Pulling down resets and pulling up asks for the next page. Each successful load
 * rebuilds list from the manager's data and pushes it to the grid adapter, which is created on the
 * first result. The edit toggle switches between browse and delete modes, and the delete button
 * sends the adapter's checked events to the manager.
 */
package com.melsatra;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.obbelio.R;
import com.melsatra.adapter.AlarmEventGridAdapter;
import com.melsatra.adapter.TimeAlbumAdapter;
import com.melsatra.android.common.NVBusinessUtilA;
import com.melsatra.aws.android.AmazonClientManager;
import com.melsatra.clientj.webapi.exception.NVAPIException;
import com.melsatra.common.webapi.pojo.device.NVDeviceAlarmInfo;
import com.melsatra.common.webapi.pojo.device.NVDeviceEventV2;
import com.melsatra.common.webapi.pojo.device.NVDeviceNode;
import com.melsatra.loadImage.LoadHelper;
import com.melsatra.manager.NVAlarmManager;
import com.melsatra.manager.NVAppManager;
import com.melsatra.manager.NVDeviceEventManager;
import com.melsatra.manager.NVDeviceNodeManager;
import com.melsatra.misc.ExpandChildItem;

import java.util.ArrayList;
import java.util.List;

public class AlarmGridActivity extends NVBaseActivity {

	/**
	 * Static, so it is shared by every instance: it is built once from the stored AWS credentials
	 * on the first onCreate, and later instances reuse it.
	 */
	public static AmazonClientManager clientManager = null;

	private AlarmGridActivity mainActivity = null;
	AlarmEventGridAdapter mAdapter = null;
	private PullToRefreshGridView gridView = null;
	/**
	 * Backing list handed to the adapter; updateList clears and refills this same instance rather
	 * than replacing it.
	 */
	List<ExpandChildItem> list = new ArrayList<ExpandChildItem>();
	private NVDeviceAlarmInfo info;

	/**
	 * Pull-down restarts loading from the first page and pull-up requests the following page; both
	 * only signal the manager, and the grid changes later in eventCallBack.
	 */
	private PullToRefreshBase.OnRefreshListener2<GridView> onRefreshListener = new PullToRefreshBase.OnRefreshListener2<GridView>() {

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
			reset();
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
			loadNext();
		}
	};

	NVDeviceNode node;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mainActivity = this;
		setContentView(R.layout.activity_alarm_grid_view);
		
		// Without a current alarm there is no camera to load, so the activity closes before
		// touching any view or manager.
		info = NVAlarmManager.getNVAlarmManager().getCurrAlarmInfo();
		if (info == null) {
			finish();
			return;
		}
		node = NVDeviceNodeManager.getNVDevice(info.cameraID);
		NVAppManager.getInstance().setCurrentDeviceNode(node, true);
		
		if (clientManager == null) {
			clientManager = new AmazonClientManager(NVBusinessUtilA.getAWSCredentialSP(mainActivity));
		}
		
		// pd must exist before the manager is started below, because the request-start callback
		// calls showDialog, which reads pd.isShowing.
		pd = new ProgressDialog(mainActivity);
		pd.setCancelable(true);

		// Binds the event manager to this camera and this screen's callback; the reset at the end
		// of onCreate depends on this running first.
		NVDeviceEventManager.getinstance().init(clientManager, info.cameraID, eventCallBack);

		// 检测SD卡是否正常挂载
		if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			NVBusinessUtilA.getNoticeAlertDialogWithMessage(R.string.error_sd_unmounted_str, mainActivity).show();
		}
		
		setEvents();
		reset();
	}
	
	public static void start(Activity activity) {
		Intent i = new Intent(activity, AlarmGridActivity.class);
		activity.startActivity(i);
	}

	/**
	 * 刷新当前链表
	 * 
	 * @param l
	 */
	public void updateList(List<NVDeviceEventV2> l) {

		// Clears first, so the result mirrors l exactly and an empty l empties the grid's data.
		list.clear();
		for (NVDeviceEventV2 e : l) {
			list.add(new ExpandChildItem(e));
		}
	}

	private void reset() {
		NVDeviceEventManager.getinstance().reset();
	}

	private void loadNext() {
		NVDeviceEventManager.getinstance().next();
	}

	/**
	 * 转菊花操作
	 */
	private void showDialog() {
		// Dismisses any dialog already on screen before pd is replaced, so overlapping requests do
		// not leave an unreachable dialog showing.
		if (pd.isShowing()) {
			pd.dismiss();
		}
		pd = NVBusinessUtilA.getProgressDialogWithMessage(null, mainActivity);
		pd.setCancelable(true);
		pd.show();
	}

	/**
	 * 转菊花操作
	 */
	private void dissDialog() {
		// Any exception from cancel is ignored, so dismissal never raises an error into the
		// callback that called it.
		try {
			if (pd != null && pd.isShowing()) {
				pd.cancel();
			}
		} catch (Exception e) {
		}
	}

	private TextView delView;
	private TextView edit_tv;

	/**
	 * 操作删除
	 */
	private void edit() {
		if (mAdapter == null) {
			return;
		}
		// In delete mode the right navbar button becomes a select-all toggle and the edit label
		// becomes cancel. Refresh is disabled so paging cannot change the items while they are
		// being checked.
		delView.setText(mainActivity.getString(R.string.all_select));
		del_ll.setVisibility(View.VISIBLE);
		edit_tv.setText(mainActivity.getString(R.string.cancel_str));
		mAdapter.setDelMode(true);
		gridView.setMode(PullToRefreshBase.Mode.DISABLED);
	}

	/**
	 * 不操作删除
	 */
	private void noEdit() {
		// Restores browse mode: the navbar button goes back to the done label, which the click
		// handler treats as finish.
		del_ll.setVisibility(View.GONE);
		mAdapter.setDelMode(false);
		titleTextView.setText(R.string.navbar_label_motion_str);

		delView.setText(mainActivity.getString(R.string.navbar_button_done_str));
		edit_tv.setText(mainActivity.getString(R.string.navbar_button_edit_str));

		gridView.setMode(PullToRefreshBase.Mode.BOTH);
	}

	public void setEvents() {
		del_ll = findViewById(R.id.del_ll);
		findViewById(R.id.del_btn).setOnClickListener(onClickListener);
		gridView = (PullToRefreshGridView) findViewById(R.id.exp_listview);
		delView = (TextView) findViewById(R.id.navbar_next_button_tv);
		titleTextView = (TextView) findViewById(R.id.navbar_label_tv);
		titleTextView.setText(R.string.navbar_label_motion_str);
		delView.setOnClickListener(onClickListener);
		// 操作栏 操作
		edit_tv = (TextView) findViewById(R.id.edit_tv);
		edit_tv.setOnClickListener(onClickListener);
		gridView.setOnRefreshListener(onRefreshListener);
		gridView.setMode(PullToRefreshBase.Mode.BOTH);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// In delete mode a tap toggles the cell's checkbox and records the position in the
				// adapter instead of opening the image.
				if (mAdapter.isDelMode()) {
					CheckBox cb = (CheckBox)view.findViewById(R.id.remove_cb);
					cb.setChecked(!cb.isChecked());
					mAdapter.setCheckBoxCheck(position);
				} else {
					List<ExpandChildItem> list = mAdapter.getData();
					List<String> pathList = new ArrayList<String>();
					// Builds an image path for every loaded event from its first key and type, so
					// the viewer receives the whole set along with the tapped one; each event
					// needs at least one key.
					for (ExpandChildItem e : list) {
						String path = TimeAlbumAdapter.getImagePathV2(e.getEvent().keys[0], e.getEvent().type, node);
						pathList.add(path);
					}
					String currPath = TimeAlbumAdapter.getImagePathV2(list.get(position).getEvent().keys[0],
							list.get(position).getEvent().type, node);
					AlarmShowActivity.goToAlarmShowActivity(list.get(position).getEvent().time, info.cameraID, mainActivity, currPath, "", pathList);
				}
			}
		});
	}

	private void delRequest() {
		// A request is sent only when something is checked; the grid is updated later through
		// onUIDeleteScuess.
		List<NVDeviceEventV2> delList = mAdapter.getDeleteList();
		if (!delList.isEmpty()) {
			NVDeviceEventManager.getinstance().deleteV2(delList, info.date);
		}
	}

	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.edit_tv:
					// The visibility of del_ll acts as the delete-mode flag: visible means leave
					// edit mode, gone means enter it.
					if (del_ll.getVisibility() == View.VISIBLE) {
						noEdit();
					} else if (del_ll.getVisibility() == View.GONE) {
						edit();
					}
					break;
				case R.id.navbar_next_button_tv:
					// The action depends on the button's current text. The select-all label checks
					// every item and switches to the cancel label, the cancel label unchecks all
					// and switches back, and any other text closes the screen.
					if (delView.getText().toString().equals(mainActivity.getString(R.string.all_select))) {
						mAdapter.makeAllSelect(true);
						delView.setText(mainActivity.getString(R.string.all_select_cancel));
					} else if (delView.getText().toString().equals(mainActivity.getString(R.string.all_select_cancel))) {
						delView.setText(mainActivity.getString(R.string.all_select));
						mAdapter.makeAllSelect(false);
					} else {
						finish();
					}
					break;
				case R.id.del_btn:
					delRequest();
					break;
				default:
					break;
		}

		}
	};

	TextView titleTextView;
	View del_ll;

	ProgressDialog pd;

	NVDeviceEventManager.onRequstCallBack eventCallBack = new NVDeviceEventManager.onRequstCallBack() {

		@Override
		public void onUIStart() {
			showDialog();
		}

		@Override
		public void onUIGetListScuess() {
			// The adapter is created on the first successful load, so mAdapter stays null until
			// then and edit does nothing before data arrives.
			updateList(NVDeviceEventManager.getinstance().getData());
			if (mAdapter != null) {
				mAdapter.notifyDataSetChanged(list);
			} else {
				mAdapter = new AlarmEventGridAdapter(node, mainActivity, clientManager, false);
				gridView.getRefreshableView().setAdapter(mAdapter);
				mAdapter.notifyDataSetChanged(list);
			}
			dissDialog();
			// Ends the pull animation whichever direction started the load.
			gridView.onRefreshComplete();
		}

		@Override
		public void onUIDeleteScuess(Object data) {
			// The adapter drops the deleted items itself; list is not rebuilt here.
			mAdapter.delNotifyDataSetChanged();
			dissDialog();
			gridView.onRefreshComplete();
		}

		@Override
		public void onUIError(NVAPIException e) {
			dissDialog();
			NVBusinessUtilA.getErrorAlertDialogWithMessage(
					NVBusinessUtilA.getAPIReturnMessage(e, mainActivity),
					mainActivity);
			gridView.onRefreshComplete();
		}
	};

	@Override
	protected void onStart() {
		Log.d("MyLOG", "onStart " + this);
		super.onStart();
	}

	@Override
	protected void onResume() {
		Log.d("MyLOG", "onResume " + this);
		super.onResume();
	}

	@Override
	protected void onPause() {
		Log.d("MyLOG", "onPause " + this);
		super.onPause();
	}

	@Override
	protected void onStop() {
		Log.d("MyLOG", "onStop " + this);
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		Log.d("MyLOG", "onDestroy " + this);
		super.onDestroy();
		// Stops pending image loads and clears the event manager so a later instance starts from
		// an empty state.
		LoadHelper.getInstance().stop();
		NVDeviceEventManager.getinstance().clear();
	}

}
