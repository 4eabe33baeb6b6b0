package com.melsatra.listener;

import android.app.Activity;
import android.app.AlertDialog;

import com.obbelio.R;
import com.melsatra.NetViewActivity;
import com.melsatra.application.NVAppListener;

/**
 * 登出回调: 成功回到登录界面, 失败提示
 */
public class LogOutListener implements NVAppListener {
    private Activity activity;

    public LogOutListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onUILogoutComplete() {
        NetViewActivity.gotoLogin(activity);
    }

    @Override
    public void onUILogoutFail() {
        new AlertDialog.Builder(activity).setTitle(R.string.logout_fail_dialog_title)
                .setMessage(R.string.logout_fail_dialog_content)
                .setPositiveButton(R.string.util_info_alert_button_ok_str, null).show();
    }
}
