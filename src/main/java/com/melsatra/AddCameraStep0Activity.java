/*
 * Device-type picker that starts the add-device flow. Camera and doorbell buttons open
 * AddCameraStep1Activity with a mode code that names the model. Switch, air-quality and
 * weather-station buttons all open ConfigSmartDevicesActivity with bind_flag set, and they close
 * this screen. The activity registers itself with the NetViewApp instance on creation, and only
 * the back navbar button is shown.
 */
package com.melsatra;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.obbelio.R;
import com.melsatra.app.NetViewApp;

public class AddCameraStep0Activity extends NVBaseActivity  {
  private Activity mainActivity;
  private ProgressDialog pd;


  @Override
  public void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    mainActivity = this;
    NetViewApp.getInstanc().addBackGroundActivity(mainActivity);
    
    // This must come before setContentView, because window features cannot be requested after
    // content is added.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    setContentView(R.layout.add_camera_step0_layout);
    
    findViewById(R.id.navbar_next_button_tv).setVisibility(View.INVISIBLE);
    
    findViewById(R.id.navbar_back_button_tv).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        AddCameraStep0Activity.this.finish();
      }
    });
    

    // 添加门铃
    findViewById(R.id.addcam_add_ring_station3).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The mode constant selects the guide image and the next step in AddCameraStep1Activity;
        // start keeps this screen open even though true is passed.
        AddCameraStep1Activity.start(AddCameraStep0Activity.this, AddCameraStep1Activity.KEY_MODE_NETVIEW_BELL, true);
      }
    });
    
    // 添加 相机
    findViewById(R.id.addcam_addcamera2).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        AddCameraStep1Activity.start(AddCameraStep0Activity.this, AddCameraStep1Activity.KEY_MODE_NETVIEW_2, true);
      }
    });
    
    // 添加 相机
    findViewById(R.id.addcam_addcamera3).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        AddCameraStep1Activity.start(AddCameraStep0Activity.this, AddCameraStep1Activity.KEY_MODE_NETVIEW_3, true);
      }
    });
    
    // 添加 相机
    findViewById(R.id.addcam_addcamera_pt).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        AddCameraStep1Activity.start(AddCameraStep0Activity.this, AddCameraStep1Activity.KEY_MODE_NETVIEW_PT, true);
      }
    });
    
    findViewById(R.id.addcam_addcamera_e).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        AddCameraStep1Activity.start(AddCameraStep0Activity.this, AddCameraStep1Activity.KEY_MODE_NETVIEW_E, true);
      }
    });
    
    
    // 添加开关
    findViewById(R.id.addcam_addswitch).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Switches, air-quality sensors and weather stations share one setup path with no
        // per-device mode.
        startConfigWifi(AddCameraStep0Activity.this, true);
      }
    });
    
    // 添加 空气质量传感器
    findViewById(R.id.addcam_add_airquality).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        startConfigWifi(AddCameraStep0Activity.this, true);
      }
    });
    
    // 添加 气象站
    findViewById(R.id.addcam_add_weather_station).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        startConfigWifi(AddCameraStep0Activity.this, true);
      }
    });
  }


/**
 * The Intent is built with this as its context but started from activity; every caller here passes
 * this screen, so the two are the same.
 */
private void startConfigWifi(Activity activity, boolean needFinish) {
      Intent netvueCamera = new Intent(this, ConfigSmartDevicesActivity.class);
      // bind_flag set to true is the only extra passed to ConfigSmartDevicesActivity.
      netvueCamera.putExtra("bind_flag", true);
      activity.startActivity(netvueCamera);
      if (needFinish) {
        activity.finish();
      }
  }


  /**
   * Starts AddCameraStep1Activity with mode under KEY_ADD_MODE and the right-to-left slide, then
   * finishes the caller only when needFinish is true.
   */
  public static void addNetViewCameraHelp(int mode, Activity activity, boolean needFinish) {
    Intent netvueCamera = new Intent(activity, AddCameraStep1Activity.class);
    netvueCamera.putExtra(AddCameraStep1Activity.KEY_ADD_MODE, mode);
    activity.startActivity(netvueCamera);
    // overridePendingTransition must follow startActivity to replace the default transition.
    activity.overridePendingTransition(R.anim.in_right2left, R.anim.out_right2left);
    if (needFinish) {
      activity.finish();
    }
  }

  @Override
  protected void onPause() {
    super.onPause();
    
  }
  
  @Override
  protected void onResume() {
    super.onResume();
  }
}
