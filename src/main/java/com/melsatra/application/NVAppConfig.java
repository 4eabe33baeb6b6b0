/*
 * Holds app-wide configuration in static fields: defaults are assigned at class load, and init
 * overwrites them from the application's manifest meta-data. Storage paths form a chain under
 * ROOT, which is built from the external storage directory and APP_RES_ROOT_NAME, so init rebuilds
 * the chain after reading the root name. Optional entries such as service addresses, S3 endpoint
 * and region replace the defaults only when present. init also pushes the camera search address
 * and ports into NVCameraControlFactory.
 */
package com.melsatra.application;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Environment;

import com.melsatra.clientj.camera.NVCameraControlFactory;

public class NVAppConfig {
    public static String UCID;
    public static String GCM_SENDER_ID;
    public static String MC_BUCKETNAME_1;
    public static final String KEY_IMAGENAME = "imagename";
    public static final String KEY_IMAGEPATH = "imagepath";

    public static String STRIPR_KEY = "";
    //Default value
    public static String REGION = "us-east-1";
    public static String SERVICE_ADRESS = "https://api.service.example";
    public static String SERVICE_TEST_ADRESS = "http://test.service.example";
    //smart plug (MySocketActivity)
    public static String SOCKET_ADRESS = "http://socket-server.example:8182";
    //S3 endpoint (null: AWS itself)
    public static String S3_ENDPOINT = null;
    public static String PACKAGE_NAME = "";

    //App's Resource path
    public static String APP_RES_ROOT_NAME = "CamViewer";
    /**
     * 根目录
     */
    public static String ROOT = Environment.getExternalStorageDirectory().getPath() + "/" + APP_RES_ROOT_NAME + "/";
    /**
     * 缩略图
     */
    public static String THUMB_PATH = ROOT + "thumb/";
    /**
     * 媒体库
     */
    public static String MEDIALIB_PATH = ROOT + "medialib/";
    /**
     * 警报
     */
    public static String MEDIALIB_ALAM_PATH = MEDIALIB_PATH + "alarm/";
    /**
     * 视频
     */
    public static String MEDIALIB_VIDEO_PATH = MEDIALIB_PATH + "video/";
    /**
     * 截屏
     */
    public static String MEDIALIB_SCREENSHOT_PATH = MEDIALIB_PATH + "screenshot/";
    /**
     * 缓存 、存储路径
     */
    public static String APP_CACHE_PATH = ROOT + "." + APP_RES_ROOT_NAME;
    /**
     * 图片 、存储路径
     */
    public static String IMAGE_PATH = APP_CACHE_PATH + "/.image/";
    /**
     * 视频 、存储路径
     */
    public static String VIDEO_PATH = APP_CACHE_PATH + "/.video/";
    /**
     * mp4 、存储路径
     */
    public static String VIDEO_MP4_PATH = ROOT + "mp4/";

    /**
     * 功能:初始化 配置
     */
    public static void init(NVApp app) {
        try {
            // GET_META_DATA is needed for appInfo.metaData to be filled; if the package lookup
            // fails, the catch below leaves every field at its default.
            ApplicationInfo appInfo = app.getPackageManager().getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA);
            //packagename
            PACKAGE_NAME = appInfo.packageName;
            //APP_RES_ROOT_NAME
            APP_RES_ROOT_NAME = appInfo.metaData.getString("res_root_name");

            // Rebuilt here because the static initializers already ran with the default root name;
            // e.g. res_root_name "Foo" gives ROOT = <external storage>/Foo/, APP_CACHE_PATH =
            // <external storage>/Foo/.Foo and IMAGE_PATH = <external storage>/Foo/.Foo/.image/.
            ROOT = Environment.getExternalStorageDirectory().getPath() + "/" + APP_RES_ROOT_NAME + "/";
            THUMB_PATH = ROOT + "thumb/";
            MEDIALIB_PATH = ROOT + "medialib/";
            MEDIALIB_ALAM_PATH = MEDIALIB_PATH + "alarm/";
            MEDIALIB_VIDEO_PATH = MEDIALIB_PATH + "video/";
            MEDIALIB_SCREENSHOT_PATH = MEDIALIB_PATH + "screenshot/";
            APP_CACHE_PATH = ROOT + "." + APP_RES_ROOT_NAME;
            IMAGE_PATH = APP_CACHE_PATH + "/.image/";

            //mcbucket name
            MC_BUCKETNAME_1 = appInfo.metaData.getString("mc_bucketname");
            //ucid
            UCID = appInfo.metaData.getString("ucid");
            //GCMSender
            GCM_SENDER_ID = appInfo.metaData.getString("gcm_sender_id");
            if (GCM_SENDER_ID == null)
                GCM_SENDER_ID = "YOUR_GCM_SENDER_ID";
            // Strips a "SenderID=" prefix, so "SenderID=123" becomes "123"; a value without the
            // prefix is kept unchanged.
            GCM_SENDER_ID = GCM_SENDER_ID.replace("SenderID=", "");
            //Service Address
            String tSERVER = appInfo.metaData.getString("service_adress");
            // Each address override applies only when its key exists, so an absent key keeps the
            // default above.
            if (tSERVER != null)
                SERVICE_ADRESS = tSERVER;
            String tTEST = appInfo.metaData.getString("service_test_adress");
            if (tTEST != null)
                SERVICE_TEST_ADRESS = tTEST;
            String tSOCKET = appInfo.metaData.getString("socket_adress");
            if (tSOCKET != null)
                SOCKET_ADRESS = tSOCKET;
            //S3 endpoint
            String tS3 = appInfo.metaData.getString("s3_endpoint");
            // An empty string is treated like a missing key, leaving S3_ENDPOINT null so
            // AmazonClientManager does not override the endpoint.
            if (tS3 != null && tS3.length() > 0)
                S3_ENDPOINT = tS3;
            //AWS region
            String tREGION = appInfo.metaData.getString("aws_region");
            if (tREGION != null)
                REGION = tREGION;

            //camera search and Wi-Fi config (UDP)
            String tSEARCH = appInfo.metaData.getString("camera_search_address");
            if (tSEARCH != null)
                NVCameraControlFactory.SEARCH_ADDRESS = tSEARCH;
            // getInt falls back to the factory's current value, so a missing key keeps the port
            // defaults set in NVCameraControlFactory.
            NVCameraControlFactory.SEARCH_PORT = appInfo.metaData.getInt("camera_search_port", NVCameraControlFactory.SEARCH_PORT);
            NVCameraControlFactory.CONFIG_PORT = appInfo.metaData.getInt("camera_config_port", NVCameraControlFactory.CONFIG_PORT);

            String strike = appInfo.metaData.getString("stripe_key");
            if (strike != null)
                STRIPR_KEY = strike;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }
}
