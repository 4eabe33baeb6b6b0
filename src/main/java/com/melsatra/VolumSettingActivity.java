/*
 * Lets the user pick a speaker volume for the current device on a 0 to 100 seek bar, snapped to
 * five levels labelled from a string array. refresh both sets the label and overwrites
 * node.speakerVolume with the level's value. The OK button sends that value to the background
 * video object, if there is one, and closes the screen. Without a current device node the activity
 * finishes at once.
 */
package com.melsatra;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.obbelio.R;
import com.melsatra.app.NetViewApp;
import com.melsatra.common.webapi.pojo.device.NVDeviceNode;
import com.melsatra.manager.NVAppManager;

public class VolumSettingActivity extends NVBaseActivity{
    TextView v_text;
    SeekBar seekbar;
    NVDeviceNode node; 
    String[] volumStr;
    TextView navbar_next_button_tv;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_volum_setting);
        node = NVAppManager.getInstance().getCurrentDeviceNode();
        if (node == null) {
            finish();
            return;
        }
        
        findView();
        
        // A stored volume of zero or less counts as unset and is shown as 55, which refresh snaps
        // to 50.
        if(node.speakerVolume <= 0 ){
            refresh(55);
            seekbar.setProgress(55);
        }else{
            // refresh runs first and changes node.speakerVolume, so the thumb is placed at the
            // snapped level: a stored 70 becomes 75 and the bar is set to 75.
            refresh(node.speakerVolume);
            seekbar.setProgress(node.speakerVolume);
        }
        
    }
    
    /**
     * Maps a position to a level and label index: 86 to 100 gives 100 (4), 66 to 85 gives 75 (3),
     * 50 to 65 gives 50 (2), 25 to 49 gives 25 (1), and anything else, including 0 to 24, gives 10
     * (0).
     */
    private void refresh(int progress){
        if(progress > 85 && progress <= 100){
            node.speakerVolume = 100;
            v_text.setText(volumStr[4]);
        }else if(progress > 65 && progress <= 85){
            node.speakerVolume = 75;
            v_text.setText(volumStr[3]);
        }else if(progress >= 50 && progress <= 65){
            node.speakerVolume = 50;
            v_text.setText(volumStr[2]);
        }else if(progress >= 25 && progress < 50){
            node.speakerVolume = 25;
            v_text.setText(volumStr[1]);
        }else{
            node.speakerVolume = 10;
            v_text.setText(volumStr[0]);
        }
    }
    
    
    private void findView(){
        // The array needs at least five entries, since refresh reads indexes 0 to 4.
        volumStr = getResources().getStringArray(R.array.volum_quality_array);
        seekbar = (SeekBar) findViewById(R.id.seekbar_id);
        v_text = (TextView) findViewById(R.id.v_text);
        findViewById(R.id.navbar_back_button_tv).setOnClickListener(clickListener);
        navbar_next_button_tv = (TextView) findViewById(R.id.navbar_next_button_tv);
        navbar_next_button_tv.setOnClickListener(clickListener);
        navbar_next_button_tv.setText(getString(R.string.err_alert_button_ok));
        seekbar.setMax(100);
        v_text.setText(volumStr[2]);
        seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
          
            }
            
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
   
            }
            
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                    boolean fromUser) {
                // The raw value written here is replaced at once by refresh, so after each change
                // node.speakerVolume holds one of 10, 25, 50, 75 or 100.
                node.speakerVolume = progress;
                refresh(progress);
            }
        });
    }
    
    /**
     * Back closes without sending and OK sends, then closes; either way node.speakerVolume has
     * already been changed in place.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.navbar_back_button_tv:
                    finish();
                    break;
                case R.id.navbar_next_button_tv:
                    sendVolum();
                    finish();
                    break;
            }
        }
    };
    
    /**
     * Nothing is sent when NetViewApp has no background video object.
     */
    private void sendVolum(){
        if(NetViewApp.getInstanc().getBackgroundVideo() != null){
            NetViewApp.getInstanc().getBackgroundVideo().setDeviceVolume(node.speakerVolume);
        }
    }

    public static void startVolumSettingActivity(Activity activity){
        activity.startActivity(new Intent(activity,VolumSettingActivity.class)); 
    }
}
