/*
 * Lets the user pick a monthly or yearly plan and accept the agreement before paying. The radio
 * selection is preset from the shared NVPayManager's service type. Pay, with the agreement ticked,
 * sets the period on the manager through payForMonth or payForYear and then shows a
 * RequestCardListDialog in MODE_PAY. The underlined agreement text opens PayAgreementActivity. The
 * static instanc lets PayActivity close this screen after a successful payment, and onDestroy
 * calls manager.clear.
 */
package com.melsatra.activity.pay;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.obbelio.R;
import com.belvenix.transaction.SERVICE_PERIOD;
import com.melsatra.NVBaseActivity;
import com.melsatra.android.common.NVBusinessUtilA;
import com.melsatra.common.webapi.pojo.device.BankCardInfo;
import com.melsatra.common.webapi.pojo.device.NVDeviceNode;
import com.melsatra.manager.NVPayManager;
import com.melsatra.misc.RequestCardListDialog;

public class PaySelectionActivity extends NVBaseActivity {

    RadioGroup       pay_group;
    RadioButton      rb_month;
    RadioButton      rb_year;
    TextView         agreemnet_tv;
    ProgressDialog   progressDialog;
    CheckBox         agreemnet_cb;
    NVPayManager     manager;
    RequestCardListDialog dialog;
    /**
     * Set at the end of onCreate and used by closeActivity to finish this screen from elsewhere in
     * the flow.
     */
    static PaySelectionActivity instanc;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_slection);
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.wait_bg));
        progressDialog.setCancelable(true);
        manager = NVPayManager.getInstanc();
        findView();
        instanc = this;
    }

    public static  void closeActivity(){
        if(instanc!=null&&!instanc.isFinishing()){
            instanc.finish();
        }
    }

    private void findView() {
        pay_group = (RadioGroup) findViewById(R.id.rb_grop);
        rb_month = (RadioButton) findViewById(R.id.rb_month);
        rb_year = (RadioButton) findViewById(R.id.rb_year);
        agreemnet_tv = (TextView) findViewById(R.id.agreemnet_tv);
        agreemnet_cb = (CheckBox) findViewById(R.id.agreement_cb);
        findViewById(R.id.pay_btn).setOnClickListener(clickListener);
        findViewById(R.id.navbar_back_button_tv).setOnClickListener(clickListener);
        findViewById(R.id.navbar_next_button_tv).setVisibility(View.INVISIBLE);
        findViewById(R.id.navbar_back_button_tv).setVisibility(View.VISIBLE);

        // The labels are filled with the fixed strings "2" and "20" through the is_buy_month and
        // is_buy_year formats.
        rb_month.setText("" + String.format(getString(R.string.is_buy_month), "2"));
        rb_year.setText("" + String.format(getString(R.string.is_buy_year), "20"));
        // MONTHLY preselects the month button; any other period preselects the year button.
        if (manager.getServiceType() == SERVICE_PERIOD.MONTHLY) {
            pay_group.check(R.id.rb_month);
        } else {
            pay_group.check(R.id.rb_year);
        }

        // Html.fromHtml renders the <u> tags, so the agreement text appears underlined.
        agreemnet_tv.setText(Html.fromHtml("<u>"+getString(R.string.agrement_cloud)+"</u>"));
        agreemnet_tv.setOnClickListener(clickListener);

    }

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.navbar_back_button_tv:
                    PaySelectionActivity.this.finish();
                    break;
                case R.id.pay_btn:
                    if (canPay()) {
                        pay();
                    }
                    break;
                case R.id.agreemnet_tv:
                    PayAgreementActivity.start(PaySelectionActivity.this);
                    break;
            }
        }
    };

    /**
     * Only the agreement checkbox is checked; when it is unticked, the agrement_cloud_p dialog is
     * shown and nothing is paid.
     */
    private boolean canPay() {
        if (agreemnet_cb.isChecked()) {
            return true;
        } else {
            NVBusinessUtilA.getErrorAlertDialogWithMessage(R.string.agrement_cloud_p,this);
        }
        return false;
    }

    private void pay() {
        // Any id other than rb_month, including -1 when nothing is checked, leads to payForYear.
        if(pay_group.getCheckedRadioButtonId()==R.id.rb_month){
            manager.payForMonth();
        }else {
            manager.payForYear();
        }
        // The dialog is created on the first pay and reused on later presses.
        if(dialog==null){
            dialog = new RequestCardListDialog(this);
        }
        dialog.showAndCheckRequest(RequestCardListDialog.MODE_PAY);
    }


    /**
     * Overload that rejects a null card or a null node with the same pay_error dialog.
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
        // Clears the shared manager that PayActivity also uses, so destroying this screen affects
        // the manager's state for the whole flow.
        manager.clear();
    }

    /**
     * Started from PayDayInfoActivity's buy button.
     */
    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, PaySelectionActivity.class));
    }

}
