/*
 * Process-wide singleton for app state. It keeps the mode and first-visit flag in the
 * "nvappmanager" preferences, plus the screen-size flag and the current device node and doorbell.
 * It also holds two JSON key-value stores: one loaded from and saved to the app config, the other
 * kept only in memory.
 */
package com.melsatra.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;

import com.melsatra.android.common.NVBusinessUtilA;
import com.melsatra.application.NVApp;
import com.melsatra.common.webapi.pojo.device.NVDeviceNode;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * App 全局状态: 模式(账户/本地), 平板或手机, 首次浏览, 当前设备和门铃, 配置 KV
 */
public class NVAppManager {
    public static final int KEY_MODE_USER = 1;
    public static final int KEY_MODE_LOOK = 2;

    private static final String SP_NAME = "nvappmanager";
    private static final String KEY_APP_MODE = "app_mode";
    private static final String KEY_FIRST_LOOK = "first_look";
    private static final String KEY_SHOW_ADS = "show_ads";

    private static NVAppManager instance;

    private boolean isPad;
    private NVDeviceNode currentDeviceNode;
    private boolean isMyDevice;
    private Object currentDoorBell;
    private JSONObject kvdb;
    private JSONObject skvdb = new JSONObject();

    /**
     * Lazily created and synchronized, so concurrent first calls still share one instance.
     */
    public static synchronized NVAppManager getInstance() {
        if (instance == null) {
            instance = new NVAppManager();
        }
        return instance;
    }

    private SharedPreferences getSP(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public void setAppMode(int mode, Context context) {
        getSP(context).edit().putInt(KEY_APP_MODE, mode).commit();
    }

    public boolean isLoginMode(Context context) {
        // An unset mode reads as KEY_MODE_LOOK, so a fresh install is not in login mode.
        return getSP(context).getInt(KEY_APP_MODE, KEY_MODE_LOOK) == KEY_MODE_USER;
    }

    public void isPadOrPhone(Context context) {
        // Large and xlarge screen layouts count as pad; isPad returns false until this has run.
        isPad = (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public boolean isPad() {
        return isPad;
    }

    /**
     * 第一次浏览返回 true, 并记下已浏览
     */
    public boolean isFirstLook(Context context) {
        // Returns true only on the first call; that call writes false, so every later call returns
        // false.
        boolean first = getSP(context).getBoolean(KEY_FIRST_LOOK, true);
        if (first) {
            getSP(context).edit().putBoolean(KEY_FIRST_LOOK, false).commit();
        }
        return first;
    }

    public NVDeviceNode getCurrentDeviceNode() {
        return currentDeviceNode;
    }

    public void setCurrentDeviceNode(NVDeviceNode node, boolean isMyDevice) {
        this.currentDeviceNode = node;
        this.isMyDevice = isMyDevice;
    }

    public boolean isMyDeviceNode() {
        return isMyDevice;
    }

    public void setCurrentDoorBellNode(NVDeviceNode node, Object bell) {
        // A non-null node also becomes the current device, with isMyDevice set to true; the bell
        // is replaced even when it is null.
        if (node != null) {
            setCurrentDeviceNode(node, true);
        }
        this.currentDoorBell = bell;
    }

    public Object getCurrentDoorBell() {
        return currentDoorBell;
    }

    public JSONObject getKVDB() {
        if (kvdb == null) {
            // Loaded from the config store of NVApp.app on first access and cached for later
            // reads.
            kvdb = NVBusinessUtilA.getConfigKVDB(NVApp.app);
        }
        return kvdb;
    }

    public JSONObject getsKVDB() {
        // Never saved; its contents last only as long as this instance.
        return skvdb;
    }

    public void setShowAds(boolean show) {
        try {
            getKVDB().put(KEY_SHOW_ADS, show);
            NVBusinessUtilA.saveConfigKVDB(getKVDB(), NVApp.app);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
