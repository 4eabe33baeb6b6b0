/*
 * Fifth QR-code setup step. It reuses step 4's layout but shows a still picture chosen by the add
 * mode, with wired_config_str7 as the caption. On Next it opens QRCodeWifiImage6Activity with the
 * same mode and closes itself. It registers with NetViewApp as a background activity.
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
import com.melsatra.NVBaseActivity;
import com.melsatra.app.NetViewApp;

public class QRCodeWifiConfig5Activity extends NVBaseActivity implements View.OnClickListener {

    ImageView image;
    int mode;
    private Activity mainActivity;
    private ProgressDialog pd;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.obbelio_config_wifi_anim_layout);
        mainActivity = this;
        mode = getIntent().getIntExtra("key add mode", 13);
        NetViewApp.getInstanc().addBackGroundActivity(mainActivity);
        
        TextView next = (TextView) findViewById(R.id.next_btn2);
        // The default caption is set before setImage so that mode 19's bell caption can replace
        // it.
        next.setText(R.string.wired_config_str7);
        setImage();
        
        findViewById(R.id.navbar_back_button_tv).setOnClickListener(this);
        findViewById(R.id.navbar_back_button_tv).setVisibility(View.VISIBLE);
        findViewById(R.id.navbar_next_button_tv).setVisibility(View.INVISIBLE);
        findViewById(R.id.next_btn1).setOnClickListener(this);
    }
    
    private void toNext() {
        // Hands the mode on so the next step keeps the same device type, then finishes so this
        // step leaves the back stack.
        QRCodeWifiImage6Activity.gotoQRCodeWifiImage3Activity(mainActivity, mode);
        finish();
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
    
    private void setImage() {
        image = (ImageView) findViewById(R.id.imageView1);
        // Modes 13, 14 and 15 have their own picture; any other mode shares mode 19's picture but
        // keeps the default caption.
        if (mode == 13) {
            image.setImageResource(R.drawable.p6);
        } else if (mode == 14) {
            image.setImageResource(R.drawable.t6);
        } else if (mode == 15) {
            image.setImageResource(R.drawable.e6);
        } else if (mode == 19) {
            ((TextView)findViewById(R.id.next_btn2)).setText(R.string.wired_config_str7_bell);
            image.setImageResource(R.drawable.r6);
        } else {
            image.setImageResource(R.drawable.r6);
        }
    }
    
    /**
     * Passes the mode under the key onCreate reads back, with no custom transition.
     */
    public static void start(Activity activity, int mode) {
        Intent it = new Intent(activity, QRCodeWifiConfig5Activity.class);
        it.putExtra("key add mode", mode);
        activity.startActivity(it);
    }
}
