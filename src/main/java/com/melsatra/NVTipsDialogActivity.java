/*
 * A message screen built on NVDialogActivity that shows the OK button again and uses it to
 * continue from a first-run tip. The boolean extra KEY_IS_LCOAL chooses the path: the app activity
 * in local mode, or the account screen.
 */
package com.melsatra;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.melsatra.activity.account.AccountActivity;
import com.melsatra.activity.account.Guide02Activity;
import com.melsatra.app.NetViewApp;

public class NVTipsDialogActivity extends NVDialogActivity
{
    public static final String KEY_IS_LCOAL = "key_is_local";
    boolean isLocal = false;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // This runs after the parent's onCreate, which has already found ok_btn, hidden it and
        // attached a plain finish listener. This call shows the button again and replaces that
        // listener.
        findView();
    }

    private void findView() {
        if (getIntent() != null) {
            isLocal = getIntent().getBooleanExtra(KEY_IS_LCOAL, false);
            ok_btn.setVisibility(View.VISIBLE);
        }
        ok_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The local path clears Guide02Activity.isFirestLocal, starts the app activity
                // with false, calls AccountActivity.colsePrentActivity() and finishes. Otherwise
                // it clears isFirstAccount and opens AccountActivity with account_mode 12.
                if(isLocal){
                    Guide02Activity.isFirestLocal = false;
                    NetViewApp.startAppActivity(false, NVTipsDialogActivity.this);
                    AccountActivity.colsePrentActivity();
                    NVTipsDialogActivity.this.finish();
                }else{
                    Guide02Activity.isFirstAccount = false;
                    Intent it = new Intent(NVTipsDialogActivity.this, AccountActivity.class);
                    it.putExtra("account_mode", 12);
                    startActivity(it);
                    NVTipsDialogActivity.this.finish();
                }
            }
        });
    }
    
    public static void gotoNVTipsDialogActivity(Activity activity,String message,boolean isLocal){
        Intent it = new Intent(activity, NVTipsDialogActivity.class);
        it.putExtra(KEY_STRING, message);
        it.putExtra(KEY_IS_LCOAL, isLocal);
        activity.startActivity(it);
    }
}
