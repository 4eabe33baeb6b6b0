/*
 * Shows the event list of the current device node and lets the user open an event or delete
 * events, with data loaded through the shared NVDeviceEventManager singleton. onCreate takes the
 * current node (finishing if there is none), builds a static AWS client manager once, binds the
 * manager to the node's device id and callBack, then builds the views in setEvents and calls
 * reset. The manager reports back through callBack, which drives the progress dialog, the
 * adapter's data, the end of pull-to-refresh and the empty view. An edit mode switched by the edit
 * button turns on checkbox selection in the adapter. The nav-bar button then deletes either the
 * checked events or, when none are checked, passes an empty list to deleteV2. A guide popup is
 * shown until its hide button stores false in the app's KV config.
 */
package com.melsatra;

import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.MessageQueue;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obbelio.R;
import com.melsatra.adapter.DeviceEventListAdapter;
import com.melsatra.adapter.DeviceEventShowAdapter;
import com.melsatra.android.common.NVBusinessUtilA;
import com.melsatra.aws.android.AmazonClientManager;
import com.melsatra.clientj.webapi.exception.NVAPIException;
import com.melsatra.common.webapi.pojo.device.NVDeviceEventV2;
import com.melsatra.common.webapi.pojo.device.NVDeviceNode;
import com.melsatra.manager.NVAppManager;
import com.melsatra.manager.NVDeviceEventManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MoveListActivity extends NVBaseActivity {
    private static final String TAG = "movelist";
    /**
     * Static, so later instances of this activity reuse the same client manager; onCreate only
     * builds it while it is still null.
     */
    public static AmazonClientManager clientManager = null;
    private TextView delView;
    private TextView edit_tv;
    private NVDeviceNode cameraNode;
    /**
     * Key in the app's KV config JSON; a stored false stops the guide popup from being built.
     */
    private String SHOW_NOTICE = "movelistactivity_show_notice";
    private PopupWindow noticeWindow;

    private MoveListActivity mainActivity = null;
    DeviceEventListAdapter mAdapter = null;
    private PullToRefreshListView moveListView = null;
    /**
     * True while the list is in checkbox-selection mode; item clicks and the nav-bar button branch
     * on it.
     */
    public boolean isEditing = false;
    /**
     * Set true for loads started by a pull gesture and false for loads started by buttons, a
     * delete or creation.
     */
    boolean isListViewRefresh = false;
    /**
     * Starts in delete-all mode; setMode and the edit button move it between DELETE_SELECT and
     * DELETE_ALL_MODE.
     */
    int delMode = 10;
    final public static int DELETE_SELECT = 9;
    final public static int DELETE_ALL_MODE = 10;
    View loadingView;
    ProgressDialog pd;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mainActivity = this;
        setContentView(R.layout.movelist_main_layout);
        cameraNode = NVAppManager.getInstance().getCurrentDeviceNode();
        // With no current node the activity finishes before any views or manager setup, so
        // setEvents and callBack never run without a node.
        if (cameraNode == null) {
            finish();
            return;
        }
        if (clientManager == null) {
            clientManager = new AmazonClientManager(NVBusinessUtilA.getAWSCredentialSP(mainActivity));
        }
        pd = new ProgressDialog(mainActivity);
        pd.setCancelable(true);
        // init must come before reset on the later line, because reset's results are delivered
        // through this callBack.
        NVDeviceEventManager.getinstance().init(clientManager, cameraNode.deviceID, callBack);
        // Only warns with a dialog when external storage is not mounted; the list still loads.
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            NVBusinessUtilA.getNoticeAlertDialogWithMessage(R.string.error_sd_unmounted_str, mainActivity).show();
        }
        setEvents();
        isListViewRefresh = false;
        // Called after setEvents, so the adapter, list view and loadingView exist before any
        // callback from the manager touches them.
        NVDeviceEventManager.getinstance().reset();
    }
    private void showEmptyView() {
        // An empty adapter shows the loading/empty layout; any rows hide it.
        if (mAdapter.isEmpty()) {
            loadingView.setVisibility(View.VISIBLE);
            showMoreButtonView(true);
        } else {
            loadingView.setVisibility(View.GONE);
            showMoreButtonView(false);
        }
    }
    private void showMoreButtonView(boolean isShow){
        if (isShow){
            findViewById(R.id.more_btn).setVisibility(View.VISIBLE);
            findViewById(R.id.progressBar1).setVisibility(View.GONE);
        }else{
            findViewById(R.id.more_btn).setVisibility(View.VISIBLE);
            findViewById(R.id.progressBar1).setVisibility(View.GONE);
        }
    }
    /**
     * Any dialog still showing is dismissed before pd is replaced, so the old one does not stay on
     * screen with no reference to close it.
     */
    private void showDialog() {
        if (pd.isShowing()) {
            pd.dismiss();
        }
        pd = NVBusinessUtilA.getProgressDialogWithMessage(null, mainActivity);
        pd.setCancelable(true);
        pd.show();
    }

    /**
     * Uses cancel, and swallows any exception thrown while closing, for example when the window is
     * already gone.
     */
    private void dissDialog() {
        try {
            if (pd != null && pd.isShowing()) {
                pd.cancel();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Values other than the two constants leave the label as it is.
     */
    private void setDeleteMode(int delMode) {
        if (delMode == DELETE_ALL_MODE) {
            delView.setText(R.string.all_delte);
        } else if (delMode == DELETE_SELECT) {
            delView.setText(R.string.delete_str);
        }
    }

    public void setEvents() {
        moveListView = (PullToRefreshListView) findViewById(R.id.movelist_listview_id);
        delView = (TextView) findViewById(R.id.navbar_next_button_tv);
        TextView nvbarText=((TextView) findViewById(R.id.navbar_label_tv));
        nvbarText .setText(R.string.navbar_label_motion_str);
        loadingView = findViewById(R.id.movelist_loading_ll);
        findViewById(R.id.more_btn).setOnClickListener(onClickListener);
        delView.setOnClickListener(onClickListener);
        // BOTH enables pull-down, which calls reset, and pull-up, which calls next, both handled
        // by onRefreshListener.
        moveListView.setMode(PullToRefreshBase.Mode.BOTH);
        moveListView.setOnRefreshListener(onRefreshListener);
        edit_tv = (TextView) findViewById(R.id.edit_tv);
        edit_tv.setOnClickListener(onClickListener);
        mAdapter = new DeviceEventListAdapter(this, cameraNode, clientManager);
        mAdapter.isDeleteMode(false);
        moveListView.setAdapter(mAdapter);
        // Checking a row's box re-evaluates whether the nav-bar button deletes the selection or
        // everything.
        mAdapter.setOnCheckListener(new DeviceEventListAdapter.onCheckListener() {
            @Override
            public void onCheck(View v) {
                setMode();
            }
        });
        moveListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                mAdapter.isRefreshImage = true;
            }
        });
        moveListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // the list has a header row, so positions are shifted by one
                if (isEditing) {
                    CheckBox cb = (CheckBox) view.findViewById(R.id.movelist_item_cb);
                    cb.setChecked(!cb.isChecked());
                    // Toggles both the row's visible checkbox and the adapter's selection by data
                    // index; tapping the first event row, position 1, selects data index 0.
                    mAdapter.setCheckBoxCheck(position - 1);
                    setMode();
                } else {
                    // The tapped event is registered with the manager as the current one before
                    // the share screen opens with its local file path.
                    NVDeviceEventManager.getinstance().setCurrShowEvent((NVDeviceEventV2) mAdapter.getData().get(position - 1));
                    NVDeviceEventV2 item = (NVDeviceEventV2) mAdapter.getData().get(position - 1);
                    String localPath = DeviceEventShowAdapter.getPath(item);
                    CaptureShareActivity.gotoCaptureShareActivity(mainActivity, localPath);
                }
            }
        });
        // Defaults to showing the guide; a missing key, which makes getBoolean throw a
        // JSONException, or any other error also leads to showing it.
        boolean disFlag=true;
        try {
            JSONObject configKVDB = NVAppManager.getInstance().getKVDB();
            if(configKVDB!=null){
                disFlag=configKVDB.getBoolean(SHOW_NOTICE);
            }
            Log.i("---","show_notice_inMoveList_act:"+disFlag);
        } catch (Exception e1) {
            disFlag=true;
            e1.printStackTrace();
        }
        //MoveListActivity添加新手引导层
        if(disFlag){
            // Display metrics give the popup the full screen width.
            DisplayMetrics dm = new DisplayMetrics();    
            getWindowManager().getDefaultDisplay().getMetrics(dm);  
            final View anchorView = findViewById(R.id.movelist_include);
            View view = getLayoutInflater().inflate(R.layout.movelist_window, null);
            noticeWindow = new PopupWindow(view, dm.widthPixels, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Tapping the guide body only closes it, without saving, so it appears again the next
            // time the activity is created.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (noticeWindow!=null && noticeWindow.isShowing()) {
                        noticeWindow .dismiss();
                        Log.i("contentView", "contentView is click");
                    }
                }
            });
        //  hide window
            View hide_window_bt = view.findViewById(R.id.hide_window_bt);
            // The hide button closes the guide and saves false under SHOW_NOTICE, so later
            // creations skip the popup.
            hide_window_bt.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    if(noticeWindow!=null && noticeWindow.isShowing()){
                        noticeWindow.dismiss();
                        try {
                            NVAppManager.getInstance().getKVDB().put(SHOW_NOTICE, false);
                            NVBusinessUtilA.saveConfigKVDB(NVAppManager.getInstance().getKVDB(), mainActivity);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    
                    }
                }
            });
            // Showing is deferred until the main looper is idle, because the activity window is
            // not attached yet during onCreate; returning false removes the handler after one run.
            Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
                public boolean queueIdle() {
                    noticeWindow.showAsDropDown(anchorView);
                    return false;
                }
            });
        }
       }
    /**
     * An empty selection means delete-all mode, any checked event means delete-selected, and the
     * button label follows.
     */
    private void setMode() {
        if (mAdapter.getDeleteList().isEmpty()) {
            delMode = DELETE_ALL_MODE;
            setDeleteMode(delMode);
        } else {
            delMode = DELETE_SELECT;
            setDeleteMode(delMode);
        }
    }
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
            // Entering edit turns on the adapter's checkboxes and sets delete-all mode with its
            // label; leaving edit turns them off and restores the edit and done labels.
            case R.id.edit_tv:
                if (isEditing) {
                    isEditing = isEditing ? false : true;
                    mAdapter.isDeleteMode(false);
                    isListViewRefresh = false;
                    edit_tv.setText(R.string.navbar_button_edit_str);
                    delView.setText(R.string.navbar_button_done_str);
                } else {
                    isEditing = !isEditing ? true : false;
                    mAdapter.isDeleteMode(true);
                    delMode = DELETE_ALL_MODE;
                    setDeleteMode(delMode);
                    edit_tv.setText(R.string.cancel_str);
                    delView.setText(R.string.all_delte);
                }
                break;
            case R.id.navbar_next_button_tv:
               
                // Outside edit mode this button acts as back and finishes the activity.
                if (isEditing) {
                    List<NVDeviceEventV2> deList = new ArrayList<NVDeviceEventV2>();
                    // In delete-all mode a new empty list goes to deleteV2; in select mode
                    // deleteV2 is only called when at least one event is checked.
                    if (delMode == DELETE_ALL_MODE) {
                        Log.w("delete", "delete list start");
                        NVDeviceEventManager.getinstance().deleteV2(deList, 0);
                        isListViewRefresh = false;
                    } else {
                        deList = mAdapter.getDeleteList();
                        if (!deList.isEmpty()) {
                            Log.w("delete", "delete list start");
                            NVDeviceEventManager.getinstance().deleteV2(deList, 0);
                            isListViewRefresh = false;
                        }
                    }
                    Log.w("delete", "delete list");
                } else {
                    finish();
                }
                break;
            // The more button reloads through reset, the same call onCreate uses.
            case R.id.more_btn:
                NVDeviceEventManager.getinstance().reset();
                isListViewRefresh = false;
                break;
                
            default:
                break;
            }
        }
    };
    private PullToRefreshBase.OnRefreshListener2<ListView> onRefreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {

        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            NVDeviceEventManager.getinstance().reset();
            isListViewRefresh = true;

        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            NVDeviceEventManager.getinstance().next();
            isListViewRefresh = true;
        }

    };
    /**
     * Results from the manager; each path closes the progress dialog and updates the empty view to
     * match the adapter.
     */
    NVDeviceEventManager.onRequstCallBack callBack = new NVDeviceEventManager.onRequstCallBack() {
        @Override
        public void onUIStart() {
            showDialog();
            showEmptyView();
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onUIGetListScuess() {
            // The adapter receives the manager's whole current list, and onRefreshComplete ends
            // any pull indicator still showing.
            List<NVDeviceEventV2> data = NVDeviceEventManager.getinstance().getData();
            mAdapter.notifyDataSetChanged(data);
            moveListView.onRefreshComplete();
            dissDialog();
            showEmptyView();
        }

        @Override
        public void onUIDeleteScuess(Object data) {
            // The list is read again from the manager rather than taken from the callback
            // argument.
            mAdapter.notifyDataSetChanged(NVDeviceEventManager.getinstance().getData());
            dissDialog();
            showEmptyView();
        }


        @Override
        public void onUIError(NVAPIException e) {
            dissDialog();
            moveListView.onRefreshComplete();
            // The message comes from getAPIReturnMessage for the failed call.
            NVBusinessUtilA.getErrorAlertDialogWithMessage(NVBusinessUtilA.getAPIReturnMessage(e, MoveListActivity.this), MoveListActivity.this);
            showEmptyView();
        }
    };

    /**
     * Sets FLAG_FULLSCREEN with |=, and hideDownloading clears it with &= ~, so other window flags
     * keep their values.
     */
    public void showDownloading() {
        loadingView.setVisibility(View.VISIBLE);
        WindowManager.LayoutParams attrs = getWindow().getAttributes();
        attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getWindow().setAttributes(attrs);
    }

    public void hideDownloading() {
        loadingView.setVisibility(View.GONE);
        WindowManager.LayoutParams attrs = getWindow().getAttributes();
        attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setAttributes(attrs);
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
        // Clears every notification of the app each time this screen comes to the front.
        NotificationManager notificationManager = (NotificationManager) mainActivity.getSystemService(NOTIFICATION_SERVICE);
        notificationManager.cancelAll();
        // The callback is registered again on resume, so manager results reach this instance even
        // if another instance registered its own in the meantime.
        NVDeviceEventManager.getinstance().setCallBack(callBack);
    }

    @Override
    protected void onPause() {
        Log.d("MyLOG", "onPause " + this);
        // The guide popup is closed when the activity pauses, so it does not stay attached to a
        // window that is going to the background.
        if (noticeWindow != null && noticeWindow.isShowing()) {  
            noticeWindow.dismiss();     
        }  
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
        // mAdapter is still null when onCreate finished early because there was no device node;
        // the manager is cleared in either case.
        if (mAdapter != null) {
            mAdapter.stop();
        }
        NVDeviceEventManager.getinstance().clear();
    }

}
