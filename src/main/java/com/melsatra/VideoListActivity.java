/*
 * Shows the current device's cloud video clips in a pull-to-refresh list. From it the user can
 * mark clips for deletion, download a clip, or open one for playback. onCreate takes the device
 * node from NVAppManager and only when a node exists builds an NVCloudVideoManager and wires the
 * views in setEvents; otherwise manager, listView and mAdapter stay null. Each request (reset on
 * resume or pull-down, next on pull-up) registers callBack first, and callBack refills the adapter
 * from the manager's list and closes the loading indicators. The list starts from the static
 * cacheList, and the static instance lets closeActivity finish the screen from elsewhere.
 */
package com.melsatra;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obbelio.R;
import com.melsatra.activity.pay.PaySelectionActivity;
import com.melsatra.activity.video.PadVideoActivity;
import com.melsatra.activity.video.PhoneVideoActivity;
import com.melsatra.adapter.VideoListAdpater;
import com.melsatra.adapter.VideoListAdpater.onDownClilkListener;
import com.melsatra.android.common.NVBusinessUtilA;
import com.melsatra.app.NetViewApp;
import com.melsatra.aws.android.AmazonClientManager;
import com.melsatra.clientj.webapi.exception.NVAPIException;
import com.melsatra.common.webapi.pojo.device.NVDeviceNode;
import com.melsatra.common.webapi.pojo.device.NVServiceInfo;
import com.melsatra.db.PayDataBase;
import com.melsatra.manager.NVAppManager;
import com.melsatra.manager.NVCloudVideoManager;
import com.melsatra.manager.NVCloudVideoManager.NVClodVideoItem;
import com.melsatra.manager.NVCloudVideoManager.onVideoDownloadListener;
import com.melsatra.sqlite.NVDbException;
import com.melsatra.view.LoadingRelativeLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class VideoListActivity extends NVBaseActivity {
    
    /**
     * Set in onCreate and cleared in onDestroy, so it refers to the live screen only between those
     * two calls.
     */
    public static VideoListActivity             instance = null;
    
    /**
     * Static and created only when still null, so later instances reuse the first client built
     * from NVBusinessUtilA.getAWSCredentialSP; onDestroy does not clear it.
     */
    public static AmazonClientManager            clientManager = null;
    VideoListAdpater              mAdapter      = null;
    private PullToRefreshListView listView      = null;
    
    /**
     * Seed list for the adapter: setEvents hands this list to VideoListAdpater, so whatever
     * setCacheList last stored is shown before the first response arrives.
     */
    static List<NVClodVideoItem> cacheList = new ArrayList<NVCloudVideoManager.NVClodVideoItem>();
    
    /**
     * Replaces the contents in place instead of reassigning the field, so an adapter already built
     * on cacheList sees the new items; a null argument throws from addAll.
     */
    public static void setCacheList(List<NVClodVideoItem> list){
        cacheList.clear();
        cacheList.addAll(list);
    }
    
    NVCloudVideoManager manager;
    NVDeviceNode node;
    ProgressDialog pd;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_list_layout);
        instance = this;
        
        if(clientManager == null){ 
            clientManager = new AmazonClientManager(NVBusinessUtilA.getAWSCredentialSP(this)); 
        }
        // Cancelable so the user can close it, and showDialog shows it only on the first request
        // because isShow is flipped to false there.
        pd = new ProgressDialog(this);
        pd.setCancelable(true);
        pd.setMessage(getString(R.string.msg_loading));
        // With no current node nothing below runs, and reset and loadNext become no-ops because
        // both check manager for null.
        node = NVAppManager.getInstance().getCurrentDeviceNode();
        if(node != null){
            manager = new NVCloudVideoManager(clientManager,node.deviceID);
            // Only warns when external storage is not mounted; setEvents still runs afterwards.
            if (!Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED)) {
                NVBusinessUtilA.getNoticeAlertDialogWithMessage(
                        R.string.error_sd_unmounted_str, VideoListActivity.this)
                        .show();
            }
            
            setEvents();
        }
    }
    
    /**
     * Starts the screen with no extras, since it reads its device from NVAppManager.
     */
    public static void start(Activity activity){
        Intent intent = new Intent(activity,VideoListActivity.class);
        activity.startActivity(intent);
    }

    
    /**
     * Registers callBack before every request so results reach this instance, then calls
     * manager.reset; used by onResume and by pull-down.
     */
    private void reset(){
        if(manager != null){
            manager.setRequestCallBack(callBack);
            manager.reset();
        }
    }
    
    /**
     * Same as reset but calls manager.next; wired to the pull-up gesture.
     */
    private void loadNext(){
        if(manager != null){
            manager.setRequestCallBack(callBack);
            manager.next();
        }
    }

    LoadingRelativeLayout progress_ll;
    View del_ll;
    
    /**
     * The inline progress bar appears on every request, but the blocking ProgressDialog only on
     * the first, because isShow is never set back to true.
     */
    private void showDialog(){
        progress_ll.showProgressBar();
        if(isShow){
            isShow = false;
            pd.show();
        }
    }

    /**
     * Runs after each result: an empty adapter shows the no-data text in black, otherwise the text
     * is hidden, then both indicators close; dismissing pd when it is not showing does nothing.
     */
    private void dissDialog(){
        if(mAdapter.getCount() == 0){
            progress_ll.showText(getString(R.string.no_vidoe_list_data), getResources().getColor(R.color.black));
        }else{
            progress_ll.dissmissText();
        }
        progress_ll.dissmissProgressBar();
        pd.dismiss();
    }
    
    /**
     * Receives the manager's list, delete and error results; each branch hides the loading state
     * and ends the pull-to-refresh animation.
     */
    NVCloudVideoManager.onRequstCallBack  callBack = new NVCloudVideoManager.onRequstCallBack() {
        @Override
        public void onUIStart() {
            showDialog();
        }
        
        @Override 
        public void onUIGetListScuess(NVServiceInfo info) { 
            // Saves the returned service info through PayDataBase with the user id and node; a
            // database error is only printed, so the list still updates.
            try {
                PayDataBase.getInstanc(VideoListActivity.this).ayncUpdateNVServiceInfo(info,NetViewApp.getUid(),node);
            } catch (NVDbException e) {
                e.printStackTrace();
            } 
            // The adapter is refilled with whatever the manager's list holds after the request,
            // not appended to.
            mAdapter.notifyDataSetChanage(manager.getNVClodVideoItemList());
            dissDialog();
            listView.onRefreshComplete();
        }
        
        @Override
        public void onUIDeleteScuess(Object mlist) {
            mAdapter.notifyDataSetChanage(manager.getNVClodVideoItemList());
            listView.onRefreshComplete(); 
            noEdit();
            dissDialog();
        }
        
        @Override 
        public void onUIError(NVAPIException e) { 
            dissDialog();
            NVBusinessUtilA.getErrorAlertDialogWithMessage(
                    NVBusinessUtilA.getAPIReturnMessage(e,VideoListActivity.this),VideoListActivity.this);
            listView.onRefreshComplete(); 
        }
    };
    
    /**
     * Leaves delete mode: hides the delete bar, turns off selection, labels the right button done
     * (which then finishes the screen in onClickListener) and the left edit, and re-enables pull
     * in both directions.
     */
    private void noEdit(){
        del_ll.setVisibility(View.GONE);
        mAdapter.setMode(false);
        delView.setText(getString(R.string.navbar_button_done_str)); 
        edit_tv.setText(getString(R.string.navbar_button_edit_str));
        listView.setMode(Mode.BOTH);
    }
    
    /**
     * Enters delete mode: the right button becomes select-all and pulling is disabled, so a
     * refresh cannot replace the list while items are being marked.
     */
    private void edit(){
        delView.setText(getString(R.string.all_select)); 
        del_ll.setVisibility(View.VISIBLE);
        edit_tv.setText(getString(R.string.cancel_str));
        mAdapter.setMode(true);
        listView.setMode(Mode.DISABLED);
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
        // Reloads the list each time the screen comes to the front, including right after
        // onCreate.
        reset();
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
    
    /**
     * Lets other screens close the list; the isFinishing check avoids a second finish call.
     */
    public static void closeActivity(){
        if(instance!= null&& !instance.isFinishing()){
            instance.finish();
        }
    }
    
    @Override
    protected void onDestroy() {
        Log.d("MyLOG", "onDestroy " + this);
        super.onDestroy();
        PhoneVideoActivity.restLiveView();
        
        // Releases this instance's manager through clear and shutDownPool; the static
        // clientManager survives for the next instance.
        if(manager != null){
            manager.clear();
            manager.shutDownPool();
        }
        PhoneVideoActivity.restLiveView();
        PadVideoActivity.restLiveView();
        // Once cleared, closeActivity does nothing.
        instance = null;
        
    }
    private TextView edit_tv,delView;
    
    /**
     * Called from onCreate only when a node exists. It binds the views and attaches the shared
     * click listener to the delete button and both navbar labels. It then builds the adapter on
     * cacheList before noEdit sets the initial mode.
     */
    public void setEvents(){
        progress_ll = (LoadingRelativeLayout) findViewById(R.id.progress_ll);
        del_ll = findViewById(R.id.del_ll);
        findViewById(R.id.del_btn).setOnClickListener(onClickListener);
        listView = (PullToRefreshListView) findViewById(R.id.m_listview);
        delView = (TextView) findViewById(R.id.navbar_next_button_tv);
        delView.setOnClickListener(onClickListener);
        edit_tv =(TextView) findViewById(R.id.navbar_back_button_tv);
        edit_tv.setOnClickListener(onClickListener);
        delView.setVisibility(View.VISIBLE);
        edit_tv.setVisibility(View.VISIBLE);

        
        // init first
        mAdapter = new VideoListAdpater(this,cacheList);
        listView.getRefreshableView().setAdapter(mAdapter);
        listView.setOnRefreshListener(onRefreshListener);
        listView.setMode(Mode.BOTH);
        
        listView.getRefreshableView().setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                    long id) {
                // In delete mode a tap toggles the row's checkbox, and the del flag takes the
                // state read before the toggle, so both end equal: an unchecked box gives
                // setDel(true) and then becomes checked.
                if(mAdapter.isDelMode()){
                    CheckBox cb = (CheckBox) view.findViewById(R.id.event_remove_cb);
                    mAdapter.getItem(position).setDel(!cb.isChecked());
                    cb.setChecked(cb.isChecked() ? false:true);
                }else{
                    NVClodVideoItem item = mAdapter.getItem(position);
                    // Otherwise the tapped item is placed in NVCloudVideoManager's static
                    // current-item slot, which VideoListShowActivity reads in its onCreate; items
                    // the adapter reports as missing get an error dialog instead.
                    if(mAdapter.isItemExists(item)){
                        NVCloudVideoManager.setCurrNVClodVideoItem(item);
                        VideoListShowActivity.start(VideoListActivity.this);
                    }else{
                        NVBusinessUtilA.getErrorAlertDialogWithMessage(getString(R.string.video_not_exist), 
                                VideoListActivity.this);
                    }
                }
                
          
            }
        });
        // A row's download control passes its item and row view to downVideoItem.
        mAdapter.setOnDownClickListener(new onDownClilkListener() {
            
            @Override
            public void onDownLoadClik(NVClodVideoItem item, View view) {
                downVideoItem(item,view);
            }
        });
        // Starts in normal mode with pull enabled in both directions.
        noEdit();// init the ui's mode
    }
 
    /**
     * Pull-down restarts the listing through reset; pull-up asks for more through loadNext.
     */
    private OnRefreshListener2<ListView> onRefreshListener = new OnRefreshListener2<ListView>() {
        @Override//下拉刷新
        public void onPullDownToRefresh(
                PullToRefreshBase<ListView> refreshView) {
            reset();
        }

        @Override//上拉加载
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            loadNext();
        }
    };
    
    boolean isShowTips = true;
    /**
     * showBuy keeps a second purchase prompt from opening while one is up: it is cleared when the
     * dialog opens and set back by either button.
     */
    boolean showBuy = true;
    
    /**
     * The positive button opens PaySelectionActivity; the negative one only closes the prompt.
     */
    protected void showBuyDialog(){
        if(showBuy){
            showBuy = false;
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(getString(R.string.is_buy_tips));
            builder.setTitle(getString(R.string.n_title));
            builder.setPositiveButton(getString(R.string.is_buy_c),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss(); 
                            PaySelectionActivity.start(VideoListActivity.this);
                            showBuy = true;
                        }
                    });
            builder.setNegativeButton(getString(R.string.cancel_str),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            showBuy = true;
                        }
                    });
            builder.create().show();
        }
    }
    
    /**
     * Downloads one clip through the manager and records each stage in the item's status,
     * redrawing the adapter after each change. Start sets 2 and transcoding completion sets 3.
     * Progress and download success leave the status unchanged.
     */
    private void downVideoItem(final NVClodVideoItem item,final View itemView) {
        manager.anycDownloadVideoFile(item, new onVideoDownloadListener() {
            @Override
            public void onUIStart() {
                item.setStatus(2);
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onUIDownloading(long progress) {
            }

            @Override
            public void onUIDownloadScuess(File file) {
            }

            @Override
            public void onUIDownError(String e) {
                // The error text is compared literally: exactly "no file" gives status 5, any
                // other message gives 4.
                if (e.equals("no file")) {
                    item.setStatus(5);
                } else {
                    item.setStatus(4);
                }
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onUITranscoding() {
            }

            @Override
            public void onUITranscodingComplete(File file) {
                item.setStatus(3);
                mAdapter.notifyDataSetChanged();
            }
        });
    }
    
    /**
     * Sends the adapter's marked items to the manager; onUIDeleteScuess then refreshes the list
     * and leaves edit mode, while onUIError only reports the failure.
     */
    private void delRequest(){
        manager.deleteCloudVideoItem(mAdapter.getDelItemList());
    }
    

    /**
     * One-shot flag read and cleared in showDialog.
     */
    boolean isShow = true;
    private OnClickListener onClickListener = new OnClickListener(){
        @Override
            public void onClick(View v) {
                // One listener serves three views, told apart by their ids.
                switch (v.getId()) {
                    case R.id.del_btn:
                        delRequest();
                        break;
                    case R.id.navbar_back_button_tv:
                        // The left button toggles edit mode, taking the delete bar's visibility as
                        // the current mode.
                        if(del_ll.getVisibility() == View.VISIBLE){
                            noEdit();
                        }else if(del_ll.getVisibility() ==View.GONE){
                            edit();
                        }
            
                        break;
                    case R.id.navbar_next_button_tv:
                        // The right button acts on its current label: select-all marks every item
                        // and switches to cancel-all, cancel-all clears the marks and switches
                        // back, and any other label (the done text set by noEdit) closes the
                        // screen.
                        if(delView.getText().toString().equals(getString(R.string.all_select))){
                            mAdapter.allSelect();
                            delView.setText(getString(R.string.all_select_cancel));
                        }else if(delView.getText().toString().equals(getString(R.string.all_select_cancel))){
                            delView.setText(getString(R.string.all_select));
                            mAdapter.cancelAllSelect();
                        }else{
                            finish();
                        }
                        break;
                    default:
                        break;
                }
                
            }
    };
    
}
