/*
 * Fourth QR-code setup step. It plays a looping frame animation chosen by the add mode, with bell
 * text for modes 15 and 19. On Next it opens QRCodeWifiConfig5Activity with the same mode and
 * closes itself. It registers with NetViewApp as a background activity and stops the animation in
 * onDestroy.
 */
package com.melsatra.activity.config;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obbelio.R;
import com.melsatra.NVBaseActivity;
import com.melsatra.app.NetViewApp;

public class QRCodeWifiConfig4Activity extends NVBaseActivity implements View.OnClickListener {

    ImageView imageView1;
    TextView navbar_labelew_tv;
    TextView next_btn2;
    
    AnimationDrawable animationDrawable;
    
    private int mode;
    private Activity mainActivity;
    private ProgressDialog pd;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.obbelio_config_wifi_anim_layout);
        mainActivity = this;
        mode = getIntent().getIntExtra("key add mode", 13);
        NetViewApp.getInstanc().addBackGroundActivity(mainActivity);
        findViewById(R.id.next_btn1).setOnClickListener(this);
        findViewById(R.id.navbar_back_button_tv).setOnClickListener(this);
        navbar_labelew_tv = ((TextView)findViewById(R.id.navbar_label_tv));
        next_btn2 = (TextView) findViewById(R.id.next_btn2);
        
        imageView1 = (ImageView) findViewById(R.id.imageView1);
        // setImage must run before the cast below, because the drawable read there is the frame
        // animation resource it assigns, cast to AnimationDrawable.
        setImage();
        animationDrawable =  (AnimationDrawable)imageView1.getDrawable(); 
        // Not one-shot, so the frames loop until onDestroy stops them.
        animationDrawable.setOneShot(false);
        animationDrawable.start();
        
        findViewById(R.id.navbar_next_button_tv).setVisibility(View.INVISIBLE);
        findViewById(R.id.navbar_back_button_tv).setVisibility(View.VISIBLE);
    }
    
    private void setImage() {
        // Mode 15 gets its own frames but shares the bell text with mode 19; any other mode gets
        // the bell frames with the layout's default text.
        if (mode == 13) {
            imageView1.setImageResource(R.anim.frame);
        } else if (mode == 14) {
            imageView1.setImageResource(R.anim.frame_pt);
        } else if (mode == 15) {
            imageView1.setImageResource(R.anim.frame_e);
            next_btn2.setText(getString(R.string.wired_config_str6_bell));
        } else if (mode == 19) {
            next_btn2.setText(getString(R.string.wired_config_str6_bell));
            imageView1.setImageResource(R.anim.frame_bell);
        } else {
            imageView1.setImageResource(R.anim.frame_bell);
        }
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the looping frames when the screen is destroyed, using the drawable captured in
        // onCreate.
        animationDrawable.stop();
    }
    
    private void toNext() {
        QRCodeWifiConfig5Activity.start(mainActivity, mode);
        finish();
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.navbar_back_button_tv:
                finish();
                break;
            case R.id.next_btn1:
            // next_btn3 leads to the same next step as next_btn1.
            case R.id.next_btn3:
                toNext();
                break;
        }
    }
    
    public static void start(Activity activity, int mode) {
        Intent it = new Intent(activity, QRCodeWifiConfig4Activity.class);
        it.putExtra("key add mode", mode);
        activity.startActivity(it);
    }
    
}
