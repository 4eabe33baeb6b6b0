/*
 * Confirms and submits a subscription payment for the current device. onCreate registers a
 * callback with the shared NVPayManager, then builds a prompt from the chosen service period and
 * the device label. Pressing pay reads the bank card held by the manager, checks the card and the
 * node, and calls manager.pay. The manager then reports back through the callback: it shows a
 * progress dialog on start and an error dialog on failure, and moves to CardBindActivity when a
 * card must be bound first. On success it closes the other payment screens, flags the payment as
 * synced on a background thread, makes sure VideoListActivity is running, and finishes.
 */
package com.melsatra.activity.pay;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.obbelio.R;
import com.belvenix.transaction.SERVICE_PERIOD;
import com.melsatra.NVBaseActivity;
import com.melsatra.SettingActivity;
import com.melsatra.VideoListActivity;
import com.melsatra.android.common.NVBusinessUtilA;
import com.melsatra.app.NetViewApp;
import com.melsatra.clientj.webapi.exception.NVAPIException;
import com.melsatra.common.webapi.pojo.device.BankCardInfo;
import com.melsatra.common.webapi.pojo.device.NVDeviceNode;
import com.melsatra.db.PayDataBase;
import com.melsatra.manager.NVAppManager;
import com.melsatra.manager.NVPayManager;
import com.melsatra.sqlite.NVDbException;

public class PayActivity extends NVBaseActivity {

    TextView        pay_tv;
    /**
     * Current device node, read once in onCreate; its deviceID keys the tip flags and the sync
     * record, and its name or serial labels the prompt.
     */
    NVDeviceNode    node;
    NVPayManager    manager;
    ProgressDialog  progressDialog;

    /**
     * Registered with the shared manager in onCreate, so results of manager.pay come back here on
     * these four methods.
     */
    NVPayManager.onPayRequstCallBack callbcak = new NVPayManager.onPayRequstCallBack() {

        @Override
        public void onUIStart() {
            // Dismissing first and then showing leaves the dialog visible whether or not it was
            // already up.
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            progressDialog.show();
        }

        @Override
        public void onUIPayScuess() {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            // For the screens whose code is shown, closeActivity finishes the screen only when a
            // live static instance exists, so calling it again does nothing.
            CardInfoActivity.closeActivity();
            PayDayInfoActivity.closeActivity();
            // Runs on a new thread, so the database write may complete after this activity has
            // finished.
            setSyncStatus();
            CardListPayActivity.closeActivity();
            SettingActivity.closeActivity();
            PayDayInfoActivity.closeActivity();
            CardInfoActivity.closeActivity();
            PaySelectionActivity.closeActivity();
            Toast.makeText(PayActivity.this, getString(R.string.pay_scuess), Toast.LENGTH_LONG).show();
            // A new VideoListActivity is started only when none exists or the existing one is
            // finishing; a live one is left as it is.
            if(VideoListActivity.instance==null){
                VideoListActivity.start(PayActivity.this);
            }else if(VideoListActivity.instance.isFinishing()){
                VideoListActivity.start(PayActivity.this);
            }
            PayActivity.this.finish();

        }

        @Override
        public void onUINeedBindAndPay() {
            // The manager says a card must be bound first, so the flow moves on to
            // CardBindActivity in MODE_PAY and this screen closes.
            CardBindActivity.start(PayActivity.this, CardBindActivity.MODE_PAY);
            PayActivity.this.finish();
        }

        @Override
        public void onUIError(NVAPIException e) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            // The API error is turned into a message and shown; the activity stays open, so the
            // user can press pay again.
            NVBusinessUtilA.getErrorAlertDialogWithMessage(NVBusinessUtilA.getAPIReturnMessage(e, PayActivity.this),PayActivity.this);
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay);
        // Must be created before the callback can fire, because every callback method except
        // onUINeedBindAndPay calls isShowing on it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.wait_bg));
        progressDialog.setCancelable(true);
        node = NVAppManager.getInstance().getCurrentDeviceNode();
        manager = NVPayManager.getInstanc();
        manager.setRequestPayCallback(callbcak);
        // findView reads manager.getServiceType() and node, so both must be assigned before it
        // runs.
        findView();
        showAllTips();
    }

    /**
     * Resets the per-device flags: ExpiredTipsDialog is set to show again, and CardInfoActivity's
     * flag is set to 1.
     */
    private void showAllTips() {
        ExpiredTipsDialog.setNeedShow(this, node.deviceID, true);
        CardInfoActivity.setNoNeedShow(this, node.deviceID, 1);
    }

    /**
     * Marks the payment record for the current uid and device as synced; an NVDbException is only
     * printed.
     */
    private void setSyncStatus() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    PayDataBase.getInstanc(PayActivity.this).setPaySync(true, NetViewApp.getUid(), node.deviceID);
                } catch (NVDbException e) {
                    e.printStackTrace();
                }
            }
        }).start();

    }

    private void findView() {
        findViewById(R.id.pay_btn).setOnClickListener(clickListener);
        findViewById(R.id.navbar_back_button_tv).setOnClickListener(clickListener);
        findViewById(R.id.navbar_next_button_tv).setVisibility(View.INVISIBLE);
        findViewById(R.id.navbar_back_button_tv).setVisibility(View.VISIBLE);
        pay_tv = (TextView) findViewById(R.id.pay_tv);
        String str;
        // Compares enum ordinals: MONTHLY picks one_month and any other period picks one_year. The
        // label falls back to serialNumber when deviceName is null; string concatenation turns a
        // null serial into "null".
        if (manager.getServiceType().ordinal() == SERVICE_PERIOD.MONTHLY.ordinal()) {
            str = String.format(getString(R.string.buy_it), node.deviceName == null ? "" + node.serialNumber : "" + node.deviceName
                    , getString(R.string.one_month));
        } else {
            str = String.format(getString(R.string.buy_it), node.deviceName == null ? "" + node.serialNumber : "" + node.deviceName
                    , getString(R.string.one_year));
        }
        pay_tv.setText(str);

    }

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.navbar_back_button_tv:
                    PayActivity.this.finish();
                    break;
                case R.id.pay_btn:
                    pay();
                    break;
            }
        }
    };

    /**
     * The card is the one the manager already holds; the request is sent only when canPay passes,
     * and its outcome arrives through callbcak.
     */
    private void pay() {
        BankCardInfo cardInfo = manager.getBankCardInfo();
        if (canPay(cardInfo, node)) {
            manager.pay(cardInfo.cardNumber, node.deviceID);
        }
    }

    /**
     * A missing card and a missing node both show the same pay_error dialog and stop the payment.
     */
    private boolean canPay(BankCardInfo card, NVDeviceNode node) {
        if (card == null) {
            NVBusinessUtilA.getErrorAlertDialogWithMessage(getString(R.string.pay_error),this);
            return false;
        }
        if (node == null) {
            NVBusinessUtilA.getErrorAlertDialogWithMessage(getString(R.string.pay_error),this);
            return false;
        }

        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The manager is a singleton shared with PaySelectionActivity, which also calls clear in
        // its onDestroy.
        manager.clear();
    }

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, PayActivity.class));
    }

}
