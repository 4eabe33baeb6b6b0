package com.melsatra.activity.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.obbelio.R;
import com.melsatra.NVTipsDialogActivity;
import com.melsatra.app.NetViewApp;

/**
 * 欢迎页 2: 本地使用或使用账户
 */
public class Guide02Activity extends Activity {

    public static Guide02Activity instanc = null;
    public static boolean isFirestLocal = true;
    public static boolean isFirstAccount = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(android.R.style.Theme_Holo_Light_NoActionBar);
        super.onCreate(savedInstanceState);
        instanc = this;
        setContentView(R.layout.activity_guide_02);
        findViewById(R.id.guide_local_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isFirestLocal) {
                    NVTipsDialogActivity.gotoNVTipsDialogActivity(Guide02Activity.this, getString(R.string.guide_local_tips), true);
                } else {
                    NetViewApp.startAppActivity(false, Guide02Activity.this);
                    finish();
                }
            }
        });
        findViewById(R.id.guide_account_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isFirstAccount) {
                    NVTipsDialogActivity.gotoNVTipsDialogActivity(Guide02Activity.this, getString(R.string.guide_account_tips), false);
                } else {
                    Intent it = new Intent(Guide02Activity.this, AccountActivity.class);
                    it.putExtra(AccountActivity.KEY_MODE, AccountActivity.MODE_LOGIN);
                    startActivity(it);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        instanc = null;
    }
}
