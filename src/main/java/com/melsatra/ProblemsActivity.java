/*
 * Shows the FAQ page, loaded from a string resource, in a WebView, with a back button that
 * finishes the screen. Tapping textView1 opens debug settings and tapping the navbar label image
 * opens audio debugging. start launches it from any activity.
 */
package com.melsatra;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.TextView;

import com.obbelio.R;

public class ProblemsActivity extends NVBaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title request has to come before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_probrem);
        findViewById(R.id.navbar_next_button_tv).setVisibility(View.INVISIBLE);
        findViewById(R.id.textView1).setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                NVDebugSettingActivity.startDebugSetting(ProblemsActivity.this);
            }
        });
        
        findViewById(R.id.navbar_label_im).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AudioDebugActivity.start(ProblemsActivity.this);
            }
        });
        
        WebView webView = (WebView)findViewById(R.id.webwiew);
        webView.loadUrl(getString(R.string.faq_url));
        setEvents();
    }

    /**
     * Plain launch with no extras and no result expected.
     */
    public static void start(Activity parentActivity) {
        final Intent intent = new Intent(parentActivity, ProblemsActivity.class);
        parentActivity.startActivity(intent);
    }
    
    public void setEvents() {
        final TextView back = (TextView) this.findViewById(R.id.navbar_back_button_tv);
        // Forces the back button visible, since this screen may be the layout's only exit.
        this.findViewById(R.id.navbar_back_button_tv).setVisibility(View.VISIBLE);
        back.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    ProblemsActivity.this.finish();
                }
        });
    }
}
