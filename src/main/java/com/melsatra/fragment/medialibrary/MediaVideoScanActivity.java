package com.melsatra.fragment.medialibrary;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import com.obbelio.R;
import com.melsatra.NVBaseActivity;
import com.melsatra.app.NetViewApp;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 媒体库里的录像: 播放, 分享, 删除, 收藏 (MediaImageScanActivity 的录像版)
 */
public class MediaVideoScanActivity extends NVBaseActivity {

    private static SimpleDateFormat sdfDate = new SimpleDateFormat(
            "yyyy-MM-dd-HH:mm:ss");

    VideoView videoView;

    CheckBox share_cb, del_cb, love_cb;

    NMediaFile currFile;

    MediaLibraryManager manager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_media_video_scan);
        currFile = MediaLibraryManager.getCurrMediaFile();

        share_cb = (CheckBox) findViewById(R.id.share_cb);
        del_cb = (CheckBox) findViewById(R.id.del_cb);
        love_cb = (CheckBox) findViewById(R.id.love_cb);
        findViewById(R.id.navbar_back_button_tv).setOnClickListener(l);
        share_cb.setOnClickListener(l);
        del_cb.setOnClickListener(l);
        love_cb.setOnClickListener(l);
        ((TextView) findViewById(R.id.title_tv)).setText(sdfDate.format(new Date(currFile.getMid())));
        love_cb.setChecked(currFile.isCollect());

        videoView = (VideoView) findViewById(R.id.record_video_id);
        MediaController mc = new MediaController(this);
        videoView.setMediaController(mc);
        mc.setAnchorView(videoView);
        videoView.setVideoPath(currFile.getPath());
        videoView.start();

        manager = new MediaLibraryManager(this) {

            @Override
            public void onUIUpadteScuess(NMediaFile file) {
            }

            @Override
            public void onUIStart() {
            }

            @Override
            public void onUIScuess(List<NMediaFile> list) {
            }

            @Override
            public void onUIError(Exception e) {
            }

            @Override
            public void onUIDeleteScuess(List<NMediaFile> l) {
            }
        };
    }

    View.OnClickListener l = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.navbar_back_button_tv:
                    finish();
                    break;
                case R.id.share_cb:
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(currFile));
                    shareIntent.setType("video/mp4");
                    startActivity(Intent.createChooser(shareIntent, getResources()
                            .getText(R.string.capture_main_share_chooser_str)));
                    break;
                case R.id.love_cb:
                    currFile.setCollect(((CheckBox) v).isChecked());
                    manager.updateMediaFile(currFile);
                    break;
                case R.id.del_cb:
                    List<NMediaFile> dlist = new ArrayList<NMediaFile>();
                    dlist.add(currFile);
                    manager.deleteMediaFileList(dlist, NetViewApp.getUid(), null, true);
                    break;
            }
        }
    };

    @Override
    protected void onPause() {
        super.onPause();
        videoView.pause();
    }

    public static void gotoMediaVideoScanActivity(Activity activity, NMediaFile file) {
        MediaLibraryManager.setCurrMediaFile(file);
        activity.startActivity(new Intent(activity, MediaVideoScanActivity.class));
    }
}
