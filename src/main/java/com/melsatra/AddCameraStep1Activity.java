/*
 * First step of adding a camera or doorbell: it reads a mode code from the launching Intent and
 * shows the matching setup guide image. The next button opens AddCameraStep2Activity with the same
 * mode. The mode is kept in a static field shared by all instances; onCreate sets it and toNext
 * reads it. findView must run before initData, because initData fills the image view that findView
 * looks up.
 */
package com.melsatra;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obbelio.R;
import com.melsatra.activity.config.BaseConfigActivity;
import com.melsatra.app.NetViewApp;
import com.melsatra.view.NumChanageTextView;

public class AddCameraStep1Activity extends BaseConfigActivity implements View.OnClickListener {
  private Activity mainActivity;
  private ProgressDialog pd;
  
  /**
   * Mode codes carried under KEY_ADD_MODE; each one picks a guide image in chanageView.
   */
  public static final int KEY_MODE_NETVIEW_BELL = 19;
  
  public static final int KEY_MODE_NETVIEW_2 = 12;
  public static final int KEY_MODE_NETVIEW_3 = 13;
  public static final int KEY_MODE_NETVIEW_PT = 14;
  public static final int KEY_MODE_NETVIEW_E = 15;
  
  public static final int KEY_MODE_NETVIEW_CONFIG_WIFI = 17;
  
  public static final String KEY_ADD_MODE = "key add mode";

  /**
   * Because this field is static, the mode of the most recently created instance is what every
   * instance's toNext sends on.
   */
  public static int mode;
  ImageView h_image;
  NumChanageTextView num_chanage_tv;

  TextView title;

  @Override
  public void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    this.setContentView(R.layout.obbelio_config_wifi_layout);
    
    mainActivity = this;
    NetViewApp.getInstanc().addBackGroundActivity(mainActivity);
    // Extract data from the intent
    mode = getIntent().getIntExtra(KEY_ADD_MODE, KEY_MODE_NETVIEW_3);
    
    // The order matters: chanageView sets the image on h_image, which stays null until findView
    // has run.
    findView();
    initData();
    setConfig();
  }

  // 获取 mode 根据 mode 更改页面显示
  private void initData() {
    // A missing extra falls back to KEY_MODE_NETVIEW_3, which shows the p1 image.
    mode = getIntent().getIntExtra(KEY_ADD_MODE, KEY_MODE_NETVIEW_3);
    chanageView(mode);
  }

  /**
   * Codes without a branch, such as KEY_MODE_NETVIEW_CONFIG_WIFI (17), keep the layout's default
   * image and text.
   */
  private void chanageView(int mode) {

    if (mode == KEY_MODE_NETVIEW_2) {
      
      h_image.setImageResource(R.drawable.qr_image_guide);
    } else if (mode == KEY_MODE_NETVIEW_3) {
      h_image.setImageResource(R.drawable.p1);
    } else if (mode == KEY_MODE_NETVIEW_PT) {
      h_image.setImageResource(R.drawable.t1);
    } else if (mode == KEY_MODE_NETVIEW_E) {
      h_image.setImageResource(R.drawable.e1);
    } else if (mode == KEY_MODE_NETVIEW_BELL) {
      h_image.setImageResource(R.drawable.r1);
      
      // Only the doorbell mode also replaces the instruction text.
      TextView textInfo = (TextView)findViewById(R.id.text_info);
      textInfo.setText(R.string.addcams_2_bell);
    } 
  }



  /**
   * Starts AddCameraStep2Activity with the mode extra and a right-to-left slide, and finishes the
   * caller when needFinish is true; addNetViewIIICamera does the same.
   */
  public static void addNetViewIICamera(int mode, Activity activity, boolean needFinish) {
    Intent netvueCamera = new Intent(activity, AddCameraStep2Activity.class);
    netvueCamera.putExtra(KEY_ADD_MODE, mode);
    activity.startActivity(netvueCamera);
    activity.overridePendingTransition(R.anim.in_right2left, R.anim.out_right2left);
    if (needFinish) {
      activity.finish();
    }
  }

  public static void addNetViewIIICamera(int mode, Activity activity, boolean needFinish) {
    Intent netvueCameraIII = new Intent(activity, AddCameraStep2Activity.class);
    netvueCameraIII.putExtra(KEY_ADD_MODE, mode);
    activity.startActivity(netvueCameraIII);
    activity.overridePendingTransition(R.anim.in_right2left, R.anim.out_right2left);
    if (needFinish) {
      activity.finish();
    }
  }



  private void findView() {
    findViewById(R.id.next_btn1).setOnClickListener(this);
    findViewById(R.id.navbar_back_button_tv).setOnClickListener(this);
    h_image = (ImageView) findViewById(R.id.h_image);
  }



  @Override
  public void onClick(View v) {
    switch (v.getId()) {
    case R.id.navbar_back_button_tv:
      finish();
      break;
    case R.id.next_btn1:
      // Step 1 always closes once step 2 has started, so going back from step 2 skips it.
      toNext();
      finish();
      break;
    default:
      break;

    }
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
  }



  private void toNext() {

    // Mode 12 (KEY_MODE_NETVIEW_2) takes the first branch; every other code, including 19 for the
    // bell, takes the second.
    if (mode == KEY_MODE_NETVIEW_2) {
      addNetViewIICamera(mode, mainActivity, true);
    } else {
      addNetViewIIICamera(mode, mainActivity, true);
    }
  }
  
  
  /**
   * Opens this step with mode under KEY_ADD_MODE and the slide animation; needFinish is not read,
   * so the caller stays in the back stack.
   */
  public static void start(Activity activity, int mode, boolean needFinish) {
    Intent netvueCamera = new Intent(activity, AddCameraStep1Activity.class);
    netvueCamera.putExtra(KEY_ADD_MODE, mode);
    activity.startActivity(netvueCamera);
    activity.overridePendingTransition(R.anim.in_right2left, R.anim.out_right2left);
  }

}
