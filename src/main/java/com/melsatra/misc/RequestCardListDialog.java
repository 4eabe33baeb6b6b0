/*
 * Shows a cancelable wait dialog and asks the shared NVPayManager for the user's bank cards. The
 * list callback dismisses the dialog and opens one screen: the card form when there are no cards,
 * otherwise the pay or bind card list chosen by mode. Errors dismiss the dialog and show a
 * WarningDialog.
 */
package com.melsatra.misc;

import android.app.Activity;
import android.app.ProgressDialog;

import com.obbelio.R;
import com.melsatra.activity.pay.CardBindActivity;
import com.melsatra.activity.pay.CardListBindActivity;
import com.melsatra.activity.pay.CardListPayActivity;
import com.melsatra.clientj.webapi.exception.NVAPIException;
import com.melsatra.common.webapi.pojo.device.BankCardInfo;
import com.melsatra.manager.NVPayManager;

import java.util.List;

/**
 * Loads the user's cards, then opens the card list or, when there is none, the card form.
 * mode: 21 = my cards (MoreFragment), 22 = pay (PaySelectionActivity).
 */
public class RequestCardListDialog {
    public static final int MODE_CARD_LIST = 21;
    public static final int MODE_PAY = 22;
    Activity activity;
    ProgressDialog pd;
    NVPayManager manager;
    int mode = MODE_CARD_LIST;

    public RequestCardListDialog(Activity activity) {
        this.activity = activity;
        pd = new ProgressDialog(activity);
        pd.setMessage(activity.getString(R.string.wait_bg));
        pd.setCancelable(true);
        manager = NVPayManager.getInstanc();
    }

    /**
     * The mode is stored before the request, so the list callback reads this call's mode. The
     * callback is registered before reset, so a result triggered by reset reaches this dialog.
     */
    public void showAndCheckRequest(int mode) {
        this.mode = mode;
        pd.show();
        manager.setRequestCardListCallBack(callBack);
        manager.reset();
    }

    NVPayManager.onListRequstCallBack callBack = new NVPayManager.onListRequstCallBack() {
        @Override
        public void onUIStart() {
        }

        @Override
        public void onUIGetListScuess() {
            pd.dismiss();
            List<BankCardInfo> list = manager.getCardInfoList();
            if (list.isEmpty()) {
                // With no cards, MODE_PAY opens the form in its pay mode, and any other mode opens
                // it in its bind mode.
                CardBindActivity.start(activity, mode == MODE_PAY ? CardBindActivity.MODE_PAY : CardBindActivity.MODE_BINGD);
            } else if (mode == MODE_PAY) {
                // The list is handed over through a static cache before the activity starts.
                CardListPayActivity.setCacheList(list);
                CardListPayActivity.start(activity);
            } else {
                CardListBindActivity.setCacheList(list);
                CardListBindActivity.start(activity);
            }
        }

        @Override
        public void onUIDeleteScuess(Object object) {
        }

        @Override
        public void onUIError(NVAPIException e) {
            pd.dismiss();
            new WarningDialog(activity, e).show();
        }
    };
}
