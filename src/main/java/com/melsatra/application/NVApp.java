/*
 * Android Application subclass that sets up the app's global services when the process starts and
 * offers shared helpers. onCreate first loads manifest-driven settings into NVAppConfig. It then
 * configures NVRestFactory with a key manager, the UCID and the device id, points it at the
 * configured service address, and passes the same key manager to NVCameraControlFactory. The
 * static app field and the lazily built thread pool are shared across the process.
 */
package com.melsatra.application;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.support.multidex.MultiDex;

import com.melsatra.android.common.NVBusinessUtilA;
import com.melsatra.aws.android.AmazonClientManager;
import com.melsatra.clientj.camera.NVCameraControlFactory;
import com.melsatra.clientj.webapi.NVRestFactory;
import com.melsatra.common.webapi.pojo.user.NVUserCredential;
import com.melsatra.manager.NVAppManager;
import com.melsatra.manager.NVClientKeyManager;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class NVApp extends Application {
    /**
     * Set in onCreate, so it stays null until the Application has been created.
     */
    public static NVApp app;
    private static ExecutorService pool;//线程池
    private static Object lock = new Object();

    @Override
    public void onCreate() {
        super.onCreate();
        app = this;
        System.setProperty("jsse.enableSNIExtension", "false");
        // Must run before the REST setup below, because UCID and SERVICE_ADRESS are read from the
        // manifest here; it also sets the camera search and config ports.
        NVAppConfig.init(app);
        NVRestFactory.init(new NVClientKeyManager(app), NVAppConfig.UCID, NVBusinessUtilA.getUDID(app));
        NVRestFactory.setRestEndpoint(NVAppConfig.SERVICE_ADRESS);
        // Reuses the key manager created by NVRestFactory.init, so camera controllers and REST
        // calls share one set of stored keys.
        NVCameraControlFactory.init(NVRestFactory.getKeyManager());
        NVAppManager.getInstance().isPadOrPhone(app);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installed in attachBaseContext so classes in secondary dex files can load before
        // onCreate runs.
        MultiDex.install(this);
    }

    /**********************************************************************************************
     * 功    能：打开崩溃log写入本地
     **********************************************************************************************/
    public void openCrashLog() {
        CrashHandler crashHandler = CrashHandler.getInstance();
        crashHandler.init(getApplicationContext());
    }

    /** 功　　能：开启线程池*/
    public static ExecutorService getPool() {
        // The lock makes creation happen once even if several first callers arrive together; every
        // later call returns the same four-thread pool.
        synchronized (lock) {
            if (pool == null) {
                pool = Executors.newFixedThreadPool(4);
            }
        }
        return pool;
    }

    /**
     * 开机启动
     */
    public void startAPP(boolean isUser, Context activity) {
        // true selects user mode and saves the push user; false selects look mode and runs the
        // first-look check.
        if (isUser) {
            NVAppManager.getInstance().setAppMode(NVAppManager.KEY_MODE_USER, activity);
            NVBusinessUtilA.savePNSUser(this);
        } else {
            NVAppManager.getInstance().setAppMode(NVAppManager.KEY_MODE_LOOK, activity);
            NVAppManager.getInstance().isFirstLook(activity);
        }
    }

    /**
     * *****************************************************
     * 功能:获取当前用户信息
     * *****************************************************
     */
    public NVUserCredential getUser_2() {
        return NVRestFactory.getKeyManager().loadUserCredential();
    }

    /*******************************************************
     * 功能:清空本地变量和数据
     *******************************************************/
    public void cleanLocalDate(Activity activity) {
        NVRestFactory.getKeyManager().wipeAll();
        //清空通知
        NVBusinessUtilA.cleanPNSUser(activity);
        //清空AWS缓存
        AmazonClientManager clientManager = new AmazonClientManager(NVBusinessUtilA.getAWSCredentialSP(activity));
        // Clears only the AWS keys held in that SharedPreferences, since the new manager has no
        // cached client yet.
        clientManager.wipe();
    }
}
