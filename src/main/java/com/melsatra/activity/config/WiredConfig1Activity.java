/*
 * Shows the first wired-camera setup step, with a picture chosen from the add mode passed in the
 * intent and a countdown from 10 to 0 that moves on by itself. Pressing any of the three next
 * buttons and the countdown reaching its end both go through toNext. toNext cancels the countdown,
 * opens WiredConfig2Activity with the same mode and finishes this screen. The back button cancels
 * the countdown and finishes without going on.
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
import com.melsatra.view.NumChanageTextView;

public class WiredConfig1Activity extends BaseConfigActivity implements
        View.OnClickListener {
    private Activity mainActivity;
    ImageView image ;
    private int mode;
    TextView navbar_label_tv;
    private ProgressDialog pd;
    NumChanageTextView num_chanage_tv;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.config_wired_activity1);
        mainActivity = this;
        NetViewApp.getInstanc().addBackGroundActivity(mainActivity);
        // Mode 13 is used when the caller passes no mode, and it shows the same picture as any
        // unknown mode.
        mode = getIntent().getIntExtra("key add mode",
                13);
        findView();
        setImage();
        setConfig();
    }

    private void findView() {
        image = (ImageView) findViewById(R.id.image);
        navbar_label_tv = (TextView) findViewById(R.id.navbar_label_tv);
        navbar_label_tv.setText(getString(R.string.navbar_label_addcamera_str));
        findViewById(R.id.next_btn1).setOnClickListener(this);
        findViewById(R.id.next_btn2).setOnClickListener(this);
        findViewById(R.id.next_btn3).setOnClickListener(this);
        findViewById(R.id.navbar_back_button_tv).setOnClickListener(this);
        findViewById(R.id.navbar_next_button_tv).setVisibility(View.INVISIBLE);
        num_chanage_tv = (NumChanageTextView) findViewById(R.id.num_chanage_tv);
        // Only onChangeStop does any work, so reaching the end of the countdown advances exactly
        // as a next button does.
        num_chanage_tv.setOnNumChanageListener(new com.melsatra.view.NumChanageTextView.onNumChanageListener() {
            
            @Override
            public void onChangeing(int num) {
            }
            
            @Override
            public void onChangeStop() {
                toNext();
            }
            
            @Override
            public void onChangeStart() {
            }
        });
        // Counts down from 10 to 0 (MODE_DES), starting as soon as the views are found and before
        // setImage runs.
        num_chanage_tv.startTextNumChange(10, 0, NumChanageTextView.MODE_DES);
    }

    /**
     * Maps mode to a background picture: 13 gives p2, 14 gives t2, 15 gives e3, 19 gives r3, and
     * any other value falls back to p2.
     */
    private void setImage() {
        if (mode == 13) {
            image.setBackgroundResource(R.drawable.p2);
        } else if (mode == 14) {
            image.setBackgroundResource(R.drawable.t2);
        } else if (mode == 15) {
            image.setBackgroundResource(R.drawable.e3);
        } else if(mode == 19){
            image.setBackgroundResource(R.drawable.r3);
        } else {
            image.setBackgroundResource(R.drawable.p2);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.navbar_back_button_tv:
            num_chanage_tv.cancel();
            finish();
            break;
        case R.id.next_btn1:
        case R.id.next_btn2:
        case R.id.next_btn3:
            toNext();
            break;
        default:
            break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels on every teardown, including ones that skip back and toNext; those two paths
        // already cancel before finish, so cancel runs twice there.
        num_chanage_tv.cancel();
    }

    private void toNext() {
        // Cancelling first keeps a countdown that is still running from reaching onChangeStop and
        // calling toNext a second time.
        num_chanage_tv.cancel();
        WiredConfig2Activity.gotWiredConfig2Activity(mainActivity, mode);
        finish();
    }

    public static void gotWiredConfig1Activity(Activity activity,int mode) {
        Intent i = new Intent(activity, WiredConfig1Activity.class);
        i.putExtra("key add mode", mode);
        // The slide-from-right transition is set on the calling activity just before it starts
        // this screen.
        activity.overridePendingTransition(R.anim.in_right2left,R.anim.out_right2left);
        activity.startActivity(i);
    }
}
