/*
 * Third QR-code setup step. It shows two pictures chosen by the add mode in a ViewFlipper that
 * switches every 5000 ms with push animations. On Next it opens QRCodeWifiConfig4Activity with the
 * same mode and closes itself. Modes 15 and 19 also replace the instruction text, and like the
 * other steps it registers with NetViewApp as a background activity.
 */
package com.melsatra.activity.config;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.obbelio.R;
import com.melsatra.NVBaseActivity;
import com.melsatra.app.NetViewApp;

public class QRCodeWifiConfig3Activity extends NVBaseActivity implements View.OnClickListener {

    ImageView imageView1;
    ImageView imageView2;
    
    private int mode;
    private Activity mainActivity;
    private ProgressDialog pd;
    
    /**
     * Holds the text_info view; setImage rewrites its text for modes 15 and 19.
     */
    TextView next_btn2;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.obbelio_config_wifi_flip_layout);
        mainActivity = this;
        NetViewApp.getInstanc().addBackGroundActivity(mainActivity);
        mode = getIntent().getIntExtra("key add mode", 13);
        
        // Must be bound before setImage, which writes to it for modes 15 and 19.
        next_btn2 = (TextView) findViewById(R.id.text_info);
        
        setImage();
        
        findViewById(R.id.next_btn1).setOnClickListener(this);
        findViewById(R.id.navbar_back_button_tv).setOnClickListener(this);
        findViewById(R.id.navbar_back_button_tv).setVisibility(View.VISIBLE);
        findViewById(R.id.navbar_next_button_tv).setVisibility(View.INVISIBLE);
        
        final ViewFlipper viewFilpper = (ViewFlipper) findViewById(R.id.flipper);
        // 加载动画对象
        Animation rInAnim = AnimationUtils.loadAnimation(this, R.anim.push_in);
        // 设置View进入画面时使用的动画
        viewFilpper.setInAnimation(rInAnim);
        // The leaving view uses push_out to match the entering view's push_in, then flipping
        // starts at once and repeats every 5000 ms.
        Animation rOutAnim = AnimationUtils.loadAnimation(this, R.anim.push_out);
        viewFilpper.setOutAnimation(rOutAnim);
        viewFilpper.setFlipInterval(5000);
        viewFilpper.startFlipping();
    }

    
    private void toNext() {
        QRCodeWifiConfig4Activity.start(mainActivity, mode);
        finish();
    }
    
    private void setImage() {
        imageView1 = (ImageView) findViewById(R.id.image_1);
        imageView2 = (ImageView) findViewById(R.id.image_2);
        // Each known mode gets its own picture pair; any other value reuses mode 19's pictures but
        // keeps the layout's default text.
        if (mode == 13) {
            imageView1.setImageResource(R.drawable.p1);
            imageView2.setImageResource(R.drawable.p5);
        } else if (mode == 14) {
            imageView1.setImageResource(R.drawable.t4);
            imageView2.setImageResource(R.drawable.t5);
        } else if (mode == 15) {
            next_btn2.setText(getString(R.string.wired_config_str6));
            imageView1.setImageResource(R.drawable.e2);
            imageView2.setImageResource(R.drawable.e5);
        } else if (mode == 19) {
            next_btn2.setText(getString(R.string.wired_config_str6_bell));
            imageView1.setImageResource(R.drawable.r5);
            imageView2.setImageResource(R.drawable.r2); 
        } else {
            imageView1.setImageResource(R.drawable.r5);
            imageView2.setImageResource(R.drawable.r2); 
        }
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
    
    /**
     * Passes the mode on under the key onCreate reads; unlike step 1's launcher, no custom
     * transition is applied.
     */
    public static void start(Activity activity, int mode) {
        Intent it = new Intent(activity, QRCodeWifiConfig3Activity.class);
        it.putExtra("key add mode", mode);
        activity.startActivity(it);
    }
}
