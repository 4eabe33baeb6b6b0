/*
 * Shows the current device's cloud message list, or its history, in a pull-to-refresh list.
 * onCreate builds one shared client manager and looks up the current device node. Only when a node
 * exists does it create an NVCloudVideoManager, wire the views and set the title from the intent
 * mode. Each onResume and each pull-down calls reset, and each pull-up calls loadNext; both route
 * results through callBack, which refreshes the adapter from the manager's list. The static
 * instance lets closeActivity finish the live screen, and onDestroy clears it.
 */
package com.melsatra;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obbelio.R;
import com.melsatra.activity.pay.PaySelectionActivity;
import com.melsatra.adapter.MessageAdapter;
import com.melsatra.adapter.MessageAdapter.onPlayClilkListener;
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
import com.melsatra.manager.NVCloudVideoManager.onRequstCallBack;
import com.melsatra.manager.NVCloudVideoManager.onVideoDownloadListener;
import com.melsatra.sqlite.NVDbException;
import com.melsatra.view.LoadingRelativeLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MessageListActivity extends NVBaseActivity {
	/**
	 * These two values travel in the "key_mode" extra; initTitle treats any value other than
	 * MODE_MESSAGE_HISTORY like MODE_MESSAGE.
	 */
	public static final int MODE_MESSAGE_HISTORY = 2;
	public static final int MODE_MESSAGE = 3;
	/**
	 * Set in onCreate and nulled in onDestroy, so closeActivity only reaches a screen that has not
	 * been destroyed.
	 */
	public static MessageListActivity  instance;
	/**
	 * Static and built only while null, so the credentials read by the first instance are reused
	 * by every later instance.
	 */
	public static AmazonClientManager clientManager = null;
	private TextView edit_tv;
	NVDeviceNode node ;
	NVCloudVideoManager manager;
	ProgressDialog  downloadDialog;
	ProgressDialog pd;
	MessageAdapter mAdapter = null;
	boolean isShowTips = true;
	/**
	 * Static, so it outlives the activity and seeds the adapter in setEvents; setCacheList clears
	 * and refills this same list object instead of replacing the reference.
	 */
	static List<NVClodVideoItem> cacheList = new ArrayList<NVClodVideoItem>();
	public static void setCacheList(List<NVClodVideoItem> list){
		cacheList.clear();
		cacheList.addAll(list);
	}

    /**
     * MODE_MESSAGE_HISTORY 表示历史记录，MODE_MESSAGE 表示传送留言
     */
    int mode = MODE_MESSAGE;

	/**
	 * 
	 * @param act
	 * @param mode MODE_MESSAGE_HISTORY 表示历史记录，MODE_MESSAGE 表示传送留言
	 */
	public static void start(Activity act ,int mode){
		Intent it = new Intent(act ,MessageListActivity.class);
        // Read back in initTitle, which defaults to MODE_MESSAGE when the extra is missing.
        it.putExtra("key_mode",mode);
		act.startActivity(it);
	}
	
	private PullToRefreshListView listView = null;

	TextView titleTV ;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_list);
        instance = this;
        if(clientManager == null)clientManager = new AmazonClientManager(NVBusinessUtilA.getAWSCredentialSP(this));
        pd = new ProgressDialog(this);
        pd.setCancelable(true);
        pd.setMessage(getString(R.string.msg_loading));
        node =  NVAppManager.getInstance().getCurrentDeviceNode();
        // With no current device, manager, mAdapter and the listeners all stay null; reset and
        // loadNext check manager first, so the screen stays inert.
        if(node != null){
	        manager = new NVCloudVideoManager(clientManager, node.deviceID);

	        // Only warns; setup carries on even when external storage is not mounted.
	        if(!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
	        	NVBusinessUtilA.getNoticeAlertDialogWithMessage(R.string.error_sd_unmounted_str, this).show();
	        }
	        setEvents(); 
	        
	        initTitle();
        }
    }

    private void initTitle() {
        // History mode hides the history button, so a history screen cannot open yet another
        // history screen; message mode shows it.
        mode = getIntent().getIntExtra("key_mode",MODE_MESSAGE);
		titleTV = (TextView) findViewById(R.id.navbar_label_im);
        if(mode == MODE_MESSAGE_HISTORY){
			titleTV.setText(getString(R.string.histroy_str));
            findViewById(R.id.navbar_history_button_tv).setVisibility(View.INVISIBLE);
        }else{
			titleTV.setText(getString(R.string.audio_message));
            findViewById(R.id.navbar_history_button_tv).setVisibility(View.VISIBLE);
		}

    }

    /**
     * Pull-down reloads from the first page and pull-up requests the next page; both directions
     * are enabled by Mode.BOTH in setEvents and noEdit.
     */
    private OnRefreshListener2<ListView> onRefreshListener = new OnRefreshListener2<ListView>() {

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			reset();
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			loadNext();
		}

	};
	/**
	 * Every request callback ends by hiding progress and calling onRefreshComplete, so the
	 * pull-to-refresh spinner stops on success and on error alike.
	 */
	onRequstCallBack  callBack =  new onRequstCallBack(){
		@Override
		public void onUIStart() {
			showDialog();
		}

		@Override
		public void onUIGetListScuess(NVServiceInfo info) {
            try {
                // A database failure is only printed, so the list below still refreshes even if
                // the service info is not saved.
                PayDataBase.getInstanc(MessageListActivity.this).ayncUpdateNVServiceInfo(info, NetViewApp.getUid(), node);
            } catch (NVDbException e) {
                e.printStackTrace();
            }

			// The adapter is refreshed with the manager's whole item list, not just the newly
			// fetched page.
			mAdapter.notifyDataSetChanage(manager.getNVClodVideoItemList());
			dissDialog();
			listView.onRefreshComplete();
		}

		@Override
		public void onUIDeleteScuess(Object mlist) {
			mAdapter.notifyDataSetChanage(manager.getNVClodVideoItemList());
			listView.onRefreshComplete();
			dissDialog();
		}

		@Override
		public void onUIError(NVAPIException e) {
			dissDialog();
			NVBusinessUtilA.getErrorAlertDialogWithMessage(NVBusinessUtilA.getAPIReturnMessage(e, MessageListActivity.this), MessageListActivity.this);
			listView.onRefreshComplete();
		}
	};
	
	@Override
	protected void onStart() {
		Log.d("MyLOG", "onStart " +this);
		super.onStart();
	}
	@Override
	protected void onResume() {
		Log.d("MyLOG", "onResume " +this);
		super.onResume();
		// Reloads from the start on every resume, for example after returning from
		// VideoListShowActivity.
		reset();
	}
	@Override
	protected void onPause() {
		Log.d("MyLOG", "onPause " +this);
		super.onPause();
	}
	//锁屏也会走
	@Override
	protected void onStop() {
		Log.d("MyLOG", "onStop " +this);
		super.onStop();
	}
	 
	private void reset(){
		if(manager != null){
			// The callback is registered again before each request, so results always go to this
			// activity's callBack.
			manager.setRequestCallBack(callBack);
			manager.reset();
		}
	}
	private void loadNext(){
		if(manager != null){
			manager.setRequestCallBack(callBack);
			manager.next();
		}
	}

	/**
	 * The modal progress dialog appears only on the first load; later loads show only the inline
	 * progress bar.
	 */
	boolean isShow = true;
	private void showDialog() {
		progress_ll.showProgressBar();
		if(isShow){
			isShow = false;
			pd.show();
		}

	}

	private void dissDialog() {
		// The adapter count is checked when progress ends: zero items shows the "no data" text,
		// otherwise that text is removed.
		if(mAdapter.getCount() == 0) {
			progress_ll.showText(getString(R.string.no_vidoe_list_data), getResources().getColor(R.color.black));
		}else {
			progress_ll.dissmissText();
		}
		progress_ll.dissmissProgressBar();
		pd.dismiss();
	}

	private View.OnClickListener onClickListener = new View.OnClickListener(){

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.navbar_back_button_tv:
					finish();
				break;
				case R.id.navbar_history_button_tv:
					// Opens a new instance of this activity in history mode on top of the current
					// one.
					MessageListActivity.start(MessageListActivity.this,MODE_MESSAGE_HISTORY);
			default:
				break;
			}
		}
		
	};

	private void noEdit(){
		listView.setMode(Mode.BOTH);
	}
	LoadingRelativeLayout progress_ll;
	public void setEvents(){
		progress_ll = (LoadingRelativeLayout)findViewById(R.id.progress_ll);

		findViewById(R.id.navbar_history_button_tv).setOnClickListener(onClickListener);
		listView = (PullToRefreshListView) findViewById(R.id.m_listview);
		edit_tv = (TextView) findViewById(R.id.navbar_back_button_tv);
		edit_tv.setOnClickListener(onClickListener);
        edit_tv.setVisibility(View.VISIBLE);
		// Built over cacheList, so cached items are visible before the first request completes.
		mAdapter = new MessageAdapter(this , cacheList);
		listView.getRefreshableView().setAdapter(mAdapter);
		listView.setOnRefreshListener(onRefreshListener);
		listView.setMode(Mode.BOTH);
		listView.getRefreshableView().setOnItemClickListener(new OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
					// A row tap and the adapter's download click both store the item as
					// NVCloudVideoManager's static current item and then open
					// VideoListShowActivity.
					NVClodVideoItem item = mAdapter.getItem(position);
					NVCloudVideoManager.setCurrNVClodVideoItem(item);
					VideoListShowActivity.start(MessageListActivity.this);
			}
			
		});
		mAdapter.setOnDownClickListener(new onPlayClilkListener() {


			@Override
			public void onStartPlay(NVClodVideoItem item, View view) {
	
			}

			@Override
			public void onDownLoad(NVClodVideoItem item, View view) {
				NVCloudVideoManager.setCurrNVClodVideoItem(item);
				VideoListShowActivity.start(MessageListActivity.this);
			}
			
		}) ;
		noEdit();
		
	}

	protected void showBuyDialog() {
		// The showBuy flag keeps a second dialog from opening while one is shown; either button
		// sets it back to true.
		if(showBuy){
			showBuy = false;
			AlertDialog.Builder builder = new Builder(this);
			builder.setMessage(getString(R.string.is_buy_tips));
			builder.setTitle(getString(R.string.n_title));
			builder.setPositiveButton(getString(R.string.is_buy_c),new DialogInterface.OnClickListener(){
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					PaySelectionActivity.start(MessageListActivity.this);
					showBuy = true;
				}
			});
			builder.setNegativeButton(getString(R.string.cancel_str),new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					showBuy = true;
				}
			});
			
			builder.create().show();
		}
		
	}
	boolean showBuy = true;
	/**
	 * Each stage writes a status code on the item and then calls notifyDataSetChanged to redraw
	 * its row: 2 at start, 3 after transcoding completes, 5 when the error text is "no file", and
	 * 4 for any other error.
	 */
	private void downVideoItem(final NVClodVideoItem item, View itemView) {
		manager.anycDownloadVideoFile(item,  new onVideoDownloadListener() {

			@Override
			public void onUIStart() {
				item.setStatus(2);
				showDialog();
				mAdapter.notifyDataSetChanged();
				
			}

			@Override
			public void onUIDownloading(long i) {
			}

			@Override
			public void onUIDownloadScuess(File file) {
			}

			@Override
			public void onUIDownError(String e) {
				if(e.equals("no file")){
					item.setStatus(5);
				}else{
					item.setStatus(4);
				}
				mAdapter.notifyDataSetChanged();
				dissDialog();
			}

			@Override
			public void onUITranscoding() {
			}

			@Override
			public void onUITranscodingComplete(File file) {
				item.setStatus(3);
				mAdapter.notifyDataSetChanged();
				dissDialog();
			}
			
		});
		
	}
	
	private void delRequest(){
	}

	public static void closeActivity() {
		// Static, so other screens can close this one; it does nothing when no instance is live or
		// it is already finishing.
		if(instance!=null&&!instance.isFinishing()){
			instance.finish();
		}

	}


    @Override
    protected void onDestroy() {
        Log.d("MyLOG", "onDestroy " + this);
        super.onDestroy();

		if(manager != null){
			// Clears the manager and shuts down its pool so no further callbacks arrive for this
			// destroyed activity.
			manager.clear();
			manager.shutDownPool();
		}
        instance = null;

    }

}
