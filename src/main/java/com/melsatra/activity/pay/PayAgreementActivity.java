/*
 * Shows the cloud service agreement in a WebView, loading the address held in the cloud_url string
 * resource. The navbar next button is hidden, and the back button finishes the screen.
 */
package com.melsatra.activity.pay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.obbelio.R;
import com.melsatra.NVBaseActivity;

public class PayAgreementActivity extends NVBaseActivity {

	WebView webwiew;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay_agrment);
		init();

	}

	private void init() {
		webwiew = (WebView) findViewById(R.id.webwiew);
		webwiew.loadUrl(getString(R.string.cloud_url));
		webwiew.clearHistory();
		findViewById(R.id.navbar_back_button_tv).setVisibility(View.VISIBLE);
		findViewById(R.id.navbar_next_button_tv).setVisibility(View.INVISIBLE);
		findViewById(R.id.navbar_back_button_tv).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PayAgreementActivity.this.finish();
			}
		});
	}

	/**
	 * Opened from the underlined agreement text on PaySelectionActivity.
	 */
	public static void start(Activity activity){
		activity.startActivity(new Intent(activity, PayAgreementActivity.class));
	}


}
