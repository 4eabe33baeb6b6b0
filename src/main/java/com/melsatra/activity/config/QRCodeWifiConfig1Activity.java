/*
 * First step of the QR-code Wi-Fi setup. It shows a device picture picked from the add mode and an
 * instruction line. On Next it opens QRCodeWifiList2Activity with the same mode and false, then
 * closes itself. It registers with NetViewApp as a background activity, which
 * ConfigLoadingActivity's timeout handling later clears through closeAllBackGroundActivity.
 */
package com.melsatra.activity.config;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obbelio.R;
import com.melsatra.app.NetViewApp;

public class QRCodeWifiConfig1Activity extends BaseConfigActivity implements View.OnClickListener {

    TextView navbar_label_tv;
    
    ImageView image;
    private int mode;
    private Activity mainActivity;
    private ProgressDialog pd;
    
    TextView text_info;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.obbelio_config_wifi_layout);
        mainActivity = this;
        NetViewApp.getInstanc().addBackGroundActivity(mainActivity);
        // Mode 13 is the fallback when the caller passes no mode.
        mode = getIntent().getIntExtra("key add mode", 13);
        findView();
        setImage();
        setConfig();
    }

    private void setImage() {
        image = (ImageView) findViewById(R.id.h_image);
        // Modes 13, 14, 15 and 19 each get their own picture; any other value reuses mode 13's
        // picture, so an unknown mode still shows one.
        if (mode == 13) {
            image.setImageResource(R.drawable.p3);
        } else if (mode == 14) {
            image.setImageResource(R.drawable.t3);
        } else if (mode == 15) {
            image.setImageResource(R.drawable.e3);
        } else if (mode == 19) {
            image.setImageResource(R.drawable.r3);
        } else {
            image.setImageResource(R.drawable.p3);
        }
    }
    
    private void changeText() {
    }

    private void findView() {
        findViewById(R.id.navbar_back_button_tv).setOnClickListener(this);
        findViewById(R.id.next_btn1).setOnClickListener(this);
        
        text_info = (TextView) findViewById(R.id.text_info);
        text_info.setText(R.string.wifi_config_str1);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.navbar_back_button_tv:
                finish();
                break;
            case R.id.next_btn1:
                toNext();
                break;
        }
    }
    
    private void toNext() {
        QRCodeWifiList2Activity.start(mainActivity, mode, false);
        // Finishing here keeps this step off the back stack once the next one is open.
        finish();
        
    }
    
    /**
     * Passes the mode under the same key that onCreate reads back.
     */
    public static void gotoQRCodeWifiConfig1Activity(Activity activity, int mode) {
        Intent it = new Intent(activity, QRCodeWifiConfig1Activity.class);
        it.putExtra("key add mode", mode);
        activity.overridePendingTransition(R.anim.in_right2left, R.anim.out_right2left);
        activity.startActivity(it);
    }
}
