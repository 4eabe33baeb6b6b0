/*
 * Shows the about screen without a title bar, with the next button hidden and the back button
 * closing the screen. Each lifecycle callback logs its name and the instance under the "MyLOG" tag
 * before delegating to the base class.
 */
package com.melsatra;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.obbelio.R;

public class AboutActivity extends NVBaseActivity {
  
  /**
   * Refers to this instance so the anonymous click listener in setEvents can call finish.
   */
  private AboutActivity mainActivity = null;
  
  @Override
  public void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    
    mainActivity = this;
    // Window features must be requested before setContentView, or Android throws.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    setContentView(R.layout.about_main_layout);
    findViewById(R.id.navbar_next_button_tv).setVisibility(View.INVISIBLE);
    
    setEvents();
  }
  
  public void setEvents() {
    // This runs after setContentView, because the navbar views come from about_main_layout.
    TextView bacBtn = (TextView)findViewById(R.id.navbar_back_button_tv);
    findViewById(R.id.navbar_back_button_tv).setVisibility(View.VISIBLE);
    bacBtn.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        mainActivity.finish();
      }
    });
  }
  
  @Override
  protected void onStart() {
    Log.d("MyLOG", "onStart " + this);
    super.onStart();
  }
  
  @Override
  protected void onResume() {
    Log.d("MyLOG", "onResume " + this);
    super.onResume();
  }
  
  @Override
  protected void onPause() {
    Log.d("MyLOG", "onPause " + this);
    super.onPause();
  }
  
  @Override
  protected void onStop() {
    Log.d("MyLOG", "onStop " + this);
    super.onStop();
  }
  
  @Override
  protected void onDestroy() {
    Log.d("MyLOG", "onDestroy " + this);
    super.onDestroy();
  }
}
