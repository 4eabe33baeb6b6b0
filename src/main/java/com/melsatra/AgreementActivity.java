/*
 * Shows the terms page in a title-less screen: onCreate loads the URL from the terms_url string
 * resource into a WebView, and setEvents then hides the navbar's next button and makes the back
 * button close the activity. The lifecycle overrides only log each transition under the MyLOG tag
 * before passing it to the superclass.
 */
package com.melsatra;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.TextView;

import com.obbelio.R;

public class AgreementActivity extends NVBaseActivity{
	/**
	 * Holds this activity so the anonymous back-button listener can call finish on it; it is set
	 * first thing in onCreate.
	 */
	private AgreementActivity mainActivity=null;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mainActivity = this;
        // The platform throws if a window feature is requested after content is added, so this
        // must run before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.agreement_main_layout);
        WebView webView = (WebView)findViewById(R.id.webwiew); 
        webView.loadUrl(getString(R.string.terms_url));
        setEvents();
    }

    public void setEvents(){
        TextView back = (TextView)findViewById(R.id.navbar_back_button_tv);
        TextView next = (TextView)findViewById(R.id.navbar_next_button_tv);
    	// INVISIBLE keeps the button's space in the navbar, so the bar's layout does not shift.
    	next.setVisibility(View.INVISIBLE);
        findViewById(R.id.navbar_back_button_tv).setVisibility(View.VISIBLE);
        back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
            {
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
