/*
 * Tablet screen that pairs a video player pane with a swipeable pager of device-list fragments and
 * two sliding side menus. onCreate builds the player, then the pager (whose pages depend on login
 * mode), then the tab radio groups, then the title bar, and finally stores itself in a static
 * field so restLiveView can reach it. Picking a device in a list fragment calls devieceChange,
 * which swaps the player's device node and sets which live, replay and cloud buttons show. Tab
 * buttons and pager swipes stay in sync through one shared checked-change listener, which
 * setCurrTab detaches while it updates the group. Resume and pause clear notifications, refresh
 * push binding and check for client updates.
 */
package com.melsatra.activity.video;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.obbelio.R;
import com.belvenix.business.NVBusinessUtil;
import com.melsatra.AddCameraStep1Activity;
import com.melsatra.NetViewActivity;
import com.melsatra.adapter.MyFragmentAdapter;
import com.melsatra.android.media.player.fragment.CamPlayFragment;
import com.melsatra.animation.CubeTransformer;
import com.melsatra.app.DeviceType;
import com.melsatra.app.NetViewApp;
import com.melsatra.common.webapi.pojo.device.NVDeviceNode;
import com.melsatra.fragment.AlarmFragment;
import com.melsatra.fragment.CamraSettingFragment;
import com.melsatra.fragment.FriendCamFragment;
import com.melsatra.fragment.LoginOrRegFragment;
import com.melsatra.fragment.MoreFragment;
import com.melsatra.fragment.MyCamFragment;
import com.melsatra.listener.LogOutListener;
import com.melsatra.manager.NVAppManager;
import com.melsatra.manager.NVClientUpdateManager;
import com.melsatra.misc.RequestVideoListDialog;
import com.melsatra.push.NVPushManager;
import com.melsatra.view.SlidingMenuView;

import java.util.ArrayList;
import java.util.List;

public class PadVideoActivity extends BaseVedioActivity {

    MyFragmentAdapter fAdapter;
    ViewPager camListViewPager;
    /**
     * Pager pages in order: MyCamFragment is always index 0, and the friend and alarm pages are
     * appended only in login mode, so page indexes must come from getIndex rather than fixed
     * numbers.
     */
    List<Fragment> fragmentList = new ArrayList<Fragment>();
    FragmentManager fragmentManager;
    /**
     * Cloud video list dialog for the current camera; set to null on each device change so the
     * next cloud tap builds one for the new node.
     */
    RequestVideoListDialog dialog;
    RadioButton alarmRadioBtn;
    RadioButton friendRadioBtn;
    RadioButton cloudRadioBtn;
    RadioButton liveRadioBtn;
    RadioButton replayRadioBtn;
    RadioButton myCamRadioBtn;
    RadioGroup group;
    RadioGroup live_replay_group;
    LinearLayout video_ll,no_video_ll;
    TextView login_tv;
    CheckBox moreMuemCB, settingMuemCB;
    CamraSettingFragment camraSettingFragment;
    MoreFragment moreFragment;
    LoginOrRegFragment loginOrRegFragment;
    SlidingMenuView slidingMenuView;
    NVClientUpdateManager updateManager;

    /**
     * Callback the list fragments use to report a chosen device; isMyDevice decides whether the
     * live/replay/cloud selector is shown.
     */
    public interface onDeviceSelectChangeListener {
        void onDeviceSelectChange(NVDeviceNode device, boolean isMyDevice);
    }

    /**
     * Set at the end of onCreate and never cleared here, so restLiveView must check isFinishing
     * before using it.
     */
    static PadVideoActivity instance;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate so it applies before any view is inflated.
        setTheme(android.R.style.Theme_Holo_Light);
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.pad_layout);
        super.initVideoView();
        video.showVideoRateTextView(false);
        initView();
        // Login mode is read once and passed to both initFragment and loadActivities, so the pager
        // pages and the visible tab buttons agree.
        boolean isLogin = NVAppManager.getInstance().isLoginMode(this);
        initFragment(isLogin);
        loadActivities(isLogin);
        setTitleView();
        // Assigned last, so restLiveView only reaches an activity whose views are all bound.
        instance = this;
    }

    public CamPlayFragment getVideo() {
        return video;
    }

    private void setTitleView() {
        video_ll = (LinearLayout)findViewById(R.id.video_ll);
        no_video_ll = (LinearLayout)findViewById(R.id.video_empty_view);
        login_tv = (TextView)findViewById(R.id.login_tv);
        moreMuemCB = (CheckBox)findViewById(R.id.more_cb);
        moreMuemCB.setBackgroundColor(getResources().getColor(R.color.white));
        settingMuemCB = (CheckBox)findViewById(R.id.setting_tv_cb);
        moreMuemCB.setChecked(false);
        settingMuemCB.setChecked(false);
        settingMuemCB.setOnClickListener(listener);
        moreMuemCB.setOnClickListener(listener);

        login_tv.setOnClickListener(listener);

        // In guest mode the title button prompts login; when logged in it becomes an add-camera
        // button, and the click handler re-checks the mode at click time.
        if (!NVAppManager.getInstance().isLoginMode(this)) {
            login_tv.setVisibility(View.VISIBLE);
            login_tv.setText(getString(R.string.login_login_str));
        } else {
            login_tv.setText(getString(R.string.add));
        }

    }

    View.OnClickListener listener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v instanceof CheckBox) {
                ((CheckBox) v).isChecked();
            }
            switch (v.getId()) {
            // The more box opens the left menu and the setting box the right one; the settings
            // fragment's back button closes the right menu again.
            case R.id.more_cb:
                slidingMenuView.showLeftMenu();
                break;
            case R.id.login_tv:
                if (NVAppManager.getInstance().isLoginMode(PadVideoActivity.this)) {
                    AddCameraStep1Activity.start(PadVideoActivity.this, AddCameraStep1Activity.KEY_MODE_NETVIEW_BELL, true);
                } else {
                    NetViewActivity.gotoLogin(PadVideoActivity.this);
                }
                break;
            case R.id.setting_tv_cb:
            	 slidingMenuView.showRightMenu();
                break;

            default:
                break;
            }
        }
    };

    private void initView() {
        // When the login fragment asks for playback to stop, the shared player releases its video.
        loginOrRegFragment = new LoginOrRegFragment() {
            @Override
            public void plyerNeedStop() {
                video.releaseVideo();
            }
        };
        // Both fragments come from the inflated layout, not from the pager; camraSettingFragment
        // is later used in devieceChange without a null check.
        camraSettingFragment = (CamraSettingFragment) getSupportFragmentManager().findFragmentById(R.id.camra_seting);
        moreFragment = (MoreFragment) getSupportFragmentManager().findFragmentById(R.id.more_fragment);
        slidingMenuView = (SlidingMenuView) findViewById(R.id.sliding_menu_view);
        slidingMenuView.init(findViewById(R.id.view_body));
        camraSettingFragment.setBackOnClikListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				slidingMenuView.closeRightMenu();
				
			}
		});
    }

    /**
     * true shows the player area and false the empty placeholder. The null check covers calls made
     * before setTitleView has looked up these views; no_video_ll is looked up together with
     * video_ll.
     */
    public void setDefaultDeviceView(boolean flag) {
        if (video_ll != null) {
            if (flag) {
                video_ll.setVisibility(View.VISIBLE);
                no_video_ll.setVisibility(View.GONE);
            } else {
                no_video_ll.setVisibility(View.VISIBLE);
                video_ll.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Does nothing unless activity is a PadVideoActivity. A null node shows the empty view.
     * Otherwise the player is shown, and the node becomes current and is reported as the user's
     * own device only when the player has no device yet and a listener is given, so a later list
     * load does not override a device already playing.
     */
    public static void setPadDefaultNode(NVDeviceNode node, onDeviceSelectChangeListener deciveSelectListener,Activity activity) {
        if (activity instanceof PadVideoActivity) {
            if (node == null) {
                ((PadVideoActivity) activity).setDefaultDeviceView(false);
            } else {
                ((PadVideoActivity) activity).setDefaultDeviceView(true);
                CamPlayFragment video = ((PadVideoActivity) activity).getVideo();
                if (video != null && !video.hasDeviceNode() && deciveSelectListener != null) {
                    NVAppManager.getInstance().setCurrentDeviceNode(node, true);
                    deciveSelectListener.onDeviceSelectChange(node, true);
                }
            }
        }
    }

    private onDeviceSelectChangeListener devieceChange = new onDeviceSelectChangeListener() {

        @Override
        public void onDeviceSelectChange(NVDeviceNode data, boolean isMyDevice) {

            // The settings panel is switched first, then cameraNode; data must be non-null, since
            // its firmware is read on the next lines.
            camraSettingFragment.change(data);
            cameraNode = data;
            dialog = null;
            romVer = NVBusinessUtil.getCameraRomVerNum(cameraNode.currentFirmware);
            // The old stream is released before the player is pointed at the new node.
            video.releaseVideo();
            video.changeDeviceNode(data);
            // Devices that are not the user's own hide the whole selector (INVISIBLE keeps its
            // space); own doorbells get the cloud button instead of replay, and other devices get
            // replay.
            if (!isMyDevice) {
                live_replay_group.setVisibility(View.INVISIBLE);
            } else {
                live_replay_group.setVisibility(View.VISIBLE);
                if (DeviceType.isDoorBell(data.currentFirmware)) {
                    cloudRadioBtn.setVisibility(View.VISIBLE);
                    replayRadioBtn.setVisibility(View.GONE);
                } else {
                    cloudRadioBtn.setVisibility(View.GONE);
                    replayRadioBtn.setVisibility(View.VISIBLE);
                }
            }
            setStateView(data, isMyDevice);
            NetViewApp.nvApp.setBackgroundVideo(video);
        }

    };

    private void initFragment(boolean isLogin) {

        camListViewPager = (ViewPager) findViewById(R.id.view_pager);
        // A cube-style page transformer is used, with reversed drawing order as the first
        // argument.
        camListViewPager.setPageTransformer(true, new CubeTransformer());
        MyCamFragment myCamFg = new MyCamFragment();
        myCamFg.setOnDeviceSelectChangeListener(devieceChange);
        fragmentList.add(myCamFg);
        // Only the two camera list pages report selections through devieceChange; the alarm page
        // gets no listener.
        if (isLogin) {
            FriendCamFragment friendCamFg = new FriendCamFragment();
            friendCamFg.setOnDeviceSelectChangeListener(devieceChange);
            fragmentList.add(friendCamFg);
            fragmentList.add(new AlarmFragment());
        }
        // With at most three pages, a limit of two keeps every page created while swiping.
        camListViewPager.setOffscreenPageLimit(2);
        fAdapter = new MyFragmentAdapter(getSupportFragmentManager(), fragmentList);
        camListViewPager.setAdapter(fAdapter);
        camListViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int currIndex) {
                setCurrTab(currIndex);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * Maps a page index to its tab by fragment type. The listener is removed while checking so
     * group.check does not fire onCheckedChanged and call setCurrentItem back; group is null until
     * loadActivities runs.
     */
    private void setCurrTab(int index) {
        if (group != null) {
            group.setOnCheckedChangeListener(null);
            if (fragmentList.get(index) instanceof MyCamFragment) {
                group.check(R.id.mycam_list);
            } else if (fragmentList.get(index) instanceof FriendCamFragment) {
                group.check(R.id.friendcam_list);
            } else if (fragmentList.get(index) instanceof AlarmFragment) {
                group.check(R.id.alarm_rb);
            }
            group.setOnCheckedChangeListener(mOnCheckedChangeListener);
        }

    }

    /**
     * Returns the last index whose exact class equals fgClass (subclasses do not match), or 0 when
     * none does; in guest mode getIndex(FriendCamFragment.class) gives 0, the MyCam page.
     */
    private int getIndex(Class<?> fgClass) {
        int index = 0;
        for (int i = 0; i < fragmentList.size(); i++) {
            if (fragmentList.get(i).getClass().equals(fgClass)) {
                index = i;
            }
        }
        return index;
    }

    private void loadActivities(boolean isLogin) {
        group = (RadioGroup) findViewById(R.id.radio_group);
        live_replay_group = (RadioGroup) findViewById(R.id.radio_group_live_replay);
        // One listener serves both radio groups, since their button ids differ.
        live_replay_group.setOnCheckedChangeListener(mOnCheckedChangeListener);

        myCamRadioBtn = (RadioButton) findViewById(R.id.mycam_list);
        friendRadioBtn = (RadioButton) findViewById(R.id.friendcam_list);
        alarmRadioBtn = (RadioButton) findViewById(R.id.alarm_rb);
        cloudRadioBtn = (RadioButton) findViewById(R.id.cloud_rb);
        liveRadioBtn = (RadioButton) findViewById(R.id.live);
        replayRadioBtn = (RadioButton) findViewById(R.id.replay);
        group.setOnCheckedChangeListener(mOnCheckedChangeListener);
        // The listener is already attached, so if this changes the check state it runs the MyCam
        // case and moves the pager to page 0.
        myCamRadioBtn.setChecked(true);
        // Guest mode relabels the first tab as nearby devices and hides the friend and alarm tabs,
        // matching a pager with a single page.
        if (isLogin) {
            myCamRadioBtn.setText(getString(R.string.mycam_str));
            friendRadioBtn.setVisibility(View.VISIBLE);
            alarmRadioBtn.setVisibility(View.VISIBLE);
        } else {
            myCamRadioBtn.setText(getString(R.string.nearby_devices));
            friendRadioBtn.setVisibility(View.GONE);
            alarmRadioBtn.setVisibility(View.GONE);
        }
        // wif_rate comes from the base activity and may be null here.
        if (wif_rate != null) {
            wif_rate.setVisibility(View.GONE);
        }
    }

    /**
     * Static entry point; does nothing when no activity was created or the last one is finishing.
     */
    public static void restLiveView() {
        if (instance != null && !instance.isFinishing()) {
            instance.restLiveRadioGroup();
        }
    }

    /**
     * Checks live with the listener detached, so resetLive and the view switch of the live case
     * are not run.
     */
    public void restLiveRadioGroup() {
        if (live_replay_group != null) {
            live_replay_group.setOnCheckedChangeListener(null);
            live_replay_group.check(R.id.live);
            live_replay_group.setOnCheckedChangeListener(mOnCheckedChangeListener); 
        }
    }

    RadioGroup.OnCheckedChangeListener mOnCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
            switch (checkedId) {
            case R.id.mycam_list:
                camListViewPager.setCurrentItem(getIndex(MyCamFragment.class));
                break;
            case R.id.friendcam_list:
                camListViewPager.setCurrentItem(getIndex(FriendCamFragment.class));
                break;
            case R.id.alarm_rb:
                camListViewPager.setCurrentItem(getIndex(AlarmFragment.class));
                break;
            case R.id.live:
                // Selecting live resets the player before switching the view back to live.
                resetLive();
                setLiveOrReplayChanageView(true);
                break;
            case R.id.replay:
                // Replay opens only when the player allows it; otherwise checking live with the
                // listener attached runs the live case, so the player is reset and the live view
                // is shown.
                if (video.canStartPickReplay()) {
                    gotoReplayActivity();
                    setLiveOrReplayChanageView(false);
                } else {
                	live_replay_group.check(R.id.live);
                }
                break;
            case R.id.cloud_rb:
                // The dialog is built lazily for cameraNode and reused until the next device
                // change clears it.
                if (dialog == null) {
                    dialog = new RequestVideoListDialog(PadVideoActivity.this, cameraNode);
                }
                dialog.showAndCheckRequest();
                break;
            default:
                break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        Log.d("MyLOG", "onDestroy " + this);

        super.onDestroy();
        // Push binding is flagged for redoing after the base teardown.
        NVPushManager.needBindAgain(this);
    }

    @Override
    protected void onResume() {
        Log.d("MyLOG", "onResume " + this);
        // Pending notifications are cleared on both resume and pause.
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancelAll();

        super.onResume();
        checkClientUpdate();
    }


    /**
     * The first call creates the manager and runs checkUpdateTask with false; later resumes reuse
     * it through checkUpdate with the same download URL.
     */
    public void checkClientUpdate() {
        if (updateManager != null) {
            updateManager.checkUpdate(this, getString(R.string.more_app_down_url));
        } else {
            updateManager = new NVClientUpdateManager();
            updateManager.checkUpdateTask(this, false, getString(R.string.more_app_down_url));
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result marked as coming from the change-password action with RESULT_OK logs the user
        // out; a missing extra reads as UNKNOW_ACTION and null data is skipped.
        if (data != null && data.getIntExtra("from", MoreFragment.UNKNOW_ACTION) == MoreFragment.CHANG_PWD_ACTION && resultCode == Activity.RESULT_OK) {
            NetViewApp.nvApp.logoutAPP(this, new LogOutListener(this), true);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onPause() {
        Log.d("MyLOG", "onPause " + this);
        super.onPause();
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancelAll();

        // Push binding is refreshed each time the screen pauses.
        NVPushManager.repeatPushBind(this);
    }

}
