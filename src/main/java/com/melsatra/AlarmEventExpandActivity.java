/*
 * Lists the alarms and events for one camera and date as a pull-to-refresh expandable list, with
 * an edit mode for selecting and deleting entries. onCreate takes the current alarm info from
 * NVAlarmManager, finds its device node, makes that node current, creates the shared
 * AmazonClientManager if needed and initialises the manager, then calls setEvents and a first
 * reset. Loading, paging and deleting all go through the NVAlarmManager singleton, which reports
 * back through the single callBack field; that callback creates the adapter on the first
 * successful load and afterwards hands it the manager's list. The navbar next button serves as
 * select-all, clear-all or exit, chosen by its current label.
 */
package com.melsatra;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.obbelio.R;
import com.melsatra.adapter.AlarmExpandListAdapter;
import com.melsatra.android.common.NVBusinessUtilA;
import com.melsatra.aws.android.AmazonClientManager;
import com.melsatra.clientj.webapi.exception.NVAPIException;
import com.melsatra.common.webapi.pojo.device.NVDeviceAlarmInfo;
import com.melsatra.common.webapi.pojo.device.NVDeviceAlarms;
import com.melsatra.common.webapi.pojo.device.NVDeviceEventV2;
import com.melsatra.common.webapi.pojo.device.NVDeviceNode;
import com.melsatra.fragment.AlarmFragment;
import com.melsatra.loadImage.LoadHelper;
import com.melsatra.manager.NVAlarmManager;
import com.melsatra.manager.NVAppManager;
import com.melsatra.manager.NVDeviceEventManager;
import com.melsatra.manager.NVDeviceNodeManager;

import java.util.List;

public class AlarmEventExpandActivity extends NVBaseActivity {

    private AlarmEventExpandActivity mainActivity = null;
   
    private NVDeviceAlarmInfo info;
    ProgressDialog pd;
    AlarmExpandListAdapter mAdapter=null;
    TextView titleTextView;
	private TextView delView;
	private TextView edit_tv;

    View del_ll;
    private Button delBtn;
    /**
     * Static, so one client is built from the stored AWS credentials and then reused by every
     * later instance of this screen.
     */
    public static AmazonClientManager clientManager = null;
    NVDeviceNode node;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);        
        mainActivity = this;    
        this.setContentView(R.layout.activity_alarm_expend_view);      
        this.info = NVAlarmManager.getNVAlarmManager().getCurrAlarmInfo();
        // Without current alarm info there is no camera or date to list, so the screen closes
        // before info is read.
        if(info == null){
        	finish();
        	return;
        }
        node=NVDeviceNodeManager.getNVDevice(new Long(info.cameraID));
        // When no node matches the camera ID, none of the setup below runs: no listeners, no
        // progress dialog and no request.
        if(node!=null){
    	    NVAppManager.getInstance().setCurrentDeviceNode(node,true);
            if (clientManager ==null) {
    		    clientManager = new AmazonClientManager(NVBusinessUtilA.getAWSCredentialSP(mainActivity));
            }
            // pd must exist before the first request, because showDialog reads isShowing on it.
            pd=new ProgressDialog(mainActivity);
            pd.setCancelable(true);    
            
		    NVAlarmManager.getNVAlarmManager().init(clientManager,this.info.cameraID, callBack);
		    boolean sdCardExist = Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);
		    // The storage check only warns; setup and loading go on either way.
		    if (!sdCardExist) {
			    NVBusinessUtilA.getNoticeAlertDialogWithMessage(R.string.error_sd_unmounted_str,mainActivity).show();;
		    }        
		    // setEvents must run before reset, because the callbacks that reset triggers use
		    // expandableListView, which is assigned there.
		    setEvents();
		    reset();
        }
    }
   private void reset(){
	   	// Each request registers callBack on the shared manager again first; reset and loadNext
	   	// differ only in calling alarmListReset or alarmListNext for the same date.
	   	NVAlarmManager.getNVAlarmManager().setAlarmRequstCallBack(callBack);
	   	NVAlarmManager.getNVAlarmManager().alarmListReset(this.info.date);
   }
    private void loadNext(){
    	NVAlarmManager.getNVAlarmManager().setAlarmRequstCallBack(callBack);
    	NVAlarmManager.getNVAlarmManager().alarmListNext(this.info.date);;
    }
    /**
     * The one callback for list loads and deletions; each completing handler closes the progress
     * dialog and ends the pull-to-refresh spinner.
     */
    NVDeviceEventManager.onRequstCallBack callBack=new NVDeviceEventManager.onRequstCallBack() {
		@Override
		public void onUIStart() {
			showDialog();
			
		}
		@Override
		public void onUIGetListScuess() {
			if (mAdapter!=null) {
				mAdapter.notifyDataSetChanged(NVAlarmManager.getNVAlarmManager().getalarmList());	
			}else {
				// Only the first successful load creates the adapter and attaches it; later loads
				// pass the manager's new list to the existing adapter.
				mAdapter = new AlarmExpandListAdapter(node,mainActivity, clientManager);
				expandableListView.getRefreshableView().setAdapter(mAdapter);
				mAdapter.notifyDataSetChanged(NVAlarmManager.getNVAlarmManager().getalarmList());
				mAdapter.setActivity(AlarmEventExpandActivity.this);
			}
			dissDialog();
			expandableListView.onRefreshComplete();
		}
		@Override
		public void onUIDeleteScuess(Object mlist) {
			dissDialog();
			// After a deletion the adapter refreshes, then noEdit leaves selection mode and turns
			// pulling back on.
			mAdapter.delNotifyDataSetChanged();
			expandableListView.onRefreshComplete();
			noEdit();
		}
		@Override
		public void onUIError(NVAPIException e) {
			dissDialog();
			NVBusinessUtilA.getErrorAlertDialogWithMessage(NVBusinessUtilA.getAPIReturnMessage(e, mainActivity), mainActivity);
			expandableListView.onRefreshComplete();
		}
	};
    
	private PullToRefreshExpandableListView expandableListView = null;
    
    public void setEvents(){
    	del_ll=findViewById(R.id.del_ll);
    	delBtn = (Button) findViewById(R.id.del_btn);
    	delBtn.setOnClickListener(onClickListener);
        expandableListView = (PullToRefreshExpandableListView)findViewById(R.id.exp_listview);
        delView = (TextView)findViewById(R.id.navbar_next_button_tv);
        titleTextView = (TextView)findViewById(R.id.navbar_label_tv);
        delView.setOnClickListener(onClickListener);
        edit_tv=(TextView)findViewById(R.id.edit_tv);
        edit_tv.setOnClickListener(onClickListener);
        expandableListView.setOnRefreshListener(onRefreshListener);
        // With BOTH, pulling down calls reset and pulling up calls loadNext through
        // onRefreshListener.
        expandableListView.setMode(PullToRefreshBase.Mode.BOTH);
        expandableListView.getRefreshableView().setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
			
			@Override
			public void onGroupExpand(int groupPosition) {
				// Groups exist only once the adapter is attached, so mAdapter is set whenever a
				// group can expand; the flag is stored on the group object itself.
				mAdapter.getGroup(groupPosition).needUpadteData=true;
			
			}
		});
        expandableListView.getRefreshableView().setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

			
			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				Log.i("otcyan", "entry!!");
				// Returning true marks the click as handled, so a child tap only logs and does
				// nothing else.
				return true;
			}
		});
		
    }

	public void setDelBtnState(boolean hasSelectItem) {
		if (hasSelectItem) {
			delBtn.setEnabled(true);
		} else {
			delBtn.setEnabled(false);
		}
	}

	private PullToRefreshBase.OnRefreshListener2<ExpandableListView> onRefreshListener=new PullToRefreshBase.OnRefreshListener2<ExpandableListView>() {

		@Override
		public void onPullDownToRefresh(
				PullToRefreshBase<ExpandableListView> refreshView) {
				reset();
			
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
				loadNext();
		
		}
	};
    
    private void showDialog(){
    	// A dialog still on screen is dismissed before pd is replaced, so a repeated onUIStart
    	// leaves no earlier dialog showing.
    	if (pd.isShowing()) {
    		pd.dismiss();
		}
    	pd=NVBusinessUtilA.getProgressDialogWithMessage(null,  mainActivity);
		pd.setCancelable(true);
		pd.show();
		
    }
    private void dissDialog(){
    	// Any exception from cancelling is swallowed so the calling handler still finishes its
    	// remaining steps.
    	try {
			if (pd!=null&&pd.isShowing()) {
				pd.cancel();
			}
		} catch (Exception e) {			
		}
    }
    private void noEdit() {
		del_ll.setVisibility(View.GONE);
		mAdapter.setDelMode(false);
		// Setting the next button back to the done text makes the click handler treat its next tap
		// as exit.
		delView.setText(mainActivity.getString(R.string.navbar_button_done_str));
		edit_tv.setText(this.getString(R.string.navbar_button_edit_str));
		expandableListView.setMode(PullToRefreshBase.Mode.BOTH);
	}

	private void edit() {
		// Before the first successful load there is nothing to select, so edit mode cannot start.
		if (mAdapter == null) {
			return;
		}
		delView.setText(mainActivity.getString(R.string.all_select));
		del_ll.setVisibility(View.VISIBLE);
		edit_tv.setText(this.getString(R.string.cancel_str));
		mAdapter.setDelMode(true);	
		// Pulling is turned off so no reload runs while items are selected, and delete stays
		// disabled until setDelBtnState is called with true.
		expandableListView.setMode(PullToRefreshBase.Mode.DISABLED);
		delBtn.setEnabled(false);
	}
    private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			switch (v.getId()) {
			case R.id.navbar_next_button_tv:
				// The action follows the label: all_select selects every item and switches the
				// label to all_select_cancel; all_select_cancel deselects everything and switches
				// back; any other label, such as the done text, clears AlarmFragment.needShow and
				// closes the screen.
				if (delView.getText().toString()
						.equals(mainActivity.getString(R.string.all_select))) {
					mAdapter.setDelRefush(false);
					mAdapter.makeAllSelect(true);
					delView.setText(mainActivity
							.getString(R.string.all_select_cancel));
				} else if (delView.getText().toString()
						.equals(mainActivity.getString(R.string.all_select_cancel))) {
					delView.setText(mainActivity.getString(R.string.all_select));
					mAdapter.setDelRefush(false);
					mAdapter.makeAllSelect(false);
				} else {	
					AlarmFragment.needShow=false;
					finish();
				}
				break;
			case R.id.edit_tv:
				// The visibility of del_ll marks edit mode, so the edit button toggles between
				// edit and noEdit.
				if (del_ll.getVisibility() == View.VISIBLE) {
					noEdit();
				} else if (del_ll.getVisibility() == View.GONE) {
					edit();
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
	
    
    private void delRequest(){
		List<NVDeviceEventV2> delList =mAdapter.getDelEvents();
		List<NVDeviceAlarms> alarms =mAdapter.getDelAlarms();
		// A request goes out only when at least one event or alarm is selected; both lists are
		// sent together with the screen's date.
		if (!alarms.isEmpty()||!delList.isEmpty()) {
		    NVAlarmManager.getNVAlarmManager().setCallBack(callBack);
		    NVAlarmManager.getNVAlarmManager().deleteAlarmsAndEnvents(delList, alarms,this.info.date,callBack);
		}
    }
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
        // Both objects are singletons that outlive this screen, so image loading is stopped and
        // the manager's alarm data is cleared when it closes.
        LoadHelper.getInstance().stop();
        NVAlarmManager.getNVAlarmManager().cleanAlarm();
    }
}
