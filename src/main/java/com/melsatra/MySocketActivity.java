/*
 * Controls two switched outlets of a socket device over HTTP: each outlet has off, on and
 * state-query URLs built on NVAppConfig.SOCKET_ADRESS, differing in ss0 or ss1 and a trailing cmd
 * value of 0, 1 or 2. On create the switches are first drawn from the toggle1/toggle2 defaults,
 * then GetStateTask queries both outlets and sets the flags and icons from the replies, a reply of
 * 1 meaning on. Tapping a switch sends the URL opposite to its flag through SwitchTask or
 * SwitchTask2, hiding the icon behind its progress view while the request runs. The settings
 * button stores a config type in the key-value store and opens the QR-code Wi-Fi list screen.
 */
package com.melsatra;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obbelio.R;
import com.melsatra.activity.config.QRCodeWifiList2Activity;
import com.melsatra.android.common.NVUtils;
import com.melsatra.application.NVAppConfig;
import com.melsatra.manager.NVAppManager;

import java.util.ArrayList;

import org.json.JSONException;

public class MySocketActivity extends NVBaseActivity {
    
    private static final String TAG = "MySocketActivity";

    /**
     * Each flag mirrors the icon of its switch and picks which URL the next tap sends; these
     * defaults only show until GetStateTask returns.
     */
    private boolean toggle1 = true;
    
    private boolean toggle2 = false;
    
    private ImageView switch1,switch2;
    
    private View progressBar1,progressBar2;
    
    /**
     * Outlet ss0 uses the plain names and outlet ss1 the names ending in 2; the off, on and state
     * URLs differ only in the final cmd value.
     */
    private String offUri = NVAppConfig.SOCKET_ADRESS + "/device/ss0/cmd/0";
    private String onUri = NVAppConfig.SOCKET_ADRESS + "/device/ss0/cmd/1";

    private String offUri2 = NVAppConfig.SOCKET_ADRESS + "/device/ss1/cmd/0";
    private String onUri2 = NVAppConfig.SOCKET_ADRESS + "/device/ss1/cmd/1";
    private String getStateUri = NVAppConfig.SOCKET_ADRESS + "/device/ss0/cmd/2";
    private String getStateUri2 = NVAppConfig.SOCKET_ADRESS + "/device/ss1/cmd/2";
    private Activity mainActivity ;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mysocket_layout);
        mainActivity = this;
        
        ((TextView)findViewById(R.id.navbar_label_tv)).setText("My Socket");
        TextView setting = (TextView)findViewById(R.id.navbar_next_button_tv);
        setting.setText(getString(R.string.navbar_label_setting));
        setting.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    // The key is written before the next screen opens; a JSONException is printed
                    // and the screen still opens.
                    NVAppManager.getInstance().getsKVDB().put("configtype", "intelsocket");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Intent i = new Intent(mainActivity,QRCodeWifiList2Activity.class);
                startActivity(i);
            }
        });
        View back = findViewById(R.id.navbar_back_button_tv);
        back.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                finish();
            }
        });
     
        
        this.switch1 = (ImageView) this.findViewById(R.id.mysocket_switch1_iv);
        this.switch2 = (ImageView) this.findViewById(R.id.mysocket_switch2_iv);
        
        
        
        
        // Draws the default flags so the switches show something before the state query finishes.
        switch1.setImageResource(toggle1?R.drawable.switch_on:R.drawable.switch_off);
        switch2.setImageResource(toggle2?R.drawable.switch_on:R.drawable.switch_off);

        
        
        progressBar1 = this.findViewById(R.id.progressBar1);
        progressBar2 = this.findViewById(R.id.progressBar2);
        this.switch1.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // Sends off when toggle1 is true and on when false; toggle1 itself changes only in
                // SwitchTask.onPostExecute after a reply of 1.
                new SwitchTask().execute(MySocketActivity.this.toggle1?offUri:onUri);
            }
        });
       
        
        this.switch2.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // Unlike switch1, SwitchTask2 flips toggle2 as soon as it starts and flips it back
                // on failure.
                new SwitchTask2().execute(MySocketActivity.this.toggle2?offUri2:onUri2);
            }
        });
        
        new GetStateTask().execute();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Flips toggle2 before the request and reverts it unless the reply is 1. For example, with
     * toggle2 false a tap sends onUri2 and sets toggle2 true; a reply of 0 sets it back to false
     * and switch_off is drawn. rt is written in doInBackground and read in onPostExecute, which
     * AsyncTask runs after it.
     */
    private final class SwitchTask2 extends AsyncTask<String, Void, Void>{
        private int rt;
        @Override
        protected void onPreExecute() {
            
            toggle2 = !toggle2;
            
            MySocketActivity.this.switch2.setVisibility(View.INVISIBLE);
           MySocketActivity.this. progressBar2.setVisibility(View.VISIBLE);

            super.onPreExecute();
        }
        @Override
        protected Void doInBackground(String... params) {

            rt = NVUtils.sendHttpCommand(params[0]);
    
            return null;
        }
        
        @Override
        protected void onPostExecute(Void result) {
            // Only a reply of exactly 1 counts as success; any other value restores the previous
            // state and shows a network error.
            if(rt != 1){
                toggle2 = !toggle2;
                new AlertDialog.Builder(mainActivity)
                .setMessage(R.string.error_net_str)
                .setPositiveButton(android.R.string.ok, null)
                .create()
                .show();
            }
            // The icon is redrawn from the flag in both cases, so after a failure it shows the
            // restored state.
            if(toggle2){
                MySocketActivity.this.switch2.setImageResource(R.drawable.switch_on);
            }else{
                MySocketActivity.this.switch2.setImageResource(R.drawable.switch_off);
            }
            
            MySocketActivity.this.switch2.setVisibility(View.VISIBLE);
            MySocketActivity.this.progressBar2.setVisibility(View.INVISIBLE);
            super.onPostExecute(result);
        }
    }
    /**
     * Leaves toggle1 alone until the reply arrives and flips it only when the reply is 1, so a
     * failed request needs no rollback.
     */
    private final class SwitchTask extends AsyncTask<String, Void, Integer>{
        @Override
        protected void onPreExecute() {
            
           
            MySocketActivity.this.switch1.setVisibility(View.INVISIBLE);
           MySocketActivity.this. progressBar1.setVisibility(View.VISIBLE);

            super.onPreExecute();
        }
        @Override
        protected Integer doInBackground(String... params) {

            int rt= NVUtils.sendHttpCommand(params[0]);
            // The raw reply is logged at error level for every request, successful or not.
            Log.e(TAG, "rt: "+rt);
            return rt;
        }
        
        @Override
        protected void onPostExecute(Integer result) {
            if(result == 1)
            {
                toggle1 = !toggle1;
                MySocketActivity.this.switch1.setImageResource(toggle1?R.drawable.switch_on:R.drawable.switch_off);
            }else
            {
                new AlertDialog.Builder(mainActivity)
                .setMessage(R.string.error_net_str)
                .setPositiveButton(android.R.string.ok, null)
                .create()
                .show();
                
            }
            MySocketActivity.this.switch1.setVisibility(View.VISIBLE);
            MySocketActivity.this. progressBar1.setVisibility(View.INVISIBLE);
            super.onPostExecute(result);
        }
    }
        
    /**
     * Queries both outlets one after the other on a single background thread, so both progress
     * views stay up until the second reply arrives.
     */
    private final class GetStateTask extends AsyncTask<Void, Void, ArrayList<Integer>>{

        private ProgressDialog dialog;

        @Override
        protected void onPreExecute() {
            MySocketActivity.this.switch1.setVisibility(View.INVISIBLE);
            MySocketActivity.this. progressBar1.setVisibility(View.VISIBLE);
            
            MySocketActivity.this.switch2.setVisibility(View.INVISIBLE);
            MySocketActivity.this. progressBar2.setVisibility(View.VISIBLE);
            super.onPreExecute();
        }

        @Override
        protected ArrayList<Integer> doInBackground(Void... params) {
            
            int rt= NVUtils.sendHttpCommand(MySocketActivity.this.getStateUri);
            // The list keeps the order outlet ss0 then ss1, which onPostExecute reads as indexes 0
            // and 1.
            int rt2 =NVUtils.sendHttpCommand(MySocketActivity.this.getStateUri2);
            ArrayList<Integer> l= new ArrayList<Integer>();
            l.add(rt);
            l.add(rt2);
            return l;
        }
        
        @Override
        protected void onPostExecute(ArrayList<Integer> result) {
            
            // Any reply other than 1 sets the flag false and draws the switch as off.
            if(result.get(0) == 1){
                toggle1 = true;
                MySocketActivity.this.switch1.setImageResource(R.drawable.switch_on);
            }else{
                toggle1 = false;
                MySocketActivity.this.switch1.setImageResource(R.drawable.switch_off);
            }
            
            if(result.get(1) == 1){
                toggle2 = true;
                MySocketActivity.this.switch2.setImageResource(R.drawable.switch_on);
            }else{
                toggle2 = false;
                MySocketActivity.this.switch2.setImageResource(R.drawable.switch_off);
            }
            
            
            // Both switches become visible again only after both flags and icons are set.
            MySocketActivity.this.switch1.setVisibility(View.VISIBLE);
            MySocketActivity.this. progressBar1.setVisibility(View.INVISIBLE);
            MySocketActivity.this.switch2.setVisibility(View.VISIBLE);
            MySocketActivity.this. progressBar2.setVisibility(View.INVISIBLE);
            super.onPostExecute(result);
        }
    }
        

}
