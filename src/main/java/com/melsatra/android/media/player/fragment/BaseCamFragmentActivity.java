/*
 * Base activity that forwards its start, stop, activity-result, configuration and back-key events
 * to whichever CamPlayFragment was last set through setCurrCamPlayFragment, skipping each forward
 * while none is set.
 */
package com.melsatra.android.media.player.fragment;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;

public class BaseCamFragmentActivity extends FragmentActivity {

    /**
     * Replaced on each setCurrCamPlayFragment call and may be null, which is why every forward
     * checks it first.
     */
    CamPlayFragment camPlayFragment;

    @Override
    protected void onCreate(Bundle arg0) {
        // The theme is applied before super.onCreate so that it takes effect on the window being
        // created.
        setTheme(android.R.style.Theme_Holo_Light_NoActionBar);
        super.onCreate(arg0);

    }

    public void setCurrCamPlayFragment(CamPlayFragment camPlayFragment) {
        this.camPlayFragment = camPlayFragment;
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (camPlayFragment != null) camPlayFragment.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (camPlayFragment != null) camPlayFragment.onStop();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (camPlayFragment != null) camPlayFragment.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (camPlayFragment != null) {
            camPlayFragment.onConfigurationChanged(newConfig);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // On a back press the current fragment releases its video first, and the key is then still
        // passed on to the default handling.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                if (camPlayFragment != null) {
                    camPlayFragment.releaseVideo();
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
