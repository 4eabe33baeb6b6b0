/*
 * Shows the partners web page, whose address comes from a string resource, in the agreement
 * layout. The next button is hidden, and the back button closes the screen.
 */
package com.melsatra;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;

import com.obbelio.R;

public class PartnersActivity extends NVBaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView; Android rejects window features requested after content
        // has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.agreement_main_layout);
        WebView webView = (WebView)findViewById(R.id.webwiew);
        webView.loadUrl(getString(R.string.partners_url));
        // INVISIBLE keeps the button's space in the navigation bar so the title stays where it is.
        findViewById(R.id.navbar_next_button_tv).setVisibility(View.INVISIBLE);
        findViewById(R.id.navbar_back_button_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
