/*
 * Hosts a camera video player inside a support-library Fragment, for both live viewing and replay
 * from the camera's SD card. Within this class `mainActivity` is assigned only in onCreateView,
 * and `model` only in init, so the expected order is onCreateView, then init, then onStart.
 * onStart binds to BackService, and the ServiceConnection supplies the controller and the
 * service's Handler. play then obtains a camera player, builds a VideoPlayView, binds the player
 * to that view and to `handler`, initialises it, and posts MSG_START_PLAYER. Player status codes
 * arriving on `handler` drive the updateCamStateView state machine, which keeps the current state
 * in CamPlayerModel and reports each change to the OnUICamUpdateListener.
 */
package com.melsatra.android.media.player.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.belvenix.business.NVBusinessUtil;
import com.belvenix.enums.TASK_TYPE;
import com.belvenix.net.packet.tran.LOGIN_FAILURE_REASON;
import com.melsatra.android.common.NVBusinessUtilA;
import com.melsatra.android.media.player.BaseCameraPlayer;
import com.melsatra.android.media.player.CameraPlayerInterf;
import com.melsatra.android.service.BackService;
import com.melsatra.android.service.BackServiceControlInterf;
import com.melsatra.application.NVApp;
import com.melsatra.client.sdkandroid2.R;
import com.melsatra.clientj.camera.control.NVCameraShortMessageCallbackInterf;
import com.melsatra.clientj.camera.plugin.NVCameraPluginInfo;
import com.melsatra.clientj.webapi.NVRestFactory;
import com.melsatra.clientj.webapi.exception.NVAPIException;
import com.melsatra.common.webapi.pojo.device.NVDeviceEvent;
import com.melsatra.common.webapi.pojo.device.NVDeviceNode;
import com.melsatra.manager.NVAppManager;
import com.melsatra.manager.NVDeviceNodeManager;
import com.melsatra.widget.VideoPlayView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class CamPlayFragment extends Fragment {
    /**
     * Log tag for the lifecycle messages; other log calls in the class use their own literal tags.
     */
    private static final String           TAG                            = "cameraFragement";
    private static final boolean          HONEYCOMB_PLUS                 = Build.VERSION.SDK_INT > 11;
    private static final int              MAX_CONNECT_COUNT              = 1;
    /**
     * Values compared against the Integer payload of STATUS_SDCARD_STATE. CAM_SD_STATE_AVAILABLE
     * has no case of its own, so it falls to the default and only the reset and release happen.
     */
    private static final int              CAM_SD_STATE_UNAVAILABLE       = 0;
    private static final int              CAM_SD_STATE_AVAILABLE         = 1;
    private static final int              CAM_SD_STATE_PLAYTOEND         = 2;
    private static final int              CAM_SD_STATE_OUTOFRANGE        = 3;

    /**
     * Suffix appended to the logged-in username to form the key under which onStop stores the
     * accumulated stream total in the KVDB.
     */
    public static final String totalLength = "totallength";

    /*Holding UI Variables */
    Activity              mainActivity;
    /**
     * Optional doorbell parameter object. When it is non-null, prepareCameraPlayer chooses the
     * player version from its type and prepareVideo calls initBell instead of init.
     */
    Object                bell;
    /**
     * FrameLayout that stacks the video view, replayTime, infoLayout and the four arrow views. It
     * is not part of the inflated layout; resizePlayerView adds it to playerLL.
     */
    private FrameLayout   borderView;
    /**
     * Arrow views created by setDegreeContrlPromptView and briefly shown by showDegreeView; they
     * stay null until setScreenInfoView has run.
     */
    TextView leftView;
    TextView rightView;
    TextView upView;
    TextView downView;
    /**
     * Overlay text showing the replay clock; it is visible only while currTaskType is REPLAY.
     */
    TextView              replayTime;
    /**
     * Overlay text showing the flow-rate string taken from STATUS_UPDATE_FLOW_RATE.
     */
    TextView              countStreamData;
    LinearLayout          infoLayout;
    private LinearLayout  playerLL               = null;
    private LinearLayout  playProgress;
    ImageView             lastImage;
    ImageView             playView;
    /**
     * Receives every state and status callback. Most handler cases call it without a null check,
     * so init must have supplied it before playback starts.
     */
    OnUICamUpdateListener onCamControllLister;
    /**
     * The timer and task are created together by STATUS_REPLAY_STARTTIME_FIX and cancelled and
     * nulled together by cleanRepayTimeTask.
     */
    private Timer         updateRepayTimer;
    private UpdateRepayTimeTask updateRepayTimeTask;
    /**
     * Quality spinner placed in infoLayout. Its selected position is passed to the player as the
     * media quality level.
     */
    private Spinner ratioSpinner2;

    /**
     * Formats startTimeFixed for the replay clock shown in replayTime.
     */
    private DateFormat formater    = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss");
    /**
     * Holds a TASK_TYPE ordinal rather than the enum itself. It is passed to the player's init and
     * to onPlaying, and it decides whether the replay clock and the quality spinner are shown.
     */
    private int currTaskType =TASK_TYPE.TASK_TYPE_LIVING.ordinal();


    NVDeviceNodeManager NodeManager;
    /**
     * Last sensor or plugin payload received through STATUS_SENSOR_UPDATE.
     */
    private NVCameraPluginInfo      currPluginInfo      = null;

    /**
     * The flags below are static, so a change affects every instance of this fragment. usePlayerV2
     * selects V2 over V1 in prepareCameraPlayer unless a bell object overrides it.
     */
    public static boolean VoIPEnabled = false;
    public static boolean THEnabled = false;
    public static boolean usePlayerV2 = false;
    Configuration         newConfig;
    public static boolean  audioOpen= true;
    private long tempStreamDataLength;// 临时的流量使用
    /**
     * Written to the KVDB in onStop under the username plus totalLength.
     */
    private long totalStreamDataLength;// 累积的总使用流量
    private NVDeviceNode cameraNode      = null;
    private NotificationManager notificationManager;
    /**
     * Id of the notification that onStart cancels when a NotificationManager is held.
     */
    private final int    NOTIFY_ID = 111;
    private int connectCount = 0;
    /**
     * Created in init. Most public operations delegate to it, and it also stores the current
     * camera state read by updateCamStateView.
     */
    CamPlayerModel model;
    /**
     * Set in onServiceConnected; cleared in onServiceDisconnected and after unbinding in onStop.
     */
    private BackServiceControlInterf backServiceController = null;
    boolean isChange = true;
    /**
     * The service's Handler, which receives MSG_START_PLAYER and MSG_END_PLAYER. While it is null,
     * play does nothing, and the talk and record calls pass null to the model.
     */
    private Handler               serviceHandler;
    /**
     * Replay clock position in milliseconds. Each timer tick adds 1000 before the value is
     * formatted.
     */
    public long startTimeFixed = 0;
    /**
     * Video width and height used as an aspect ratio. They start at 4:3 and are replaced by the
     * size reported through STATUS_DIMENSION_GOT.
     */
    private int videoW    = 4;
    private int videoH    = 3;
    /**
     * Set by onActivityResult. onServiceConnected clears it and clicks the play button once.
     */
    private boolean autoplay = false;
    /**
     * Target size for the video view, in pixels. A zero height means the size is not known yet, in
     * which case the measured size of playerLL is copied in.
     */
    int screenW;
    int screenH;
    boolean dissapperFlag = false;
    private VideoPlayView videoPlayView = null;
    private CameraPlayerInterf cameraPlayer = null;
    /**
     * Gates the quality spinner only in setVerticalOrHorizView's landscape branch.
     */
    boolean isShowSpinner = true;
    boolean isNeedReconnect = false;
    /**
     * While false, onStop persists the stream total and showOrHideFloatText toggles the flow-rate
     * text by orientation.
     */
    private boolean isWifiConnected = false;
    /**
     * Passed to VideoPlayView.setCanPTZ, both for the current view and for views created later.
     */
    private boolean isShowDegreeView = false;
    /**
     * Replay start time in milliseconds, passed to the player's init.
     */
    private Long iStartTime = 0L;
    /**
     * True after releaseVideo; reset to false by onStart and prepareVideo. onStop closes the
     * player and clears the service's current player only when this is true, so a player that was
     * not released stays registered in the service across a stop.
     */
    private boolean releaseOnStop = false;
    private boolean VoIPOn = true;

    /**
     * Assigns the static field through an instance, so the value is shared by all instances.
     */
    public void setAudioIsOpen(boolean isOpen){
        this.audioOpen=isOpen;
    }

    public CamPlayFragment() {
        super();
    }

    /**
     * Stores the node, the bell object and the listener, and creates the model with the activity
     * captured in onCreateView. It then starts BackService through an intent carrying the service
     * action and restricted to this package; a started service keeps running after unbinding until
     * it is stopped.
     */
    public void init(Object bell,NVDeviceNode cameraNode, OnUICamUpdateListener onCamControllLister) {
        /*compatible Doorbell Module*/
        this.cameraNode = cameraNode;
        this.bell = bell;
        model = new CamPlayerModel(mainActivity,cameraNode,this);
        this.onCamControllLister = onCamControllLister;
        Intent mIntent = new Intent();
        mIntent.setAction(BackService.ServiceName);
        mIntent.setPackage(mainActivity.getPackageName());
        mainActivity.startService(mIntent);
    }

    /**
     * Switches the model to the new node and reloads its last image into lastImage. An active
     * player is not restarted here.
     */
    public void changeDeviceNode(NVDeviceNode device){
        cameraNode = device;
        if(model != null){
            model.changeDeviceNode(cameraNode);
        }
        model.loadLastImage(lastImage);
    }

    public void changeTimeZone(int timeZone,NVCameraShortMessageCallbackInterf callBack){
        model.changeTimeZone(timeZone, callBack);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fg_camera_player, container, false);
        mainActivity = getActivity();
        // The node is taken from the app manager first and may be replaced later by init or by
        // changeDeviceNode.
        cameraNode = NVAppManager.getInstance().getCurrentDeviceNode();
        // initBaseView has to run before setData, because setScreenInfoView adds its overlays into
        // the borderView created here.
        this.initBaseView(view);
        this.setData();
        return view;
    }

    public void setContrlDegreeSize(int degree) {
        model.setControlDegreeSize(degree);
    }

    /**
     * When external storage is not mounted it shows a notice, but it carries on and builds the
     * overlay views regardless.
     */
    private void setData() {
        if(!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            NVBusinessUtilA.getNoticeAlertDialogWithMessage(R.string.error_sd_unmounted_str, mainActivity).show();
        }
        setScreenInfoView();
    }

    private void initBaseView(View view) {
        this.playerLL = (LinearLayout) view.findViewById(R.id.ocam_player_id);
        this.lastImage = (ImageView) view.findViewById(R.id.ocam_last_image_id);
        this.playView = (ImageView) view.findViewById(R.id.ocam_play_id);
        this.playProgress = (LinearLayout) view.findViewById(R.id.ocam_progress_id);
        this.playerLL.setLongClickable(true);
        // borderView is created empty here. resizePlayerView attaches it to playerLL once a video
        // view exists.
        borderView = new FrameLayout(getActivity());
        this.playView.setOnClickListener(buttonClik);
    }

    public void setPlayBtnImage(int imageResourceInt){
        if(playView != null){
            playView.setImageResource(imageResourceInt);
        }
    }

    /**
     * Before the first layout pass both measured values are 0, so the default size is only
     * meaningful after playerLL has been laid out.
     */
    private void setDefaultVideoSize(){
        screenW = playerLL.getWidth();
        screenH = playerLL.getHeight();
    }

    /**
     * The parameters come in height-then-width order, unlike the width-then-height order used by
     * VideoPlayView.
     */
    public void setVideoScreenSize(int h, int w){
        screenW = w;
        screenH = h;
    }

    /**
     * Records the flag so that views created later by initVideoPlayView inherit it, and applies it
     * to the current view if one exists.
     */
    public void setShowGestureArrow(boolean isShow){
        if(isShow){
            isShowDegreeView = true;
        } else{
            isShowDegreeView = false;
        }
        if(videoPlayView != null){
            videoPlayView.setCanPTZ(isShow);
        }
    }

    public void syncTime(boolean autosync, long mills, NVCameraShortMessageCallbackInterf callBack) {
        model.syncTime(autosync, mills, callBack);
    }

    protected boolean isShowDegreeView(){
        return isShowDegreeView;
    }

    /**
     * An arrow appears only for an axis whose degree is non-zero. The boolean picks the side, and
     * the degree's sign is not looked at. For example, left=false, leftDegree=5 and upDegree=0
     * show only rightView.
     */
    protected void showDegreeView(boolean left,int leftDegree, boolean up, int upDegree){
        Animation anim1 = AnimationUtils.loadAnimation(mainActivity, R.anim.degree_view);
        if(leftDegree != 0) {
            if (left){
                leftView.setVisibility(View.VISIBLE);
                leftView.startAnimation(anim1);
            } else {
                rightView.setVisibility(View.VISIBLE);
                rightView.startAnimation(anim1);
            }
        }
        if(upDegree != 0){
            if(up){
                upView.setVisibility(View.VISIBLE);
                upView.startAnimation(anim1);
            } else {
                downView.setVisibility(View.VISIBLE);
                downView.startAnimation(anim1);
            }
        };
        // hide the arrows again after three seconds
        NVApp.getPool().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(3000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // If the fragment has been detached within those three seconds, getActivity is
                // null and the hide step is skipped.
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            leftView.setVisibility(View.INVISIBLE);
                            leftView.clearAnimation();
                            rightView.setVisibility(View.INVISIBLE);
                            rightView.clearAnimation();
                            upView.setVisibility(View.INVISIBLE);
                            upView.clearAnimation();
                            downView.setVisibility(View.INVISIBLE);
                            downView.clearAnimation();
                        }
                    });
                }
            }
        });
    }

    /**
     * Places each arrow against the middle of one edge of borderView. All four start invisible at
     * 0.8 alpha.
     */
    private void setDegreeContrlPromptView(){
        if(borderView != null) {
            FrameLayout.LayoutParams paramsLeft = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL| Gravity.LEFT);
            FrameLayout.LayoutParams paramsRight = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL| Gravity.RIGHT);
            FrameLayout.LayoutParams paramsUp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL| Gravity.TOP);
            FrameLayout.LayoutParams paramsDown = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL| Gravity.BOTTOM);
            leftView = new TextView(getActivity());
            rightView = new TextView(getActivity());
            upView = new TextView(getActivity());
            downView = new TextView(getActivity());
            leftView.setBackgroundResource(R.drawable.icon_arrowl);
            downView.setBackgroundResource(R.drawable.icon_arrowd);
            upView.setBackgroundResource(R.drawable.icon_arrowu);
            rightView.setBackgroundResource(R.drawable.icon_arrowr);
            leftView.setAlpha(0.8F);
            downView.setAlpha(0.8F);
            upView.setAlpha(0.8F);
            rightView.setAlpha(0.8F);
            borderView.addView(leftView, paramsLeft);
            borderView.addView(rightView, paramsRight);
            borderView.addView(upView, paramsUp);
            borderView.addView(downView, paramsDown);
            leftView.setVisibility(View.INVISIBLE);
            downView.setVisibility(View.INVISIBLE);
            upView.setVisibility(View.INVISIBLE);
            rightView.setVisibility(View.INVISIBLE);
        }
    }

    public void setDeviceVolume(int volume) {model.setDeviceVolume(volume);}

    public void showBabyMusic() {model.showBabyMuscicListView();}

    /**
     * The talk and record calls pass the current serviceHandler, which is null before the service
     * connects.
     */
    public void startTalk() {model.startTalk(serviceHandler);}

    public void startVideoRecord() {model.startRecording(serviceHandler);}

    public void stopVideoRecord() {model.stopRecording(serviceHandler);}

    public void stopTalk() {model.stopTalk(serviceHandler);}

    public String getVideoRecordPath() {return model.getvideoPath();}

    /**
     * Reads the current frame from videoPlayView, so a video view must exist when this is called.
     */
    public String saveCaptureImage() {return model.saveCaptureImage(videoPlayView.getVideoImage());}

    /**
     * For a node that is not connectable it shows the offline error and returns. Otherwise it acts
     * only once the service handler is known: it creates a player, builds the view, initialises
     * the player and starts playback.
     */
    public void play(Object bell) {
        if (!this.cameraNode.isConnectable()){
            NVBusinessUtilA.getErrorAlertDialogWithMessage(mainActivity.getString(R.string.error_notonline_str), mainActivity);
            return;
        }
        if (this.serviceHandler != null){
            isNeedReconnect = true;
            this.prepareCameraPlayer();
            this.prepareVideo(bell);
        }
    }

    public void setNeedReconnect(boolean connect){
        isNeedReconnect = connect;
    }

    /**
     * Tells the service to end the player, stops the replay clock, clears the flow text and closes
     * the player. It sets releaseOnStop so that onStop also detaches the service's current player.
     * The video view itself is removed later, when STATE_STOPED is applied.
     */
    public void releaseVideo() {

        if(serviceHandler != null){
            serviceHandler.obtainMessage(BackService.MSG_END_PLAYER).sendToTarget();
        }
        cleanRepayTimeTask();
        tempStreamDataLength = 0;
        countStreamData.setText("");
        if(cameraPlayer != null){
            cameraPlayer.close();
        }
        cameraPlayer = null;
        releaseOnStop = true;
    }

    /**
     * True only when a node is set and its serial number is non-null and non-empty.
     */
    public boolean hasDeviceNode() {return this.cameraNode != null && this.cameraNode.serialNumber != null&&!this.cameraNode.serialNumber.isEmpty();}

    public void showVideoRateTextView(boolean isShow){
        if(this.countStreamData != null){
            if(isShow) {
                countStreamData.setVisibility(View.VISIBLE);
            } else {
                countStreamData.setVisibility(View.GONE);
            }
        }
    }

    public void setEchoCancellation(boolean isOpen){
        BaseCameraPlayer.auioEchoCancellation = isOpen;
    }

    public String getVideoPath() { return model.getvideoPath();}

    /**
     * Re-parents the views on every call. Any previous instance is removed, then the video view
     * goes into borderView and borderView into playerLL, both sized to the view's computed width
     * and height. Because the video view is added after the overlays, the bringToFront calls are
     * needed to lift the spinner, info layout and arrows back above it in the FrameLayout's
     * drawing order.
     */
    private void resizePlayerView(){
        if(this.videoPlayView != null) {
            if(screenH == 0) {
                setDefaultVideoSize();
            }
            this.videoPlayView.initPlayerViewSize(screenW, screenH, videoW, videoH);
            if(borderView.getChildCount() > 0){
                borderView.removeView(videoPlayView);
            }
            if(playerLL.getChildCount() > 0){
                playerLL.removeView(borderView);
            }
            borderView.addView(videoPlayView, new ViewGroup.LayoutParams(videoPlayView.getViewWidth(), videoPlayView.getViewHeight()));
            playerLL.addView(borderView, new ViewGroup.LayoutParams(videoPlayView.getViewWidth(), videoPlayView.getViewHeight()));
            videoPlayView.resizeView(videoPlayView.getViewWidth(), videoPlayView.getViewHeight());
            showOrHideFloatText();
            ratioSpinner2.bringToFront();
            infoLayout.bringToFront();
            leftView.bringToFront();
            downView.bringToFront();
            upView.bringToFront();
            rightView.bringToFront();
        }
    }

    /**
     * Portrait hides the spinner and the flow text. Landscape shows the flow text and, when
     * isShowSpinner allows it, the spinner, then restyles the spinner's selected item view.
     */
    public void setVerticalOrHorizView(){
        if(getActivity().getResources().getConfiguration().orientation  == Configuration.ORIENTATION_PORTRAIT){
            ratioSpinner2.setVisibility(View.GONE);
            this.countStreamData.setVisibility(View.GONE);
        } else {
            if(isShowSpinner) {
                ratioSpinner2.setVisibility(View.VISIBLE);
            }
            this.countStreamData.setVisibility(View.VISIBLE);
            this.countStreamData.bringToFront();
            ((TextView) ratioSpinner2.getChildAt(0)).setTextColor(mainActivity.getResources().getColor(R.color.c_white));
            ((TextView) ratioSpinner2.getChildAt(0)).setShadowLayer(1, 1, 1, R.color.black);
            ((TextView) ratioSpinner2.getChildAt(0)).setGravity(Gravity.CENTER);
        }
    }

    /**
     * The replay clock is visible only in replay mode. When Wi-Fi is not connected, the flow text
     * follows the current orientation.
     */
    private final void showOrHideFloatText() {
        if (this.currTaskType == TASK_TYPE.TASK_TYPE_REPLAY.ordinal()) {
            this.replayTime.setVisibility(View.VISIBLE);
            this.replayTime.bringToFront();
        } else {
            this.replayTime.setVisibility(View.INVISIBLE);
        }
        if(!isWifiConnected && getActivity() != null) {
            if (getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                this.countStreamData.setVisibility(View.GONE);
            } else {
                this.countStreamData.setVisibility(View.VISIBLE);
                this.countStreamData.bringToFront();
            }
        }
    }

    /**
     * Builds the overlays in stacking order: replayTime at the top-left, then a right-aligned
     * vertical infoLayout holding the flow text above the hidden quality spinner, and finally the
     * arrow views.
     */
    private void setScreenInfoView() {
        this.replayTime = new TextView(mainActivity);
        replayTime.setTextColor(Color.WHITE);
        replayTime.setTextSize(19);
        replayTime.setShadowLayer(1, 1, 1, R.color.black);
        borderView.addView(replayTime, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        this.countStreamData = new TextView(mainActivity);
        countStreamData.setTextColor(Color.WHITE);
        countStreamData.setShadowLayer(1, 1, 1, R.color.black);
        countStreamData.setTextSize(19);

        infoLayout = new LinearLayout(getActivity());
        infoLayout.setOrientation(LinearLayout.VERTICAL);
        infoLayout.setGravity(Gravity.RIGHT);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        FrameLayout.LayoutParams params2 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.RIGHT);
        this.ratioSpinner2 = initQualitySelectView(ratioSpinner2, R.color.black);
        this.ratioSpinner2.setVisibility(View.GONE);
        infoLayout.addView(countStreamData, params);
        infoLayout.addView(ratioSpinner2, params);
        borderView.addView(infoLayout, params2);

        setDegreeContrlPromptView();

    }

    /**
     * Creates the spinner if none is passed in, fills it with the quality strings, and selects
     * index 0 without animation. The passed color is a color resource id and is resolved with
     * getColor wherever it is applied.
     */
    public Spinner initQualitySelectView(Spinner spinner, final int color){
        if(spinner == null) {
            spinner = new Spinner(mainActivity);
        }
        ArrayAdapter<String> sp_adapter = new SpAdapter(mainActivity,
            getActivity().getResources().getStringArray(R.array.quality_str_array), color);
        sp_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(sp_adapter);
        spinner.setSelection(0, false);
        ((TextView) spinner.getChildAt(0)).setTextColor(mainActivity.getResources().getColor(color));
        ((TextView) spinner.getChildAt(0)).setShadowLayer(1, 1, 1, R.color.black);
        ((TextView) spinner.getChildAt(0)).setGravity(Gravity.CENTER);
        ((TextView) spinner.getChildAt(0)).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        // On each selection it restyles the item view, because the spinner rebuilds that view. It
        // then sends the position to the player as the quality level, so the second entry sends 1.
        // Finally it mirrors the position onto ratioSpinner2, which matters when this public
        // method was used to build another spinner.
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                ((TextView) parent.getChildAt(0)).setTextColor(mainActivity.getResources().getColor(color));
                ((TextView) parent.getChildAt(0)).setShadowLayer(1, 1, 1, R.color.black);
                ((TextView) parent.getChildAt(0)).setGravity(Gravity.CENTER);
                ((TextView) parent.getChildAt(0)).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                if (cameraPlayer != null) {
                    cameraPlayer.setMediaQualityLevel(position);
                }
                if(ratioSpinner2 != null)
                    ratioSpinner2.setSelection(position, false);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                ((TextView) parent.getChildAt(0)).setTextColor(mainActivity.getResources().getColor(color));
                ((TextView) parent.getChildAt(0)).setShadowLayer(1, 1, 1, R.color.black);
                ((TextView) parent.getChildAt(0)).setGravity(Gravity.CENTER);
                ((TextView) parent.getChildAt(0)).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            }
        });
        return spinner;
    }

    /**
     * Stops talking and recording before releaseVideo closes the player, and clears the app's
     * current doorbell node.
     */
    private void cancelAll() {
        stopTalk();
        stopVideoRecord();
        NVAppManager.getInstance().setCurrentDoorBellNode(null, null);
        releaseVideo();
    }

    /**
     * Handles only the play button's id. The performClick calls in replay, livePlay and
     * onServiceConnected all end up here, and from here in play.
     */
    View.OnClickListener buttonClik = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.ocam_play_id) { play(bell); }
        }
    };

    /**
     * Created without a Looper argument, so it runs on the looper of the thread that constructs
     * the fragment. The player posts its status codes here once cameraPlayer.bind has been called.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case BaseCameraPlayer.STATUS_CONNECT_START:
                    updateCamStateView(CamPlayerModel.STATE_CONNECTING);
                    break;
                // Shows the network error unless the activity is finishing, releases the player,
                // refreshes the node from the server, and returns to READY.
                case BaseCameraPlayer.STATUS_CONNECT_FAIL:
                    if(!mainActivity.isFinishing()) {
                        NVBusinessUtilA.getInfoAlertDialogWithMessage(R.string.error_net_str, mainActivity).show();
                    }
                    releaseVideo();
                    updateDevive();
                    updateCamStateView(CamPlayerModel.STATE_READY);
                    break;
                case BaseCameraPlayer.STATUS_VIDEO_DECODED:
                    updateCamStateView(CamPlayerModel.STATE_PLAYING);
                    break;
                case BaseCameraPlayer.STATUS_CONNECT_BROKEN:
                    releaseVideo();
                    updateCamStateView(CamPlayerModel.STATE_READY);
                    updateDevive();
                    break;
                case BaseCameraPlayer.STATUS_STOPED:
                    updateCamStateView(CamPlayerModel.STATE_STOPED);
                    break;
                case BaseCameraPlayer.STATUS_TALKING_START:
                    updateCamStateView(CamPlayerModel.STATE_TALKING);
                    break;
                case BaseCameraPlayer.STATUS_TALKING_END:
                    // Uses the two-argument overload, so ending a talk changes no views; it only
                    // reports PLAYING with TALKING as the changed state and updates the model.
                    updateCamStateView(CamPlayerModel.STATE_PLAYING, CamPlayerModel.STATE_TALKING);
                    break;
                case BaseCameraPlayer.STATUS_RECORDING_START:
                    updateCamStateView(CamPlayerModel.STATE_RECORDING);
                    break;
                case BaseCameraPlayer.STATUS_RECORDING_END:
                    releaseVideo();
                    break;
                case BaseCameraPlayer.STATUS_RECORDING_COMPRESS_START:
                    // The release happens here only when the activity is finishing; otherwise
                    // compression is left to finish and STATUS_RECORDING_COMPRESS_END is reported.
                    if(getActivity().isFinishing()) {
                        releaseVideo();
                    }
                    break;
                case BaseCameraPlayer.STATUS_RECORDING_COMPRESS_END:
                    onCamControllLister.onVideoRecordComplete(model.getvideoPath(), model.getVideoName());
                    break;
                case BaseCameraPlayer.STATUS_FPS_CHANGE:
                    onCamControllLister.onFPSUpdate((Integer) msg.obj);
                    break;
                case BaseCameraPlayer.STATUS_SENSOR_UPDATE:
                    // Payloads of any other type are ignored, and currPluginInfo keeps its
                    // previous value.
                    if(msg.obj instanceof NVCameraPluginInfo) {
                        currPluginInfo = (NVCameraPluginInfo)msg.obj;
                        onCamControllLister.onPluginInfoUpdte(currPluginInfo);
                    }
                    break;
                case BaseCameraPlayer.STATUS_DIMENSION_GOT:
                    // decoder reported the video size
                    videoW = msg.arg1;
                    // arg1 carries the width and arg2 the height. If STATE_STOPED has already
                    // dropped the video view, a new one is built instead of resizing the old one.
                    videoH = msg.arg2;
                    if(videoPlayView != null){
                        resizePlayerView();
                    } else {
                        initVideoPlayView();
                    }
                    break;
                case BaseCameraPlayer.STATUS_SDCARD_STATE:
                    // Handled only in replay mode. Every state value first resets the UI to READY
                    // and releases the player; a dialog then follows for the unavailable,
                    // end-of-recording and out-of-range values.
                    if(currTaskType == TASK_TYPE.TASK_TYPE_REPLAY.ordinal()) {
                        int camSDState = (Integer) msg.obj;
                        updateCamStateView(CamPlayerModel.STATE_READY);
                        releaseVideo();
                        switch (camSDState) {
                            case CAM_SD_STATE_UNAVAILABLE:
                                NVBusinessUtilA.getInfoAlertDialogWithMessage(R.string.notice_camsd_unavail, mainActivity).show();
                                break;
                            case CAM_SD_STATE_PLAYTOEND:
                                NVBusinessUtilA.getInfoAlertDialogWithMessage(R.string.notice_reply_to_end, mainActivity).show();
                                break;
                            case CAM_SD_STATE_OUTOFRANGE:
                                AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity);
                                builder.setTitle(R.string.util_info_alert_title_str)
                                    .setMessage(R.string.notice_no_video_found)
                                    .setPositiveButton(android.R.string.ok,new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                        }
                                    })
                                    .setNegativeButton(android.R.string.cancel, null)
                                    .create().show();
                                break;
                            default:
                                break;
                        }
                    }
                    break;
                case BaseCameraPlayer.STATUS_REPLAY_STARTTIME_FIX:
                    // replay time offset in seconds, or start ticking when none is given
                    if(msg.obj != null) {
                        // The payload is in seconds and is converted to milliseconds; a payload of
                        // 3600 gives 3,600,000.
                        startTimeFixed = (Long) msg.obj * 1000;
                        formater.format(new Date(startTimeFixed));
                    } else {
                        // The timer and task are created only when absent, so repeated null
                        // payloads do not schedule a second ticking task.
                        if(updateRepayTimer == null){
                            updateRepayTimer = new Timer();
                        }
                        if(updateRepayTimeTask == null){
                            updateRepayTimeTask = new UpdateRepayTimeTask();
                            // java.util.Timer runs the task on its own background thread, starting
                            // at once and repeating every 1000 ms.
                            updateRepayTimer.schedule(updateRepayTimeTask, 0, 1000);
                        }
                    }
                    break;
                case BaseCameraPlayer.STATUS_UPDATE_REPLAYTIME:
                    // Carries the formatted text posted by UpdateRepayTimeTask, so the view is
                    // updated on the handler's thread rather than the timer thread.
                    replayTime.setText((CharSequence) msg.obj);
                    break;
                case BaseCameraPlayer.STATUS_CONUT_STREAMING_DATA:
                    if (isWifiConnected) {
                        break;
                    }
                    break;
                case BaseCameraPlayer.STATUS_UPDATE_FLOW_RATE:
                    if (msg.obj != null) {
                        String bpsString = (String) msg.obj;
                        // Strips a "T:" prefix and surrounding spaces; for example "T: 120KB/s"
                        // becomes "120KB/s". The same text is passed to the listener.
                        countStreamData.setText(bpsString.replace("T:", "").trim());
                        onCamControllLister.onRateUpadte(bpsString.replace("T:", "").trim());
                    }
                    break;
                case BaseCameraPlayer.STATUS_LOGIN_TRAN_SERVER_ERROR:
                    // This is the only status case that checks the listener for null before using
                    // it.
                    if(onCamControllLister != null){
                        onCamControllLister.onClientLoginTranServiceError((LOGIN_FAILURE_REASON)msg.obj);
                    }
                    break;
                case BaseCameraPlayer.STATUS_AUDIO_CONNECT_SUCESS:
                    onCamControllLister.onAudioConnectScuess();
                    break;
                default:
                    break;
            }

        }
    };

    /**
     * The version follows usePlayerV2, but a non-null bell takes precedence: a ParamDoorBellV2
     * gives V2 and any other bell gives V1. If the controller is null, cameraPlayer keeps whatever
     * it held before. Only a non-null player is bound to the model and given a video view.
     */
    private void prepareCameraPlayer(){
        if(backServiceController != null) {
            if(usePlayerV2){
                cameraPlayer = backServiceController.newCameraPlayer(BaseCameraPlayer.V2);
            } else {
                cameraPlayer = backServiceController.newCameraPlayer(BaseCameraPlayer.V1);
            }
            if(bell != null) {
                if (bell instanceof NVDeviceEvent.ParamDoorBellV2) {
                    cameraPlayer = backServiceController.newCameraPlayer(BaseCameraPlayer.V2);
                } else {
                    cameraPlayer = backServiceController.newCameraPlayer(BaseCameraPlayer.V1);
                }
            }
        }
       // Without a player the method logs and returns, so play still calls prepareVideo, which
       // then does nothing because cameraPlayer is null.
       if(cameraPlayer == null){
            Log.d(TAG, "PrepareCP: failed to get camera player");
            return ;
       } else {
            model.bindPlayer(cameraPlayer);
       }

        this.initVideoPlayView();

    }

    /**
     * The size argument passed to VideoPlayView is 73 by default. At densityDpi 240 or more it
     * becomes 146 times the density, for example 219 at density 1.5 or 438 at density 3.0. The
     * image file names are derived from the node's serial number.
     */
    private void initVideoPlayView(){
        int isize = 73;
        DisplayMetrics dm = new DisplayMetrics();
        mainActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        if (dm.densityDpi >= 240) {
            isize = (int) (146 * dm.density);
        }
        if(screenH == 0) {
            setDefaultVideoSize();
        }
        videoPlayView = new VideoPlayView(mainActivity, screenW, screenH,
                isize, cameraNode.serialNumber+".png", cameraNode.serialNumber+ "_ori.png");
        videoPlayView.setCanPTZ(isShowDegreeView);
        videoPlayView.initOnTouchListener(screenW, screenH, playerLL, onCamControllLister, model);
        resizePlayerView();
        // Binding hands the player both the view and `handler`; from then on, status messages
        // reach the handler above.
        if(cameraPlayer != null){
            cameraPlayer.bind(videoPlayView,handler);
        }
    }

    /**
     * Initialises the player with the node, the key manager, the task type and iStartTime,
     * choosing initBell when a bell is given. It then asks the service to start playback and
     * clears releaseOnStop so that onStop keeps this player alive.
     */
    private void prepareVideo(Object bell) {
        if( cameraPlayer!= null) {
            if(bell != null){
                cameraPlayer.initBell(this.cameraNode, NVRestFactory.getKeyManager(), this.currTaskType, iStartTime, bell);
            } else {
                cameraPlayer.init(this.cameraNode, NVRestFactory.getKeyManager(), this.currTaskType, iStartTime);
            }
            if(serviceHandler != null) {
                serviceHandler.obtainMessage(BackService.MSG_START_PLAYER).sendToTarget();
            }
            releaseOnStop = false;
        }
    }

    public int getCurrTaskType() {return this.currTaskType;}

    /*View lifecycle*/
    private ServiceConnection   serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            backServiceController = null;
            serviceHandler = null;
            updateCamStateView(CamPlayerModel.STATE_STOPED);
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The binder is cast to the controller interface, and the service's Handler becomes
            // the target for start and end messages.
            backServiceController = (BackServiceControlInterf)service;
            serviceHandler = backServiceController.getServiceHandler();
            if(backServiceController != null) {
                Log.d("OCAM", "onBind: get bsc ");
                // Adopts the player the service is already holding, which may be null, so a player
                // kept across onStop is picked up again.
                cameraPlayer = backServiceController.getCurrentCameraPlayer();
                model.bindPlayer(cameraPlayer);
                if(cameraPlayer != null){
                    Log.d("OCAM", "onStart: cp != null ");
                    // An active player with VoIP on is kept only when the node's serial matches
                    // BaseCameraPlayer.PLAYER_NAME. In that case prepareCameraPlayer replaces
                    // cameraPlayer, so changeVoIPMode(false) is called on whichever player the
                    // field holds afterwards. Any other serial ends the service's player and drops
                    // the reference.
                    if(cameraPlayer.isActive() && cameraPlayer.isVoIPOn() && cameraNode != null){
                        if(cameraNode.serialNumber.equals(BaseCameraPlayer.PLAYER_NAME)){
                            updateCamStateView(CamPlayerModel.STATE_CONNECTING);
                            prepareCameraPlayer();
                            cameraPlayer.changeVoIPMode(false);
                        } else {
                            serviceHandler.obtainMessage(BackService.MSG_END_PLAYER).sendToTarget();
                            cameraPlayer = null;
                        }
                    }
                }
            }
            // The flag is cleared before the click, so a pending autoplay fires once per
            // connection.
            if(autoplay){
                autoplay = false;
                if(playView != null){
                    playView.performClick();
                }
            }
        }
    };

    /**
     * Keeps the screen on while the fragment is started and clears releaseOnStop. It binds to the
     * service only when no controller is held yet; the playback state is restored in
     * onServiceConnected.
     */
    @Override
    public void onStart() {
        super.onStart();
        Log.d(TAG, "onStart " + this);
        mainActivity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        releaseOnStop = false;
        /*if this screen is created firstly, state is SHOW INFO otherwise go to last state */
        if (model.getCamState() != CamPlayerModel.STATE_PLAYING){updateCamStateView(CamPlayerModel.STATE_READY);}
        if (notificationManager != null){
            notificationManager.cancel(NOTIFY_ID);
            notificationManager = null;
        }
        if (backServiceController == null) {
            Log.d("OCAM", "onStart: bind ");
            Intent mIntent = new Intent();
            mIntent.setAction(BackService.ServiceName);
            mIntent.setPackage(mainActivity.getPackageName());
            mainActivity.bindService(mIntent, serviceConnection, Context.BIND_AUTO_CREATE);
        }
        if(CamPlayFragment.THEnabled){
        }

    }

    /**
     * Closes the player only when it was released, and unbinds in every case where a controller is
     * held. When Wi-Fi is not connected and the app is in login mode, it stores the stream total
     * under the username plus totalLength; for user "user1" the key is "user1totallength".
     */
    @Override
    public void onStop()
    {
        Log.d(TAG, "onStop " + this);
        Log.e(TAG, "release? " + releaseOnStop);
        isChange =false;

        // When releaseOnStop is false, the player is left registered with the service for the next
        // onServiceConnected to adopt.
        if (releaseOnStop) {
            Log.d("OCAM", "onStop:  releaes ");
            if (cameraPlayer != null) {
                cameraPlayer.close();
                cameraPlayer = null;
            }
            if(backServiceController != null) {
                backServiceController.setCurrentCameraPlayer(null);
            }
        }
        if(backServiceController != null) {
            Log.d("OCAM", "onStop: unbind ");
            mainActivity.unbindService(serviceConnection);
            backServiceController = null;
        }
        if (!isWifiConnected) {
            if(NVAppManager.getInstance().isLoginMode(getActivity())) {
                JSONObject configKVDB = NVAppManager.getInstance().getKVDB();
                String key = null;
                // If no user credential is stored, the key stays null and nothing is written.
                if(NVRestFactory.getKeyManager().loadUserCredential() != null) {
                    key = NVRestFactory.getKeyManager().loadUserCredential().username + totalLength;
                    try {
                        configKVDB.put(key,totalStreamDataLength);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        super.onStop();
    }


    /**
     * Landscape adds FLAG_FULLSCREEN and FLAG_LAYOUT_NO_LIMITS; portrait removes both. The video
     * view is then reset and re-laid out for the new screen size.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        setVerticalOrHorizView();
        this.newConfig = newConfig;
        if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            WindowManager.LayoutParams attrs = mainActivity.getWindow().getAttributes();
            attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            mainActivity.getWindow().setAttributes(attrs);
            mainActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        } else {
            WindowManager.LayoutParams attrs = mainActivity.getWindow().getAttributes();
            attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            mainActivity.getWindow().setAttributes(attrs);
            mainActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }

        if (videoPlayView != null) {
            videoPlayView.resetDragView();
            videoPlayView.clearAnimation();
            this.resizePlayerView();
        }
    }

    /**
     * A result for the replay request code reads the "stime" Calendar and starts replay from it in
     * milliseconds. RESULT_OK also sets autoplay, so the next service connection clicks play. A
     * null intent does nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == TASK_TYPE.TASK_TYPE_REPLAY.ordinal()) {
            if(data != null){
                Calendar startTime = (Calendar)data.getExtras().get("stime");
                Calendar calendar = (Calendar)data.getExtras().get("etime");
                replay(startTime.getTimeInMillis());
                if(resultCode == Activity.RESULT_OK) {
                    autoplay = true;
                }
            }

        } else if(requestCode == TASK_TYPE.TASK_TYPE_LIVING.ordinal()) {
        }
    }

    /**
     * Runs on the Timer thread. It advances the clock before formatting, so with startTimeFixed at
     * 3,600,000 the first tick shows the time for 3,601,000. The text is posted to `handler`
     * because views must be changed on the UI thread.
     */
    private final class UpdateRepayTimeTask extends TimerTask {
        @Override
        public void run() {
            startTimeFixed += 1000;
            if (videoPlayView != null)
            {
                String format = formater.format(new Date(startTimeFixed));
                handler.obtainMessage(BaseCameraPlayer.STATUS_UPDATE_REPLAYTIME, format).sendToTarget();
            }
        }
    }

    /**
     * Nulling the timer and task lets the next STATUS_REPLAY_STARTTIME_FIX create fresh ones.
     * startTimeFixed itself is not reset.
     */
    private void cleanRepayTimeTask(){
        replayTime.setText("");
        if(updateRepayTimer != null) {
            updateRepayTimer.cancel();
            updateRepayTimer = null;
        }
        if (updateRepayTimeTask != null) {
            updateRepayTimeTask.cancel();
            updateRepayTimeTask = null;
        }
    }

    /**
     * Adapter that gives both the closed spinner item and the drop-down rows the same centred
     * 12dip styling in the chosen color. It reuses convertView when one is passed in.
     */
    private class SpAdapter extends ArrayAdapter<String> {

        private Context  mContext;
        private String[] mStringArray;
        private int color_2 = 0;
        public SpAdapter(Context context, String[] stringArray,  int color) {
            super(context, android.R.layout.simple_spinner_item, stringArray);
            this.mContext = context;
            this.mStringArray = stringArray;
            this.color_2 = color;
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {

            if (convertView == null) {
                LayoutInflater inflater = LayoutInflater.from(mContext);
                convertView = inflater.inflate(android.R.layout.simple_spinner_dropdown_item, parent, false);
            }

            TextView tv = (TextView) convertView.findViewById(android.R.id.text1);
            tv.setText(mStringArray[position]);
            tv.setTextColor(mainActivity.getResources().getColor(color_2));
            tv.setShadowLayer(1, 1, 1, R.color.black);
            tv.setGravity(Gravity.CENTER);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            return convertView;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            if (convertView == null) {
                LayoutInflater inflater = LayoutInflater.from(mContext);
                convertView = inflater.inflate(android.R.layout.simple_spinner_item, parent, false);
            }
            TextView tv = (TextView) convertView.findViewById(android.R.id.text1);
            tv.setText(mStringArray[position]);
            tv.setTextColor(mainActivity.getResources().getColor(color_2));
            tv.setShadowLayer(1, 1, 1, R.color.black);
            tv.setGravity(Gravity.CENTER);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            return convertView;
        }
    }

    //Camera state machine
    public void updateCamStateView(int newState, int changedState) {
        // This overload changes no views. On a real change it reports PLAYING to the listener with
        // the caller's changedState, then stores both values in the model. Repeating the current
        // state does nothing.
        if (model.getCamState() != newState){
            if(newState == CamPlayerModel.STATE_PLAYING) {
                onCamControllLister.onPlaying(changedState, this.currTaskType);
            }
            model.updateCamState(newState,changedState);
        }
    }

    /**
     * Each case reads the previous state from the model. At the end, the model records newState
     * with the previous state as the changed state, and this happens even when a case's guard
     * skipped its UI work.
     */
    public void updateCamStateView(int newState){
        if (model.getCamState() != newState) {
            switch (newState) {
                case CamPlayerModel.STATE_READY: {
                    showPlayer(false);
                    showPlayButton(true);
                    showPlayProgress(false);
                    showQualtySelectView(false);
                    onCamControllLister.onPlayerReady();
                    model.loadLastImage(lastImage);
                    break;
                }
                case CamPlayerModel.STATE_CONNECTING: {
                    // While recording or talking, a CONNECTING update leaves the views alone,
                    // although the model state still becomes CONNECTING below.
                    if (model.getCamState() != CamPlayerModel.STATE_RECORDING && model.getCamState() != CamPlayerModel.STATE_TALKING) {
                        if(lastImage != null){ lastImage.setVisibility(View.INVISIBLE); }
                        showPlayer(true);
                        showPlayButton(false);
                        showPlayProgress(true);
                        onCamControllLister.onPlayerConnecting();
                    }
                    break;
                }
                case CamPlayerModel.STATE_PLAYING: {
                    onCamControllLister.onPlaying(model.getCamState(), this.currTaskType);
                    // The play button and progress bar are hidden only when coming from
                    // CONNECTING. The quality spinner is offered only for live viewing.
                    switch (model.getCamState()) {
                        case CamPlayerModel.STATE_CONNECTING:
                            showPlayButton(false);
                            showPlayProgress(false);
                            break;
                        default:
                            break;
                    }
                    if(this.currTaskType != TASK_TYPE.TASK_TYPE_REPLAY.ordinal()) {
                        showQualtySelectView(true);
                    }
                    break;
                }
                case CamPlayerModel.STATE_TALKING: {
                    // Talking is reported only when coming from PLAYING or RECORDING; recording is
                    // reported only when coming from PLAYING or TALKING.
                    if (model.getCamState() == CamPlayerModel.STATE_PLAYING || model.getCamState() == CamPlayerModel.STATE_RECORDING) {
                        onCamControllLister.onTalking();
                        showQualtySelectView(true);
                    }
                    break;
                }
                case CamPlayerModel.STATE_RECORDING: {
                    if(model.getCamState() == CamPlayerModel.STATE_PLAYING || model.getCamState() == CamPlayerModel.STATE_TALKING) {
                        onCamControllLister.onRecording();
                    }
                    break;
                }
                case CamPlayerModel.STATE_STOPED: {
                    onCamControllLister.onStop(model.getCamState());
                    switch (model.getCamState()) {
                        default:
                            // Dropping videoPlayView here is what makes the next
                            // STATUS_DIMENSION_GOT build a new view rather than resize the old
                            // one.
                            if(videoPlayView != null){
                                borderView.removeView(videoPlayView);
                                playerLL.removeView(borderView);
                                videoPlayView = null;
                            }
                            showQualtySelectView(false);
                            break;
                    }
                    break;
                }
                default: {
                    Log.d("ocam", "unknown state:" + newState);
                    break;
                }
            }
            model.updateCamState(newState,model.getCamState());
        }
    }

    /**
     * The node manager and its listener are created once. Each call refreshes the current node,
     * and a successful refresh replaces cameraNode with the entry that has the same serial number,
     * when one exists.
     */
    private void updateDevive () {
        if (this.NodeManager == null) {
            NodeManager = new NVDeviceNodeManager(getActivity());
            NodeManager.setOnRequestListener(new NVDeviceNodeManager.onRequestListener() {
                @Override
                public void onRequestStartUIRefrsh() { }

                @Override
                public void onSuccessUIRefresh(boolean isLocal) {
                    if ( NodeManager.getBySerialNumber(cameraNode.serialNumber) != null){
                        cameraNode =  NodeManager.getBySerialNumber(cameraNode.serialNumber);
                    }
                }

                @Override
                public void onErrorUIRefresh(NVAPIException e) { }

                @Override
                public void onDeleteScuessUIRefresh() {}
            });
        }
        NodeManager.refreshNode(this.cameraNode);
    }

    public boolean isTalking() {return model.getTalkingStatus();}

    public boolean isRecording() {return model.getRecordStatus();}

    /**
     * The spinner can appear only for firmware whose ROM version number is at least 7, and never
     * in portrait. With version 6 it is always hidden, even when isShow is true.
     */
    private void showQualtySelectView(boolean isShow) {
        if(ratioSpinner2 == null || getActivity() == null){
            return;
        }
        /*下拉列表框显示 */
        int romVer = 0;
        if(cameraNode != null) {
            romVer = NVBusinessUtil.getCameraRomVerNum(cameraNode.currentFirmware);
        }
        if(romVer >= 7) {
            if (isShow) {
                ratioSpinner2.setVisibility(View.VISIBLE);
                if (getActivity() != null && !getActivity().isFinishing()) {
                    if (getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                        ratioSpinner2.setVisibility(View.GONE);
                    }
                }
            } else {
                ratioSpinner2.setVisibility(View.GONE);
            }
        } else { ratioSpinner2.setVisibility(View.GONE); }
    }

    /**
     * Releases the video first. A non-blank serverAddr clears isChange; a blank or null one shows
     * the storage-unavailable error.
     */
    public void canShare(){
        releaseVideo();
        if(cameraNode.serverAddr != null&&!cameraNode.serverAddr.trim().equals("")) {
            isChange  = false;
        }else{
            NVBusinessUtilA.getErrorAlertDialogWithMessage(mainActivity.getString(R.string.setting_storage_unavailable), mainActivity);
        }

    }

    /**
     * The show helpers use INVISIBLE rather than GONE, so a hidden view keeps its space in the
     * layout.
     */
    private void showPlayer(boolean show) {
        if(playerLL != null){
            if (show){  playerLL.setVisibility(View.VISIBLE);
            } else {    playerLL.setVisibility(View.INVISIBLE); }
        }
    }

    private void showPlayButton(boolean show) {
        if(playView!= null){
            if (show) { playView.setVisibility(View.VISIBLE);
            } else {    playView.setVisibility(View.INVISIBLE); }
        }

    }

    private void showPlayProgress(boolean show) {
        if(playProgress != null){
            if (show){  playProgress.setVisibility(View.VISIBLE);
            } else {    playProgress.setVisibility(View.INVISIBLE); }
        }

    }

    /*Operation from user*/
    public boolean canStartPickReplay() {
        // Returns true only for a connectable node that has an SD card. In that case it first
        // releases the video and switches to replay mode, so a true result has already stopped
        // live playback.
        boolean ret = false;
        if (!this.cameraNode.isConnectable()) {
            NVBusinessUtilA.getErrorAlertDialogWithMessage(mainActivity.getString(R.string.error_notonline_str), mainActivity);
        } else if (this.cameraNode.sdcard) {
            releaseVideo();
            this.currTaskType =TASK_TYPE.TASK_TYPE_REPLAY.ordinal();
            ret = true;
        } else {
            NVBusinessUtilA.getErrorAlertDialogWithMessage(R.string.notice_camsd_unavail, mainActivity);
        }
        return ret;
    }
    /**
     * Each of the four presses forwards a fixed setting code together with the flag to
     * model.changePlaySetting.
     */
    public void aduioPress(boolean isOpen){ model.changePlaySetting(13, isOpen); }

    public void lockPress(boolean isOpen) { model.changePlaySetting(14, isOpen); }

    public void flipPress(boolean isOpen) { model.changePlaySetting(11, isOpen); }

    public void lightPress(boolean isOpen) { model.changePlaySetting(12, isOpen); }


    /**
     * Sends the movement to the model only; the arrow overlay is shown separately through
     * showDegreeView.
     */
    public void degreeContrl(boolean left,int leftDegree, boolean up, int upDegree) {
            model.cameraDegreeContrlWrite(left, leftDegree, up, upDegree);
    }

    /**
     * Only records the choice; setVerticalOrHorizView reads it the next time the orientation is
     * applied.
     */
    public void showVideoQualitySpinner(boolean isShow){
        isShowSpinner = isShow;
    }

    public String getCurrCapturePath(){
        return model.getCurrCapturePath();
    }

    /**
     * When canStartPickReplay refuses, iStartTime and the mode are left unchanged. Otherwise the
     * play button click runs play, which initialises the player with this start time.
     */
    public void replay(Long startTime) {
        if(canStartPickReplay()){
            this.iStartTime = startTime;
            this.currTaskType = TASK_TYPE.TASK_TYPE_REPLAY.ordinal();
            if(playView != null){
                playView.performClick();
            }
        }
    }

    /**
     * Switches the mode to live but does not release a running replay; the new mode takes effect
     * on the next play.
     */
    public void livePlay(boolean isNowPlaying) {
        this.currTaskType =TASK_TYPE.TASK_TYPE_LIVING.ordinal();
        if(isNowPlaying && playView != null) {
            playView.performClick();
        }
    }

    /**
     * Starts the same Animation instance on playerLL, the play button and the last image, so all
     * three move together.
     */
    public void startAmintion(Animation animation){
        this.playerLL.startAnimation(animation);
        this.playView.startAnimation(animation);
        this.lastImage.startAnimation(animation);
    }

    public void clearAnimation(){
        this.playerLL.clearAnimation();
        this.playView.clearAnimation();
        this.lastImage.clearAnimation();
    }
}
