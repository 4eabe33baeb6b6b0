/*
 * Lets the user pick one bound bank card and continue to payment, or bind a new card when none is
 * chosen. Loading state is shown inline through a LoadingRelativeLayout rather than a dialog;
 * onCreate shows it at once and onResume then calls reset, which registers callBack on the
 * NVPayManager and asks it to reload. On success the callback either opens the bind screen (first
 * empty result only) or loads the adapter in selector mode, then shows or hides a placeholder text
 * depending on whether the list is empty. A row tap makes that row the only selected one; the add
 * button runs buy, which reads the selection and routes to PayActivity or CardBindActivity.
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
import com.melsatra.view.LoadingRelativeLayout;

import java.util.ArrayList;
import java.util.List;

public class CardListPayActivity extends NVBaseActivity {
    static CardListPayActivity instance;
    static List<BankCardInfo> cacheBankCardList = new ArrayList<BankCardInfo>();
    /**
     * Filled by buy from the adapter's selection and handed to the manager before PayActivity
     * starts.
     */
    BankCardInfo currSelectCard;
    NVPayManager manager;
    NVDeviceNode node;
    CardListAdapter mAdapter = null;
    private PullToRefreshListView listView = null;
    ProgressDialog pd;
    /**
     * Inline loading view used both for the spinner and for the empty-list text.
     */
    LoadingRelativeLayout progress_ll;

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
     * First empty result per activity instance opens the bind screen; after that an empty list
     * just shows the placeholder text.
     */
    boolean needShow = true;
    
    NVPayManager.onListRequstCallBack callBack = new NVPayManager.onListRequstCallBack() {
        @Override
        public void onUIStart() {
            showDialog();
        }

        @Override
        public void onUIGetListScuess() {
            dissDialog();
            // Example: first load empty, so addCard runs, needShow becomes false and the adapter
            // update and onRefreshComplete are skipped; a second empty load takes the else branch
            // and pushes the empty list.
            if (manager.getCardInfoList().isEmpty() && needShow) {
                addCard();
                needShow = false;
            } else {
                // Uses the selector variant, whose items the row click handler casts to
                // CardListAdapter.BankCardSelector.
                mAdapter.notifyDataSetChanageSelector(manager.getCardInfoList());
                listView.onRefreshComplete();
            }
            // Runs in both branches, so the placeholder text tracks emptiness even when the bind
            // screen was opened.
            if(manager.getCardInfoList().isEmpty()){
                showText();
            }else{
                dissText();
            }
        }

        @Override
        public void onUIDeleteScuess(Object mlist) {
            // Deletes refresh through the plain notifyDataSetChanage, not the selector variant
            // used after a load.
            mAdapter.notifyDataSetChanage(manager.getCardInfoList());
            listView.onRefreshComplete();
            dissDialog();
        }

        @Override
        public void onUIError(NVAPIException e) {
            dissDialog();
            NVBusinessUtilA.getErrorAlertDialogWithMessage(NVBusinessUtilA.getAPIReturnMessage(e, CardListPayActivity.this) , CardListPayActivity.this);
            listView.onRefreshComplete();
        }
    };

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
            case R.id.navbar_back_button_tv:
                finish();
                break;
            case R.id.add_btn:
                // On this screen add_btn means continue with the selected card, not just add.
                buy();
                break;
            default:
                break;
            }
        }
    };

    public static void closeActivity(){
        if(instance != null && !instance.isFinishing()){
            instance.finish();
        }
    }
    
    public static void setCacheList(List<BankCardInfo> list) {
        cacheBankCardList.clear();
        cacheBankCardList.addAll(list);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_pay);
        // Set before findView, unlike the bind list, which sets it last.
        instance = this;
        manager = NVPayManager.getInstanc();
        findView();
        // The spinner is visible from creation; onResume's reload and its callback dismiss it.
        showDialog();
    }
    
    public static void start(Activity activity){
        Intent it = new Intent(activity,CardListPayActivity.class);
        activity.startActivity(it);
    }
    
    private void reset() {
        manager.setRequestCardListCallBack(callBack);
        manager.reset();
    }
    private void showDialog() {
        progress_ll.showProgressBar();
    }
    private void dissDialog() {
        progress_ll.dissmissProgressBar();
    }
    private void showText(){
        progress_ll.showText(getString(R.string.p_card),getResources().getColor(R.color.black));
    }
    
    private void dissText(){
        progress_ll.dissmissText();
    }
    
    private void findView() {
        this.findViewById(R.id.navbar_back_button_tv).setOnClickListener(
                onClickListener);
        this.findViewById(R.id.navbar_back_button_tv).setVisibility(View.VISIBLE);
        // The navbar's right button is hidden here; this screen has no edit mode.
        this.findViewById(R.id.navbar_next_button_tv).setVisibility(
                View.INVISIBLE);
        this.findViewById(R.id.add_btn).setOnClickListener(onClickListener);
        progress_ll = (LoadingRelativeLayout) findViewById(R.id.loading_ll);
        listView = (PullToRefreshListView) this
                .findViewById(R.id.m_listview);
        mAdapter = new CardListAdapter(this, cacheBankCardList);
        listView.getRefreshableView().setAdapter(mAdapter);
        listView.setOnRefreshListener(onRefreshListener);
        listView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);

        listView.getRefreshableView().setOnItemClickListener(
                new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                            int position, long id) {
                        // Single selection: every row is cleared before the tapped row's isSelect
                        // is set.
                        mAdapter.makeAllItemCacnelSelect();
                        ((CardListAdapter.BankCardSelector) mAdapter.getItem(position)).isSelect = true;
                    }
                });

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

    private void buy() {
        currSelectCard = mAdapter.getSelectCard();
        // With nothing selected, continuing means binding a card first.
        if (currSelectCard == null) {
            addCard();
        } else {
            // The manager carries the chosen card to PayActivity; it is set before the activity
            // starts.
            manager.setBankCardInfo(currSelectCard);
            PayActivity.start(this);
        }
    }

    private void addCard() {
        // MODE_PAY tells the bind screen it was opened from the payment flow.
        CardBindActivity.start(this, CardBindActivity.MODE_PAY);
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
        // Reloading on every resume picks up a card bound in CardBindActivity.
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
        if(manager != null){
            manager.clear();
        }
    }
}
