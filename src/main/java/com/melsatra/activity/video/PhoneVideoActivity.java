/*
 * A phone screen that plays a camera or doorbell stream on top of BaseVedioActivity. onCreate
 * builds the views, listens for system-dialog closes, sizes the video to the display and applies
 * the layout for the current orientation. It then schedules playback on background threads that
 * wait one second and post the work back to the UI thread. A radio group switches between live,
 * replay and cloud video, and a static instance lets other code reset that group to live. The
 * stream is released on pause unless needClose was cleared first.
 */
package com.melsatra.activity.video;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.obbelio.R;
import com.belvenix.echocancelling.Standardization;
import com.melsatra.android.media.player.fragment.CamPlayFragment;
import com.melsatra.app.DeviceType;
import com.melsatra.app.NetViewApp;
import com.melsatra.fragment.VideoControlFragment;
import com.melsatra.manager.NVAppManager;
import com.melsatra.misc.RequestVideoListDialog;

public class PhoneVideoActivity extends BaseVedioActivity {
    View triangle_right_id;
    View triangle_left_id;

    View flagView;
    GestureDetector detector;
    /**
     * Holds FIRSTPAGE or SECONDPAGE once initView has run. It starts at 0, which matches neither,
     * so onFling changes no page before then.
     */
    int curPage = 0;

    private final int FIRSTPAGE = 101;
    private final int SECONDPAGE = 102;
    FragmentManager fragmentManager;
    VideoControlFragment videoControlFragment;
    RadioGroup selectRadioGroup;
    RadioButton liveRB;
    RadioButton replayRB;
    RadioButton cloudRB;
    /**
     * Live resets the stream and switches the views back to live. Cloud shows the request dialog.
     * Any other id is treated as replay and is honoured only when video.canStartPickReplay()
     * allows it.
     */
    RadioGroup.OnCheckedChangeListener checkListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            if(checkedId == R.id.ocam_live_button_id) {
                resetLive();
                setLiveOrReplayChanageView(true);
            } else if(checkedId == R.id.ocam_cloud_video_button_id) {
                // The dialog is created once, with the cameraNode current at that moment, and the
                // same dialog is shown again on later cloud selections.
                if(dialog == null){
                    dialog = new RequestVideoListDialog(PhoneVideoActivity.this, cameraNode);
                }
                dialog.showAndCheckRequest();
            } else {
                if(video.canStartPickReplay()) {
                    gotoReplayActivity();
                    setLiveOrReplayChanageView(false);
                } else {
                    // Checking live fires this listener again with the live id, so resetLive and
                    // the live view switch run as if the user had picked live.
                    selectRadioGroup.check(R.id.ocam_live_button_id);
                }
            }
        }
    };

    /**
     * Does nothing until an onCreate has stored the instance.
     */
    public static void restLiveView(){
        if(instance != null){
            instance.restLiveRadioGroup();
        }
    }

    static PhoneVideoActivity instance;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.phone_player_layout);
        // This is set before any views exist. restLiveRadioGroup checks selectRadioGroup for null,
        // so an early call does no harm.
        instance = this;
        registerReceiver(mHomeKeyEventReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
        // The order of these calls matters. initMyOrFriendView and setOrientationView use the
        // arrows, radio group and control fragment that initView looks up.
        initVideoView();
        initView();
        initMyOrFriendView();
        setVideoSize();

        int currentOrientation = getResources().getConfiguration().orientation;
        setOrientationView(currentOrientation);
        firstPlay();
    }
    /**
     * The two delayed jobs are independent. One plays bell if it is set, and one starts a replay
     * when the launching intent carries a nonzero "time" extra.
     */
    private void firstPlay() {
        if(bell != null) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // If the sleep is interrupted, the stack trace is printed and playback is
                        // still posted.
                        Thread.sleep(1000);
                    } catch(InterruptedException e) {
                        e.printStackTrace();
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            video.play(bell);
                        }
                    });
                }
            }).start();
        }


        if(getIntent() != null) {
            final long startTime = getIntent().getLongExtra("time", 0);
            if(startTime != 0) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(1000);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if(video.canStartPickReplay()) {
                                        // The listener is detached so that checking replay does
                                        // not run gotoReplayActivity; video.replay(startTime)
                                        // starts the replay here instead.
                                        selectRadioGroup.setOnCheckedChangeListener(null);
                                        selectRadioGroup.check(R.id.ocam_replay_button_id);
                                        selectRadioGroup.setOnCheckedChangeListener(checkListener);
                                        video.replay(startTime);
                                        setLiveOrReplayChanageView(false);
                                    } else {
                                        // The listener stays attached here, so checkListener
                                        // treats this as a user choice of live.
                                        selectRadioGroup.check(R.id.ocam_live_button_id);
                                    }
                                }
                            });
                        } catch(InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }).start();
            }
        }
    }
    /**
     * time is read back in firstPlay, where 0 means no replay. The screen opens in my-device mode,
     * so the replay controls stay visible.
     */
    public static void startActivityForReplay(Activity act, long time){
        Intent in = new Intent(act, PhoneVideoActivity.class);
        in.putExtra("time", time);
        in.putExtra(MODE_KEY, MODE_MY_DEVICE);
        act.startActivity(in);
    }
    /**
     * Selects live without running checkListener, so the stream is not reset.
     */
    public void restLiveRadioGroup(){
        if(selectRadioGroup != null){
            selectRadioGroup.setOnCheckedChangeListener(null);
            selectRadioGroup.check(R.id.ocam_live_button_id);
            selectRadioGroup.setOnCheckedChangeListener(checkListener);
        }
    }
    @Override
    protected void onResume() {
        super.onResume();

    }

    private void initView() {
        ((CamPlayFragment)getSupportFragmentManager().findFragmentById(R.id.camra_player)).setPlayBtnImage(R.drawable.play_button_active);
        videoControlFragment = (VideoControlFragment)getSupportFragmentManager().findFragmentById(R.id.camra_player_control);
        super.setVideoControlFragment(videoControlFragment);
        findViewById(R.id.ocam_back_id).setOnClickListener(clickListener);
        findViewById(R.id.ocam_setting_id).setOnClickListener(clickListener);
        if(isMyDevice()) {
            findViewById(R.id.ocam_setting_id).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.ocam_setting_id).setVisibility(View.INVISIBLE);
        }
        liveRB = (RadioButton)findViewById(R.id.ocam_live_button_id);
        replayRB = (RadioButton)findViewById(R.id.ocam_replay_button_id);
        cloudRB = (RadioButton)findViewById(R.id.ocam_cloud_video_button_id);
        curPage = FIRSTPAGE;
        triangle_right_id = findViewById(R.id.triangle_right_id);
        triangle_right_id.setOnClickListener(clickListener);
        triangle_left_id = findViewById(R.id.triangle_left_id);
        triangle_left_id.setOnClickListener(clickListener);
        detector=new GestureDetector(this, new MyGestureListener());

        selectRadioGroup = (RadioGroup)findViewById(R.id.play_rg);
        selectRadioGroup.setOnCheckedChangeListener(checkListener);

        // A doorbell drops the replay button and shows cloud, while any other device drops cloud.
        // When cameraNode is null, both buttons stay in the group.
        if(cameraNode != null) {
            if(DeviceType.isDoorBell(cameraNode.currentFirmware)) {
                replayRB.setVisibility(View.GONE);
                selectRadioGroup.removeView(replayRB);
                cloudRB.setVisibility(View.VISIBLE);
                Standardization.needStandardizationDialog(this);
            } else {
                cloudRB.setVisibility(View.GONE);
                selectRadioGroup.removeView(cloudRB);
            }
        }
        // The controls start hidden. updateContrlView then manages them according to orientation.
        videoControlFragment.setVisibility(View.GONE);
    }

    private void initMyOrFriendView(){
        // For a device that is not the user's own, the page arrow and the mode selector are
        // hidden.
        if(! isMyDevice()) {
            triangle_right_id.setVisibility(View.GONE);
            selectRadioGroup.setVisibility(View.GONE);
        }
    }

    public static void startRingCameraPlay(Activity act){
        Intent in = new Intent(act, PhoneVideoActivity.class);
        in.putExtra(MODE_KEY, MODE_RING_DEVICE);
        act.startActivity(in);
    }
    public void scrollLeft2Right(){
        triangle_left_id.setVisibility(View.GONE);
        triangle_right_id.setVisibility(View.VISIBLE);
        curPage = FIRSTPAGE;
    }


    public void scrollRight2Left(){
        triangle_right_id.setVisibility(View.GONE);
        triangle_left_id.setVisibility(View.VISIBLE);
        curPage = SECONDPAGE;
    }

    private class MyGestureListener extends GestureDetector.SimpleOnGestureListener
    {
        /**
         * A horizontal fling faster than 600 pixels per second turns the page. A rightward fling
         * (e2.x greater than e1.x) on the second page goes back to the first, and a leftward fling
         * on the first page goes to the second. Flings are ignored while mode is 13. The event is
         * always reported as consumed.
         */
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2,float velocityX, float velocityY) {
            flagView = null ;
            if(mode != 13) {
                if (Math.abs(velocityX) > 600) {
                    if ((e2.getX() - e1.getX()) > 0 && curPage == SECONDPAGE) {
                        scrollLeft2Right();
                    } else if ((e2.getX() - e1.getX()) < 0 && curPage == FIRSTPAGE) {
                        scrollRight2Left();
                    }
                }
            }
            return true;
        }
        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            // flagView is cleared in onFling and here, so a tap returns false whenever nothing has
            // set it in between.
            if ( flagView == null) {
                return false;
            }

            flagView = null ;
            return super.onSingleTapUp(e);
        }
    }

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(v instanceof CheckBox)
            {
                CheckBox cb = (CheckBox)v ;
                boolean isChecked = cb.isChecked() ;
            }

            switch (v.getId()) {

                // The right arrow shows the second page and the left arrow returns to the first,
                // mirroring the fling directions.
                case R.id.triangle_right_id :
                    scrollRight2Left();
                    break ;

                case R.id.ocam_back_id :
                    close() ;
                    break;

                case R.id.ocam_setting_id :
                    // Clearing the flag keeps the stream alive through the onPause that opening
                    // settings causes. onPause then sets the flag back to true.
                    needClose = false ;
                    gotoSettingActivity() ;
                    break;

                case R.id.triangle_left_id :
                    scrollLeft2Right();
                    break ;

                default:
                    break;
            }
        }
    };

    /**
     * When true, onPause tears down talk, recording and video. It is false only between tapping
     * settings and the next onPause.
     */
    boolean needClose = true ;
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // The video is resized from the current display metrics, then the layout for the new
        // orientation is applied.
        setVideoSize();

        super.onConfigurationChanged(newConfig);
        setOrientationView(newConfig.orientation);
    }

    private void setOrientationView(int orientation) {
        updateContrlView(orientation);
    }

    private void updateContrlView(int orientation) {
        // Landscape makes the window fullscreen, points the base class at the fragment's control
        // buttons, hides the title, info and page panels, and auto-hides the controls after 3000
        // ms. Portrait shows those panels again, passes null for the control buttons and stops the
        // hiding task.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
            super.findControlButtonView(videoControlFragment);
            // Called in both branches after findControlButtonView, with whether the device is the
            // user's own.
            super.setShieldingFunction(cameraNode, isMyDevice()) ;
            // hide title and info bars
            findViewById(R.id.ocam_title_ll).setVisibility(View.GONE);
            findViewById(R.id.ocam_info_ll).setVisibility(View.GONE);
            findViewById(R.id.page_one).setVisibility(View.GONE);
            findViewById(R.id.page_three).setVisibility(View.GONE);


            videoControlFragment.startHiddenTask(this, 3000);
        } else {
            super.findControlButtonView(null);
            super.setShieldingFunction(cameraNode, isMyDevice()) ;
            findViewById(R.id.ocam_title_ll).setVisibility(View.VISIBLE);
            findViewById(R.id.ocam_info_ll).setVisibility(View.VISIBLE);
            findViewById(R.id.page_one).setVisibility(View.VISIBLE);
            findViewById(R.id.page_three).setVisibility(View.VISIBLE);

            videoControlFragment.stopHiddenTask();
        }
    }
    private void setVideoSize() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Height is passed before width.
        setVedioSize(dm.heightPixels, dm.widthPixels);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The receiver registered in onCreate is released here.
        if(mHomeKeyEventReceiver != null) {
            unregisterReceiver(mHomeKeyEventReceiver);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // After close(), needClose is still true, so playCancel runs a second time in this
        // onPause.
        if(needClose) {
            playCancel() ;
        } else {
            needClose = true ;
        }
    }

    /**
     * Stops talk and recording before releasing the video that they use.
     */
    private void playCancel() {
        video.stopTalk() ;
        video.stopVideoRecord() ;
        video.releaseVideo() ;
    }

    // closes the player when the home or recent-apps key is pressed
    private BroadcastReceiver mHomeKeyEventReceiver = new BroadcastReceiver() {
        // Values compared with the "reason" extra of ACTION_CLOSE_SYSTEM_DIALOGS. Both a home
        // press and the recent-apps key close the player; other reasons are ignored.
        String SYSTEM_REASON = "reason";
        String SYSTEM_HOME_KEY = "homekey";
        String SYSTEM_HOME_KEY_LONG = "recentapps";
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                String reason = intent.getStringExtra(SYSTEM_REASON);
                if (TextUtils.equals(reason, SYSTEM_HOME_KEY)) {
                    close();
                } else if (TextUtils.equals(reason, SYSTEM_HOME_KEY_LONG)) {
                    close();
                }
            }
        }
    };

    /**
     * Stops playback, clears the current doorbell node in NVAppManager, closes the app's
     * background video, then finishes the activity. The back button and the home-key receiver both
     * lead here.
     */
    private void close() {
        playCancel();
        NVAppManager.getInstance().setCurrentDoorBellNode(null, null);
        NetViewApp.nvApp.closeBackgroundVideo() ;
        finish() ;
    }
}
