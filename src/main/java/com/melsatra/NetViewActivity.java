/*
 * The app's main screen: a ViewPager of camera and alarm fragments kept in step with a bottom
 * RadioGroup, so a swipe highlights the matching tab and a tab tap moves the pager. The login
 * check in initModeView decides both the fragment list and which tabs are visible. Page positions
 * depend on that list order. Lifecycle callbacks re-bind push, clear notifications, apply a
 * one-shot transition animation set through the static in and out fields, and check for a client
 * update on every resume.
 */
package com.melsatra;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.obbelio.R;
import com.melsatra.activity.account.AccountActivity;
import com.melsatra.adapter.MyFragmentAdapter;
import com.melsatra.animation.CubeTransformer;
import com.melsatra.fragment.AlarmFragment;
import com.melsatra.fragment.FriendCamFragment;
import com.melsatra.fragment.MyCamFragment;
import com.melsatra.manager.NVAppManager;
import com.melsatra.manager.NVClientUpdateManager;
import com.melsatra.push.NVPushManager;

import java.util.ArrayList;
import java.util.List;

public class NetViewActivity extends FragmentActivity {

    private ViewPager view_pager;
    private List<Fragment> fragmentList = new ArrayList<Fragment>();

    private RadioGroup group;
    private MyFragmentAdapter fAdapter;
    private RadioButton radio_button0, radio_button1, radio_button2, radio_button3;
    /**
     * Set to the latest created instance in onCreate and never cleared here, so other code can
     * reach the main screen through it.
     */
    public static NetViewActivity nvActivity;
    public static boolean hasBeenInited = false;
    /**
     * A pending transition animation pair. setAnim stores it, and onStart or onResume applies it
     * once when both are non-zero, then clearAnim resets them.
     */
    public static int in = 0;
    public static int out = 0;
    TextView topbarLeftView;
    TextView topbarRightView;
    MyCamFragment myCamFragment;
    public final static String SHOW_NEW_DEVICE_DIALOG_TAG = "show_new_device_dialog";

    AlarmFragment alarmFragment;
    View red_view;
    NVClientUpdateManager updateManager;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        setTheme(android.R.style.Theme_Holo_Light_NoActionBar);
        super.onCreate(savedInstanceState);
        nvActivity = this;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.netview_main_layout);
        initModeView();
    }

    /**
     * Finishes the caller first, then raises AccountActivity's isNeedLogin flag and opens it with
     * account_mode 12. startActivity still works after finish() because the activity is not
     * destroyed at once.
     */
    public static void gotoLogin(Activity activity) {
        activity.finish();
        AccountActivity.isNeedLogin = true;
        Intent it = new Intent(activity, AccountActivity.class);
        it.putExtra("account_mode", 12);
        activity.startActivity(it);
    }

    private void initModeView() {
        // 判断是否登录
        if (NVAppManager.getInstance().isLoginMode(this)) {
            // initFragment must run first. loadActivities' setChecked call fires the tab listener
            // at once, and that listener reads view_pager and fragmentList.
            initFragment(true);
            loadActivities(true);
        } else {
            initFragment(false);
            loadActivities(false);
        }
    }

    /**
     * 初始化Fragment
     */
    private void initFragment(boolean isLogin) {
        red_view = (TextView) findViewById(R.id.red_view);
        view_pager = (ViewPager) findViewById(R.id.view_pager);
        view_pager.setPageTransformer(true, new CubeTransformer());
        myCamFragment = new MyCamFragment();
        myCamFragment.setRefreshListener(listener);
        fragmentList.add(myCamFragment);
        // When logged in, the list becomes MyCam, FriendCam and Alarm at indexes 0, 1 and 2. When
        // logged out it holds only MyCam; alarmFragment stays null and is skipped.
        if (isLogin) {
            fragmentList.add(new FriendCamFragment());
            alarmFragment = new AlarmFragment();
        }
        if (alarmFragment != null) {
            fragmentList.add(alarmFragment);
        }
        fAdapter = new MyFragmentAdapter(getSupportFragmentManager(), fragmentList);
        view_pager.setAdapter(fAdapter);
        // With at most three pages, a limit of 2 keeps every page alive whichever one is shown.
        view_pager.setOffscreenPageLimit(2);
        view_pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int arg0) {
                setCurrTab(arg0);
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
    }

    /**
     * A callback from MyCamFragment that shows or hides the red_view badge. It is assigned at
     * construction, before onCreate runs initFragment, so it is non-null when passed to
     * setRefreshListener.
     */
    MyCamFragment.onRefreshListener listener = new MyCamFragment.onRefreshListener() {
        
        @Override
        public void onRefresh(boolean isShow)
        {
            if (isShow){
                red_view.setVisibility(View.VISIBLE);
            }else{
                red_view.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Syncs the tabs to the page. The group is null until loadActivities runs, so page events
     * before that are ignored. The listener is removed while checking so the group change does not
     * call setCurrentItem back into the pager, then reattached at the end.
     */
    private void setCurrTab(int index) {
        if (group != null) {
            initImage();
            group.setOnCheckedChangeListener(null);
            // Picks the tab by the fragment's type rather than the index, so the mapping holds for
            // both the three-page and the one-page list.
            if (fragmentList.get(index) instanceof MyCamFragment) {
                group.check(R.id.radio_button0);
                radio_button0.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.tab1_active, 0, 0);
            } else if (fragmentList.get(index) instanceof FriendCamFragment) {
                group.check(R.id.radio_button1);
                radio_button1.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.tab2_active, 0, 0);
            } else if (fragmentList.get(index) instanceof AlarmFragment) {
                group.check(R.id.radio_button2);
                radio_button2.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.tab3_active, 0, 0);
                // Selecting the alarm page hides the badge raised by the refresh callback.
                red_view.setVisibility(View.GONE);
            }
            group.setOnCheckedChangeListener(mOnCheckedChangeListener);
        }
    }
    /**
     * Resets the three page tabs to their normal icons before one is highlighted again.
     * radio_button3 always gets tab4 because it has no active state here.
     */
    private void initImage() {
        radio_button0.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.tab1_normal, 0, 0);
        radio_button1.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.tab2_normal, 0, 0);
        radio_button2.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.tab3_normal, 0, 0);
        radio_button3.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.tab4, 0, 0);
    }

    /**
     * 设置底部栏
     */
    public void loadActivities(boolean isLogin) {
        group = (RadioGroup) findViewById(R.id.main_radio);
        radio_button0 = (RadioButton) findViewById(R.id.radio_button0);
        radio_button1 = (RadioButton) findViewById(R.id.radio_button1);
        radio_button2 = (RadioButton) findViewById(R.id.radio_button2);
        radio_button3 = (RadioButton) findViewById(R.id.radio_button3);
        // The listener is attached before setChecked(true), so that call runs it and sets the
        // first tab's active icon and the pager's first page.
        group.setOnCheckedChangeListener(mOnCheckedChangeListener);
        radio_button0.setChecked(true);
        if (isLogin) {
            radio_button0.setText(getString(R.string.mycam_str));
            radio_button1.setVisibility(View.VISIBLE);
            radio_button2.setVisibility(View.VISIBLE);
            // radio_button3 is hidden in both modes.
            radio_button3.setVisibility(View.GONE);
        } else {
            radio_button0.setText(getString(R.string.nearby_devices));
            radio_button1.setVisibility(View.GONE);
            radio_button2.setVisibility(View.GONE);
            radio_button3.setVisibility(View.GONE);
        }
    }

    /**
     * RadioButton的点击事件监听
     */
    RadioGroup.OnCheckedChangeListener mOnCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            initImage();
            switch (checkedId) {
                case R.id.radio_button0:
                    radio_button0.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.tab1_active, 0, 0);
                    view_pager.setCurrentItem(getIndex(MyCamFragment.class));
                    break;
                case R.id.radio_button1:
                    radio_button1.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.tab2_active, 0, 0);
                    view_pager.setCurrentItem(getIndex(FriendCamFragment.class));
                    break;
                case R.id.radio_button2:
                    view_pager.setCurrentItem(getIndex(AlarmFragment.class));
                    radio_button2.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.tab3_active, 0, 0);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Matches the exact class, so subclasses don't count. It returns the last matching index, or 0
     * when none matches; for example, getIndex(AlarmFragment.class) on the one-page logged-out
     * list gives 0.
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

    public static void setAnim(int inAnim, int outAnim) {
        in = inAnim;
        out = outAnim;
    }

    public static void clearAnim() {
        in = 0;
        out = 0;
    }

    @Override
    protected void onStart() { 
        Log.d("MyLOG", "onStart " + this);
        NVPushManager.repeatPushBind(this);
        // Applies the pending animation only when both ids are set, then clears them. The later
        // onResume check then finds zeros and does not apply it again.
        if ((in != 0) && (out != 0)) {
            super.overridePendingTransition(in, out);
            clearAnim();
        }
        super.onStart();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onResume() {
        Log.d("MyLOG", "onResume " + this);
        if ((in != 0) && (out != 0)) {
            super.overridePendingTransition(in, out);
            clearAnim();
        }
        // cancelAll removes every notification this app has posted. It runs on resume and again on
        // pause.
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        notificationManager.cancelAll();
        NVPushManager.jpushOnResume(this);
        super.onResume();
        // Runs after super.onResume. The first call creates the update manager and runs
        // checkUpdateTask with false; later resumes reuse that manager and call checkUpdate with
        // the same download URL.
        checkClientUpdate();
    }

    public void checkClientUpdate() {
        if (updateManager != null) {
            updateManager.checkUpdate(this, getString(R.string.more_app_down_url));
        } else {
            updateManager = new NVClientUpdateManager();
            updateManager.checkUpdateTask(this, false, getString(R.string.more_app_down_url));            
        }
    }

    @Override
    protected void onPause()
    {
        Log.d("MyLOG", "onPause " + this);
        super.onPause();
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        notificationManager.cancelAll();

        // Push binding is requested again on pause as well as on start, and onDestroy calls
        // needBindAgain.
        NVPushManager.repeatPushBind(this);
        NVPushManager.jpushOnPause(this);
    }

    @Override
    protected void onStop()
    {
        Log.d("MyLOG", "onStop " + this);
        super.onStop();
    }

    @Override
    protected void onDestroy()
    {
        Log.d("MyLOG", "onDestroy " + this);
        super.onDestroy();
        NVPushManager.needBindAgain(this);
    }
}
