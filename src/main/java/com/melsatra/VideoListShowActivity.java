/*
 * Plays one cloud clip chosen in VideoListActivity. onCreate reads the item that screen stored in
 * NVCloudVideoManager's static current-item slot and starts downloading it with a new manager for
 * the current device. The listener swaps a loading overlay for the video view as download and
 * transcoding advance. Playback starts only on transcoding completion, through startPlay inherited
 * from RecordShareActivity. Without a current device node nothing is downloaded.
 */
package com.melsatra;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.obbelio.R;
import com.melsatra.android.common.NVBusinessUtilA;
import com.melsatra.aws.android.AmazonClientManager;
import com.melsatra.common.webapi.pojo.device.NVDeviceNode;
import com.melsatra.common.webapi.pojo.device.NVDoorBellEvent;
import com.melsatra.manager.NVAppManager;
import com.melsatra.manager.NVCloudVideoManager;

import java.io.File;

public class VideoListShowActivity extends RecordShareActivity{
    
    NVDoorBellEvent event;
    NVCloudVideoManager manager;
    NVDeviceNode node;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        node = NVAppManager.getInstance().getCurrentDeviceNode();
        if(node != null){
            // Builds its own client manager from the stored credentials instead of sharing
            // VideoListActivity's static one.
            manager = new NVCloudVideoManager(new AmazonClientManager(NVBusinessUtilA.getAWSCredentialSP(this)),node.deviceID);
            manager.anycDownloadVideoFile(NVCloudVideoManager.getCurrNVClodVideoItem(), listener);
        }
    }
    
  NVCloudVideoManager.onVideoDownloadListener listener  = new NVCloudVideoManager.onVideoDownloadListener() {

        @Override
        public void onUIStart() {
            loadingTextView.setVisibility(View.VISIBLE);
            loading_ll.setVisibility(View.VISIBLE);
            videView.setVisibility(View.GONE);
        }

        @Override
        public void onUIDownloading(long progress) {
            loading_ll.setVisibility(View.VISIBLE);
            loadingTextView.setVisibility(View.VISIBLE);
            // Values above 98 read as 100%: 99 shows 100% while 98 shows 98%.
            if (progress > 98) {
                loadingTextView.setText("100%");
            } else {
                loadingTextView.setText(progress + "%");
            }
        }

        @Override
        public void onUIDownloadScuess(File file) {
        }

        @Override
        public void onUIDownError(String e) {
            // Only an error dialog appears; the loading overlay stays as it was.
            NVBusinessUtilA.getErrorAlertDialogWithMessage(R.string.error_file_str,
                    VideoListShowActivity.this);
        }

        @Override
        public void onUITranscoding() {
            loadingTextView.setText(R.string.transcoding);
            loading_ll.setVisibility(View.VISIBLE);
        }

        @Override
        public void onUITranscodingComplete(File file) {
            // Hides the overlay, shows the video view and plays the transcoded file by its path.
            loadingTextView.setText(R.string.transcoding_finish);
            loadingTextView.setVisibility(View.GONE);
            loading_ll.setVisibility(View.GONE);
            videView.setVisibility(View.VISIBLE);
            startPlay(file.getPath());
        }
    };
    
    
    
    public static void start(Activity activity){
        activity.startActivity(new Intent(activity,VideoListShowActivity.class));
    }

    
    @Override
    protected void onPause() {
        super.onPause();
    }
    

    @Override
    public void onResume() {
        super.onResume();
    }

    

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears this screen's own manager when a node was present in onCreate.
        if(manager != null){
            manager.clear();
        }
    }
}
