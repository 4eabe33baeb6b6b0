/*
 * Fetches one doorbell device event from the REST API on an AsyncTask and passes its parameter
 * object and device node to a request callback. While that runs, it downloads the event's image
 * from an AWS bucket on a separate thread. The image download reports start and success through a
 * second callback posted with Activity.runOnUiThread. It also records the saved file path per
 * device id in a static map that every instance shares and that getLastImagePath reads. Only the
 * latest request task is kept, and each getBellNode call cancels the one before it. clean drops
 * both callbacks, so results that arrive later reach no one.
 */
package com.melsatra.manager;

import android.app.Activity;
import android.os.AsyncTask;

import com.melsatra.android.common.NVBusinessUtilA;
import com.melsatra.application.NVAppConfig;
import com.melsatra.aws.android.AmazonClientManager;
import com.melsatra.clientj.webapi.NVRestFactory;
import com.melsatra.clientj.webapi.exception.NVAPIException;
import com.melsatra.common.webapi.api.pojo.request.NVRestAPIGetDeviceEventRequest;
import com.melsatra.common.webapi.api.pojo.response.NVRestAPIGetDeviceEventResponseV2;
import com.melsatra.common.webapi.pojo.device.NVDeviceEvent;
import com.melsatra.common.webapi.pojo.device.NVDeviceNode;
import com.melsatra.common.webapi.pojo.user.NVUserAWSCredential;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

public class NVBellManager extends NVDeviceEventManager {
    /**
     * Maps a device id to the path of its most recently downloaded image; static, so paths outlive
     * the manager that wrote them; written from download threads.
     */
    static HashMap<Long, String>                headMap;


    private onBellRequestCallback               bellCallBack;
    private onBellImageRequestCallback          imageCallBack;
    /**
     * Held so the next getBellNode call can cancel a request still in flight.
     */
    private AsyncTask<Void, Void, Boolean>      refreshCallTask;

    Activity activity;

    static {
        headMap = new HashMap<Long, String>();
    }

    public void clean() {
        bellCallBack = null;
        imageCallBack = null;
    }


    public NVBellManager(Activity a) {
        activity = a;
        // Starts from the credentials stored for this activity; downImage replaces them with the
        // per-event credentials before each download.
        setAmazonClientManager(new AmazonClientManager(NVBusinessUtilA.getAWSCredentialSP(a)));
    }

    public interface onBellImageRequestCallback {
        void onUIStart();

        void onUIError(NVAPIException nVAPIException);

        void onUIDownImageScuess(File f);
    }

    public interface onBellRequestCallback {
        void onUIStart();

        void onUIError(NVAPIException nVAPIException);

        void onUIDownNodeScuess(Object bell,NVDeviceNode node);
    }


    private File downImage(NVUserAWSCredential aws, String bucketName, String objKey) {
        // The object key is appended directly to the image folder, so a key such as "a/b.jpg"
        // lands in a subfolder; keys that resolve outside the folder are rejected below.
        String path = NVAppConfig.IMAGE_PATH+objKey;
        System.setProperty("jsse.enableSNIExtension", "false");
        // The expiry value is turned into a string by concatenating it with an empty string.
        getAmazonClientManager().setCredentials(aws.keyID, aws.keySecret, aws.token, aws.expires + "", aws.region);
        File f = null;
        try {
            f = new File(path);
            // Nothing is created or downloaded when the resolved path leaves the image folder.
            if (!isInsideImageFolder(f)) {
                return null;
            }
            // Missing parent folders are created first so the download has somewhere to write.
            if (!f.getParentFile().exists()) {
                f.getParentFile().mkdirs();
            }
            // The file is returned only if the download reports success and the file then exists;
            // any exception is printed and null is returned.
            if (NVBusinessUtilA.downloadAWSFile(getAmazonClientManager(), bucketName, objKey, f)) {
                if (f != null && f.exists()) {
                    return f;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Compares canonical paths, so ".." segments and links are resolved first; a failure in
     * getCanonicalPath surfaces as IOException to downImage's catch.
     */
    private static boolean isInsideImageFolder(File f) throws IOException {
        String base = new File(NVAppConfig.IMAGE_PATH).getCanonicalPath();
        // The trailing separator keeps sibling folders sharing a prefix from matching: with base
        // "/data/img/", the path "/data/img2/a.jpg" fails startsWith.
        if (!base.endsWith(File.separator)) {
            base += File.separator;
        }
        return f.getCanonicalPath().startsWith(base);
    }

    /**
     * Uses a plain thread rather than the request task, so cancelling the task does not stop an
     * image download already started.
     */
    private void ayncDownImage(final NVRestAPIGetDeviceEventResponseV2 response, final Long deviceId) {
        new Thread(new Runnable() {

            @Override
            public void run() {
                // The url has the form "bucket:key": "b1:dir/x.jpg" gives bucket "b1" and key
                // "dir/x.jpg"; only the text between the first and second colon becomes the key.
                if (response.url != null) {
                    String bukect = response.url.split(":")[0];
                    String key = response.url.split(":")[1];
                    // The start notice is posted before downloading; a null file produces no
                    // further image callback.
                    startView();
                    File file = downImage(response.awsCredential, bukect, key);
                    if(file!=null){
                        imeageScuessView(file);
                        // Recorded only after a successful download; a later download for the same
                        // device replaces the path.
                        headMap.put(deviceId, file.getPath());
                    }
                }
            }
        }).start();
    }

    /**
     * Null when no image for this device has been downloaded since the class was loaded.
     */
    public static String getLastImagePath(Long deviceId){
        if(headMap.containsKey(deviceId)){
            return headMap.get(deviceId);
        }else {
            return null;
        }
    }

    /**
     * The callbacks are stored on the instance, so a new call also redirects results of work
     * already running on the download thread.
     */
    public void getBellNode(final Long deviceId, final Long eventId, onBellRequestCallback bellRequestCallBack,onBellImageRequestCallback imageRequestCallBack) {
        this.bellCallBack = bellRequestCallBack;
        this.imageCallBack = imageRequestCallBack;
        if (refreshCallTask != null) {
            try {
                // A cancelled AsyncTask does not run onPostExecute, so the old request never
                // reports to the new callbacks.
                refreshCallTask.cancel(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
            refreshCallTask = null;
        }
        refreshCallTask = new AsyncTask<Void, Void, Boolean>() {
            NVAPIException nVAPIException;
            Object bell;
            NVDeviceNode node;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                if(bellCallBack != null){
                    bellCallBack.onUIStart();
                }
            }

            @Override
            protected Boolean doInBackground(Void... params) {
                try {
                    NVRestAPIGetDeviceEventResponseV2 response = NVRestFactory.getRestClient().getDeviceEvent2(new NVRestAPIGetDeviceEventRequest(deviceId,eventId));
                    // A V2 parameter is kept as is; any other type is cast to ParamDoorBell, and a
                    // ClassCastException there falls to the generic catch below.
                    if(response.event.getParamObj() instanceof NVDeviceEvent.ParamDoorBellV2){
                        bell = (NVDeviceEvent.ParamDoorBellV2)response.event.getParamObj();
                    }else{
                        bell = (NVDeviceEvent.ParamDoorBell)response.event.getParamObj() ;
                    }
                    node = response.node;
                    // The image download starts before this method returns, so image callbacks may
                    // arrive before or after onUIDownNodeScuess.
                    ayncDownImage(response,deviceId);
                } catch (NVAPIException e) {
                    e.printStackTrace();
                    nVAPIException = e;
                    return false;
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
                return true;
            }

            @Override
            protected void onPostExecute(Boolean result) {
                super.onPostExecute(result);
                if(result){
                    if(bellCallBack != null){
                        bellCallBack.onUIDownNodeScuess(bell,node);
                    }
                }else{
                    if(bellCallBack != null){
                        // The exception is null when the failure was not an NVAPIException, for
                        // example a cast or parse error.
                        bellCallBack.onUIError(nVAPIException);
                    }
                }
            }
        };
        refreshCallTask.execute();
    }

    private void bellScuessView(final Object bell, final NVDeviceNode node){
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if(bellCallBack != null){
                    bellCallBack.onUIDownNodeScuess(bell,node);
                }
            }
        });
    }

    /**
     * Posted to the UI thread because it is called from the download thread; the callback is read
     * at run time, so clean() before it runs suppresses the notice.
     */
    private void imeageScuessView(final File file){
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if(imageCallBack != null){
                    imageCallBack.onUIDownImageScuess(file);
                }
            }
        });
    }

    /**
     * Same posting pattern as imeageScuessView, signalling that an image download is starting.
     */
    private void startView() {
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if(imageCallBack != null){
                    imageCallBack.onUIStart();
                }
            }
        });
    }

    private void errorView(final NVAPIException e) {
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if(imageCallBack != null){
                    imageCallBack.onUIError(e);
                }
            }
        });
    }

}
