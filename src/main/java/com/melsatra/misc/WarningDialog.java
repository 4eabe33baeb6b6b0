/*
 * Turns a failed web API call into a user-facing alert chosen by the return error code. An invalid
 * credential opens a dialog whose OK button leaves this activity for AccountActivity. An invalid
 * token shows a fixed token message. Any other code shows the API's own message, optionally
 * followed by diagnostic codes. Nothing is shown when the activity is null or finishing, and the
 * exception must be non-null whenever the activity is usable.
 */
package com.melsatra.misc;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.obbelio.R;
import com.melsatra.activity.account.AccountActivity;
import com.melsatra.android.common.NVBusinessUtilA;
import com.melsatra.clientj.webapi.exception.NVAPIException;
import com.melsatra.common.webapi.api.pojo.NVRestAPIReturnErrorCode;

public class WarningDialog {
    Activity activity;
    NVAPIException nVAPIException;
    /**
     * Static, so setting it affects every WarningDialog in the process; when true the message gets
     * a suffix such as "code:3 NAME:RESULT(1)", built from both enums' ordinals and names.
     */
    public static boolean isShowCode = false;

    public WarningDialog(Activity activity, NVAPIException nVAPIException) {
        this.nVAPIException = nVAPIException;
        this.activity = activity;
    }

    public void show() {
        if (activity != null && !activity.isFinishing())
            if (nVAPIException.getReturnErrorCode() == NVRestAPIReturnErrorCode.CREDENTIAL_INVALID) {
                if (!activity.isFinishing())
                    gotoLoginDialog(activity, activity.getString(R.string.rr_err_user_pwd_not_match_login));
            } else if (nVAPIException.getReturnErrorCode() == NVRestAPIReturnErrorCode.TOKEN_INVALID) {
                if (!activity.isFinishing())
                    NVBusinessUtilA.getErrorAlertDialogWithMessage(activity.getString(R.string.token_error), activity);
            } else {
                if (!activity.isFinishing()) {
                    String code = "";
                    if(isShowCode) {
                        code = "code:"+nVAPIException.getReturnErrorCode().ordinal() + " " +
                                nVAPIException.getReturnErrorCode().name() + ":"
                                + nVAPIException.getReturnResult().name() + "(" + nVAPIException.getReturnResult().ordinal() + ")";
                    }
                    NVBusinessUtilA.getErrorAlertDialogWithMessage(NVBusinessUtilA.getAPIReturnMessage(nVAPIException, activity) + code,
                                                                   activity);
                }
            }
    }

    private void gotoLoginDialog(final Activity activity, final String msg) {
        new AlertDialog.Builder(activity)
                .setTitle(R.string.util_err_alert_title_str)
                .setMessage(msg)
                .setPositiveButton(R.string.util_err_alert_button_ok_str
                        , new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int res) {
                        // Finishing before starting AccountActivity takes this screen off the back
                        // stack, so Back from the account screen does not return here.
                        activity.finish();
                        Intent it = new Intent(activity, AccountActivity.class);
                        activity.startActivity(it);
                    }
                }).create().show();
    }
}
