/*
 * Plays one recorded video from the media library with standard media controls. The file comes
 * through MediaLibraryManager's current-file slot: gotoMediaVideoScanActivity sets it and onCreate
 * reads it, so the activity must be opened through that method. The title shows the file's mid
 * formatted as a date and time; the back button finishes the activity, and playback pauses
 * whenever the activity pauses.
 */
package com.melsatra.fragment.medialibrary;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import com.obbelio.R;
import com.melsatra.NVBaseActivity;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 媒体库里的录像: 播放 (MediaImageScanActivity 的录像版)
 */
public class MediaVideoScanActivity extends NVBaseActivity {

    private static SimpleDateFormat sdfDate = new SimpleDateFormat(
            "yyyy-MM-dd-HH:mm:ss");

    VideoView videoView;

    NMediaFile currFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_media_video_scan);
        currFile = MediaLibraryManager.getCurrMediaFile();

        findViewById(R.id.navbar_back_button_tv).setOnClickListener(l);
        ((TextView) findViewById(R.id.title_tv)).setText(sdfDate.format(new Date(currFile.getMid())));

        videoView = (VideoView) findViewById(R.id.record_video_id);
        MediaController mc = new MediaController(this);
        videoView.setMediaController(mc);
        // Anchored to the video view so the control bar is placed over the player.
        mc.setAnchorView(videoView);
        videoView.setVideoPath(currFile.getPath());
        videoView.start();
    }

    View.OnClickListener l = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.navbar_back_button_tv:
                    finish();
                    break;
            }
        }
    };

    @Override
    protected void onPause() {
        super.onPause();
        // Pausing keeps the playback position.
        videoView.pause();
    }

    public static void gotoMediaVideoScanActivity(Activity activity, NMediaFile file) {
        // Must be set before startActivity, because onCreate of the new activity reads it.
        MediaLibraryManager.setCurrMediaFile(file);
        activity.startActivity(new Intent(activity, MediaVideoScanActivity.class));
    }
}
