/*
 * Shows the user's bound bank cards in a pull-to-refresh list, lets them switch into an edit mode
 * to delete cards, and opens CardBindActivity to add one. Each resume or pull-down calls reset,
 * which registers callBack on the NVPayManager and calls manager.reset(). The manager then reports
 * through callBack, which drives the progress dialog, copies the manager's card list into the
 * adapter and ends the refresh animation. Edit mode is kept only in view state: add_ll hidden,
 * adapter in delete mode and pulling disabled; noEdit restores all three.
 */
package com.melsatra.activity.pay;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obbelio.R;
import com.melsatra.NVBaseActivity;
import com.melsatra.adapter.CardListAdapter;
import com.melsatra.android.common.NVBusinessUtilA;
import com.melsatra.clientj.webapi.exception.NVAPIException;
import com.melsatra.common.webapi.pojo.device.BankCardInfo;
import com.melsatra.common.webapi.pojo.device.NVDeviceNode;
import com.melsatra.manager.NVPayManager;

import java.util.ArrayList;
import java.util.List;

public class CardListBindActivity extends NVBaseActivity {
    /**
     * Assigned at the end of onCreate so that closeActivity can finish the screen from static
     * code.
     */
    static CardListBindActivity instance;
    /**
     * Static, so it outlives any one activity; findView builds the adapter on it, so whatever
     * setCacheList put here before onCreate forms the first rows shown.
     */
    static List<BankCardInfo> cacheBankCardList = new ArrayList<BankCardInfo>();
    NVPayManager manager;
    NVDeviceNode node;
    CardListAdapter mAdapter = null;
    View add_ll;
    private PullToRefreshListView listView = null;
    ProgressDialog pd;
    private TextView  edit_tv;
    /**
     * Limits the automatic jump to the bind screen to the first empty result per activity
     * instance; later empty lists just show nothing.
     */
    boolean isShowTips = true;
    /**
     * Pull-up is a no-op; the list is only ever set to PULL_DOWN_TO_REFRESH or DISABLED.
     */
    private PullToRefreshBase.OnRefreshListener2<ListView> onRefreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            reset();
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        }

    };
    
    /**
     * Re-registered in reset and deleteCardItem before every request, so the manager reports to
     * this activity's callback each time.
     */
    NVPayManager.onListRequstCallBack callBack = new NVPayManager.onListRequstCallBack() {
        @Override
        public void onUIStart() {
            showDialog();
        }

        @Override
        public void onUIGetListScuess() {
            dissDialog();
            // The adapter is refreshed from the manager's list, not from an argument; the callback
            // carries no data.
            mAdapter.notifyDataSetChanage(manager.getCardInfoList());
            listView.onRefreshComplete();
            // An empty list on the first load sends the user straight to binding a card, since
            // there is nothing else to do here.
            if (manager.getCardInfoList().isEmpty()) {
                if(isShowTips){
                    addCard();
                    isShowTips = false;
                }

            }
        }

        @Override
        public void onUIDeleteScuess(Object mlist) {
            // After a delete the screen leaves edit mode via noEdit, so the add area and
            // pull-to-refresh come back.
            Toast.makeText(CardListBindActivity.this, getString(R.string.card_del_scuess),Toast.LENGTH_SHORT).show();
            mAdapter.notifyDataSetChanage(manager.getCardInfoList());
            listView.onRefreshComplete();
            noEdit();
            dissDialog();

        }

        @Override
        public void onUIError(NVAPIException e) {
            dissDialog();
            // The error dialog gets its message from the exception; the refresh spinner is stopped
            // after it so the list does not stay in its pulling state.
            NVBusinessUtilA.getErrorAlertDialogWithMessage(NVBusinessUtilA.getAPIReturnMessage(e, CardListBindActivity.this) , CardListBindActivity.this);
            listView.onRefreshComplete();
        }
    };

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
            case R.id.navbar_next_button_tv:
                // add_ll's visibility doubles as the edit-mode flag: GONE means editing, so the
                // tap ends it; VISIBLE means normal, so the tap starts editing.
                if(add_ll.getVisibility() == View.GONE){
                    noEdit();
                }else if(add_ll.getVisibility() == View.VISIBLE){
                    edit();
                }
                break;
            case R.id.navbar_back_button_tv:
                finish();
                break;
            case R.id.add_btn:
                addCard();
                break;

            default:
                break;
            }
        }
    };

    /**
     * clear plus addAll replaces the contents while keeping the same list object that findView
     * hands to the adapter.
     */
    public static void setCacheList(List<BankCardInfo> list) {
        cacheBankCardList.clear();
        cacheBankCardList.addAll(list);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card_list);
        pd = new ProgressDialog(this);
        pd.setMessage(getString(R.string.wait_bg));
        // The wait dialog can be dismissed with Back, so a slow request does not trap the user.
        pd.setCancelable(true);
        manager = NVPayManager.getInstanc();
        findView();
        // Set only after findView, so closeActivity never sees an instance whose views are not
        // wired.
        instance = this;
    }
    public static void closeActivity(){
        // isFinishing guards against calling finish on an instance that is already closing.
        if(instance != null && !instance.isFinishing()){
            instance.finish();
        }
    }
    
    public static void start(Activity activity){
        Intent it = new Intent(activity,CardListBindActivity.class);
        activity.startActivity(it);
    }
    /**
     * Shared by onResume and pull-down: registers the callback first, then asks the manager to
     * reload.
     */
    private void reset() {
        manager.setRequestCardListCallBack(callBack);
        manager.reset();
    }
    private void showDialog() {
        pd.show();
    }
    private void dissDialog() {
        if(mAdapter.getCount() == 0){
        }
        pd.dismiss();
    }
    /**
     * Normal mode: add area shown, adapter not in delete mode, button reads edit, pull-down
     * enabled.
     */
    private void noEdit(){
    	add_ll.setVisibility(View.VISIBLE);
    	mAdapter.setMode(false);
    	 edit_tv.setText(getString(R.string.navbar_button_edit_str));
        listView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
    }
     /**
      * Edit mode: add area hidden, adapter in delete mode, button reads done, refresh disabled so
      * a pull cannot start a reload mid-edit.
      */
     private void edit(){
    	add_ll.setVisibility(View.GONE);
         edit_tv.setText(getString(R.string.navbar_button_done_str));
        mAdapter.setMode(true);
        listView.setMode(PullToRefreshBase.Mode.DISABLED);
     }
    private void findView() {
        this.findViewById(R.id.add_btn).setOnClickListener(onClickListener);
        this.findViewById(R.id.navbar_back_button_tv).setOnClickListener(
                onClickListener);
        this.findViewById(R.id.navbar_next_button_tv).setVisibility(
                View.VISIBLE);
        this.findViewById(R.id.navbar_back_button_tv).setVisibility(View.VISIBLE);
        this.findViewById(R.id.navbar_back_button_tv).setOnClickListener(
                onClickListener);
        this.add_ll = this.findViewById(R.id.add_ll);
        this.findViewById(R.id.add_btn).setOnClickListener(onClickListener);
        this.listView = (PullToRefreshListView) this
                .findViewById(R.id.m_listview);
        edit_tv = (TextView) this.findViewById(R.id.navbar_next_button_tv);
        edit_tv.setOnClickListener(onClickListener);
        edit_tv.setText(getString(R.string.navbar_button_edit_str));
        // Built on the static cache, so earlier data appears before the first manager response.
        mAdapter = new CardListAdapter(this, cacheBankCardList);
        listView.getRefreshableView().setAdapter(mAdapter);
        listView.setOnRefreshListener(onRefreshListener);
        listView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
        
        // Taps on a row do nothing on this screen; only the adapter's delete control acts.
        listView.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
            }
        });
        
        // Delete requests from a row go through the manager; the result comes back in
        // onUIDeleteScuess or onUIError.
        mAdapter.setOnDeleteClickListener(new CardListAdapter.onDeleteClilkListener() {

            @Override
            public void onDeleteClik(final BankCardInfo item, View view) {
                deleteCardItem(item, view);
            }
        });
    }

    private void deleteCardItem(BankCardInfo item, View itemView) {
        manager.setRequestCardListCallBack(callBack);
        manager.deleteCard(item);
    }

    private void addCard() {
         // Opens the bind screen in MODE_BINGD, as opposed to the MODE_PAY used by the pay list.
         CardBindActivity.start(this, CardBindActivity.MODE_BINGD);
    }
    
    @Override
    protected void onStart() {
        Log.d("MyLOG","onStart " + this);
        super.onStart();
    }
    @Override
    protected void onResume() {
        Log.d("MyLOG","onResume " + this);
        super.onResume();
        // Reloading on every resume means a card just bound on CardBindActivity shows up when the
        // user returns.
        this.reset();
    }
    @Override
    protected void onPause() {
        Log.d("MyLOG","onPause " + this);
        super.onPause();
    }
    @Override
    protected void onStop() {
        Log.d("MyLOG","onStop " + this);
        super.onStop();
    }
    
    @Override
    protected void onDestroy() {
        Log.d("MyLOG","onDestroy " + this);
        super.onDestroy();
        // The manager is cleared when this screen is destroyed.
        if(manager != null){
            manager.clear();
        }
    }
}
