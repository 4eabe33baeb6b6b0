/*
 * A simple message screen that shows the text passed under KEY_STRING and closes when the back
 * text or the OK button is tapped. goToNVDialogActivity starts it with that extra.
 */
package com.melsatra;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.obbelio.R;

public class NVDialogActivity extends Activity
{
    public  static final String KEY_STRING = "key_string";
    Button ok_btn;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dialog);
        findView();
    }
    
    private void findView(){
        ok_btn = (Button) findViewById(R.id.ok_btn);
        // An activity started by an Intent normally has a non-null getIntent(). In that case the
        // message is set and the OK button hidden, which leaves back_tv as the way to close.
        if(getIntent() != null){
            String message = getIntent().getStringExtra(KEY_STRING);
            TextView text = (TextView) findViewById(R.id.message);
            text.setText(message);
            ok_btn.setVisibility(View.GONE);
        }
        findViewById(R.id.back_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });
        ok_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });
    }
    
    public static void goToNVDialogActivity(Activity activity,String message){
        Intent it = new Intent(activity, NVDialogActivity.class);
        it.putExtra(KEY_STRING, message);
        activity.startActivity(it);
    }
}
