/*
 * Hosts the media library fragment declared in its layout in a window with no title bar, showing
 * only a back button in the nav bar, and that button finishes the activity. start launches it from
 * any activity.
 */
package com.melsatra.fragment.medialibrary;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;

import com.obbelio.R;

public class MediaLibraryActivity extends FragmentActivity {

    MediaLibraryFragment fragemnt;

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, MediaLibraryActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature must be requested before setContentView, otherwise the framework
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_media_library);

        fragemnt = (MediaLibraryFragment) getSupportFragmentManager()
                .findFragmentById(R.id.lab_fg);
        findViewById(R.id.navbar_back_button_tv).setVisibility(View.VISIBLE);
        // INVISIBLE hides the next button but keeps its space in the nav bar, unlike GONE.
        findViewById(R.id.navbar_next_button_tv).setVisibility(View.INVISIBLE);
        findViewById(R.id.navbar_back_button_tv).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
    }
}
