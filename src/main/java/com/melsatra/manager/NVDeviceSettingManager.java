/*
 * Reads and writes one device's function settings, push-notification settings, name and live info
 * through the REST client. Each public request method packs its arguments into a list and calls
 * startRequst with a mode constant. startRequst cancels any previous task and runs a new
 * AsyncTask: its background step dispatches on the mode to a blocking private helper, and its
 * UI-thread step reports the result to onRequestListener. The two static helpers build and send
 * full settings objects directly and throw to their caller, and cleanSettingRequst likewise runs
 * its calls on the calling thread. destroy clears the listener so that results arriving later are
 * dropped.
 */
package com.melsatra.manager;

import android.content.Context;
import android.os.AsyncTask;

import com.melsatra.android.common.NVBusinessUtilA;
import com.melsatra.clientj.webapi.NVRestFactory;
import com.melsatra.clientj.webapi.exception.NVAPIException;
import com.melsatra.common.webapi.api.pojo.request.NVRestAPIGetDeviceFunctionSettingRequest;
import com.melsatra.common.webapi.api.pojo.request.NVRestAPIGetDeviceLiveinfoRequest;
import com.melsatra.common.webapi.api.pojo.request.NVRestAPIGetDevicePNSSettingRequest;
import com.melsatra.common.webapi.api.pojo.request.NVRestAPIUpdateDeviceFunctionSettingRequest;
import com.melsatra.common.webapi.api.pojo.request.NVRestAPIUpdateDevicePNSSettingRequest;
import com.melsatra.common.webapi.api.pojo.request.NVRestAPIUpdateDeviceRequest;
import com.melsatra.common.webapi.api.pojo.response.NVRestAPIGetDeviceFunctionSettingResponse;
import com.melsatra.common.webapi.api.pojo.response.NVRestAPIGetDeviceLiveinfoResponse;
import com.melsatra.common.webapi.api.pojo.response.NVRestAPIGetDevicePNSSettingResponse;
import com.melsatra.common.webapi.pojo.device.function.NVDeviceFunctionSetting;
import com.melsatra.common.webapi.pojo.device.function.NVDeviceFunctionSettingAlarmTime;
import com.melsatra.common.webapi.pojo.device.function.NVDeviceFunctionSettingLocal;
import com.melsatra.common.webapi.pojo.device.function.NVDeviceFunctionSettingMotion;
import com.melsatra.common.webapi.pojo.device.function.NVDeviceFunctionSettingSP;
import com.melsatra.common.webapi.pojo.device.function.NVDeviceFunctionSettingTH;
import com.melsatra.common.webapi.pojo.device.function.NVDeviceFunctionSettingTimeAlbum;
import com.melsatra.common.webapi.pojo.device.pns.NVDevicePNSSetting;
import com.melsatra.common.webapi.pojo.device.pns.NVDevicePNSSettingEmail;
import com.melsatra.common.webapi.pojo.device.pns.NVDevicePNSSettingEvents;
import com.melsatra.common.webapi.pojo.device.pns.NVDevicePNSSettingMobile;

import java.util.ArrayList;
import java.util.List;

public class NVDeviceSettingManager {
    /**
     * context is read only in onPreExecute; deviceId is the target of every instance request and
     * is unboxed with longValue, so it must be non-null.
     */
    Context          context;
    Long deviceId;
    onRequestListener             onRequestListener;
    /**
     * Mode codes select the branch in doInBackground and onPostExecute, and are passed back in
     * onUIRequestError so the caller can tell which request failed.
     */
    public static final int MODE_CHANGE_DEV_NAME = 0x02;
    public static final int MODE_GET_DEV_SETTING_INFO = 0x03;
    public static final int MODE_GET_DEV_PUSH_SETTING_INFO = 0x04;
    public static final int MODE_SET_DEV_PUSH_SETTING = 0x05;
    public static final int MODE_SET_DEV_SETTING_INFO = 0x06;
    public static final int MODE_GET_DEVICE_OLINE_INFO = 0x07;
    /**
     * Only the most recent task is kept; starting another request cancels it.
     */
    AsyncTask<List<Object>, Void, Boolean> requestTask;

    public NVDeviceSettingManager(Context context, Long deviceId, onRequestListener listener) {
        this.context = context;
        this.deviceId = deviceId;
        this.onRequestListener = listener;
    }

    /**
     * Every callback site checks for null, so requests still running finish silently; requestTask
     * itself is not cancelled here.
     */
    public void destroy() {
        onRequestListener = null;
    }
    
    /**
     * clean the setting to default
     * @throws NVAPIException 
     */

   public void cleanSettingRequst() throws NVAPIException{
        // Blocks on the caller's thread for both network calls and lets NVAPIException escape. It
        // builds a fresh settings object instead of starting from getDefault: motion, sp and th
        // off, time album OFF, alarm in custom mode covering the whole day, and local discovery
        // on.
        NVDeviceFunctionSetting currFunctionSetting = new NVDeviceFunctionSetting();
        currFunctionSetting.motionSetting = new NVDeviceFunctionSettingMotion();
        currFunctionSetting.spSetting = new NVDeviceFunctionSettingSP();
        currFunctionSetting.thSetting = new NVDeviceFunctionSettingTH();
        currFunctionSetting.timeAlbumSetting = new NVDeviceFunctionSettingTimeAlbum();
        currFunctionSetting.alarmTimeSetting = new NVDeviceFunctionSettingAlarmTime();
        currFunctionSetting.motionSetting.on = false;
        currFunctionSetting.spSetting.on = false;
        currFunctionSetting.thSetting.on = false;
        currFunctionSetting.timeAlbumSetting.mode = NVDeviceFunctionSettingTimeAlbum.TIME_ALBUM_MODE.OFF;
        currFunctionSetting.alarmTimeSetting.period = "00:00-24:00";
        // Uses custom mode with a full-day period, whereas the static helper uses ALL_DAY with the
        // same period.
        currFunctionSetting.alarmTimeSetting.mode = NVDeviceFunctionSettingAlarmTime.ALARM_TIME_MODE.CUSTMISE;
        currFunctionSetting.localSetting = new NVDeviceFunctionSettingLocal();
        currFunctionSetting.localSetting.discoveryOn = true;
        
        currFunctionSetting.spSetting.on =false;
        currFunctionSetting.thSetting.on =false;
        // All th thresholds are zeroed.
        currFunctionSetting.thSetting.maxh = 0;
        currFunctionSetting.thSetting.maxt = 0;
        currFunctionSetting.thSetting.minh = 0;
        currFunctionSetting.thSetting.mint = 0;
        
        // Function settings are sent first; if this call throws, the push settings below are not
        // reset.
        setDeviceSettingInfoRequst(currFunctionSetting);
        // Turns off email, mobile and every event type and blanks both addresses for this
        // instance's device.
        pushSettingRequst(deviceId,"","",false,false,false,false,false,false);
        
    }
    
    /***
     * get device live info
     */

    public void getDeciceLiveInfo(){
       // Returns at once, like every public request here; the result arrives on the main thread
       // through onUIGetDeviceLiveScuess or onUIRequestError.
       startRequst(MODE_GET_DEVICE_OLINE_INFO, null, deviceId);
    }
    
    /***
     * get push setting
     */
    public void getDevicePushSettingInfoRequset() {
        startRequst(MODE_GET_DEV_PUSH_SETTING_INFO, null, deviceId);
    }
    
    /***
     * set push setting
     */
    public void setPushSettingRequset(String email1, String email2,  Boolean emailIsOpen, Boolean mobileIsOpen,
            Boolean spIsOpen, Boolean thIsOpen, Boolean motionIsOpen, Boolean bellIsOpen){
       
            // The list order is the contract with doInBackground, which reads indices 0 to 7 and
            // casts them back; for example emailIsOpen lands at index 2 and is read as
            // data.get(2).
            List<Object> plist = new ArrayList<Object>();
            plist.add(email1);
            plist.add(email2);
            plist.add(emailIsOpen);
            plist.add(mobileIsOpen);
            plist.add(spIsOpen);
            plist.add(thIsOpen);
            plist.add(motionIsOpen);
            plist.add(bellIsOpen);
            startRequst(MODE_SET_DEV_PUSH_SETTING, plist, deviceId);
    }
    
    /***
     * set device setting
     */
   public void setDeviceSettingRequset(NVDeviceFunctionSetting setting){
            List<Object> plist = new ArrayList<Object>();
            // doInBackground reads index 0 and casts it back to NVDeviceFunctionSetting.
            plist.add(setting);
            startRequst(MODE_SET_DEV_SETTING_INFO, plist, deviceId);
    }
    /***
     * modify the device name
     */
    public void changeDeviceNameRequset(String name) {
        List<Object> plist = new ArrayList<Object>();
        // onUIChangeNameScuess later reports this same string from the list, not a value returned
        // by the server.
        plist.add(name);
        startRequst(MODE_CHANGE_DEV_NAME, plist, deviceId);
    }

    /***
     * get the setting info
     */
    public void getDeviceSettingInfoRequest() {
        startRequst(MODE_GET_DEV_SETTING_INFO, null, deviceId);
    }

    /**
     * get device live info
     * @throws NVAPIException
     */
    private NVRestAPIGetDeviceLiveinfoResponse getDeciveLiveInfo() throws NVAPIException{
        // Blocks on the network and is called only from doInBackground.
        NVRestAPIGetDeviceLiveinfoRequest request = new NVRestAPIGetDeviceLiveinfoRequest(deviceId.longValue());
        NVRestAPIGetDeviceLiveinfoResponse res = NVRestFactory.getRestClient().getDeviceLiveinfo(request);
        return res;
    }
    
    /**
     * Sends the caller's settings object unchanged for this instance's deviceId;
     * cleanSettingRequst and the MODE_SET_DEV_SETTING_INFO branch use it.
     */
    private void setDeviceSettingInfoRequst(NVDeviceFunctionSetting currFunctionSetting) throws NVAPIException {
        NVRestAPIUpdateDeviceFunctionSettingRequest rq = new NVRestAPIUpdateDeviceFunctionSettingRequest(deviceId.longValue(),
                currFunctionSetting);
         NVRestFactory.getRestClient().updateDeviceFunctionSetting(rq);
        
    }
    /**
     * Starts from NVDeviceFunctionSetting.getDefault and overrides the switches. For example, the
     * Vuebell registration passes (id, true, false, false, false), which gives motion on, sp and
     * th off, and time album OFF; timeAlbumOn true would select TEN_MINS. The alarm is always
     * ALL_DAY over 00:00-24:00, and local discovery is on.
     */
    public static void setDeviceSettingInfoRequst(Long deviceId,boolean motionOn, boolean spOn,
            boolean thOn, boolean timeAlbumOn) throws NVAPIException {
        NVDeviceFunctionSetting currFunctionSetting = NVDeviceFunctionSetting.getDefault();
        currFunctionSetting.motionSetting.on = motionOn;
        currFunctionSetting.spSetting.on = spOn;
        currFunctionSetting.thSetting.on = thOn;
        currFunctionSetting.localSetting.discoveryOn = true;
        if(timeAlbumOn){
            currFunctionSetting.timeAlbumSetting.mode = NVDeviceFunctionSettingTimeAlbum.TIME_ALBUM_MODE.TEN_MINS;
        }else{
            currFunctionSetting.timeAlbumSetting.mode = NVDeviceFunctionSettingTimeAlbum.TIME_ALBUM_MODE.OFF;
        }
        currFunctionSetting.alarmTimeSetting.mode = NVDeviceFunctionSettingAlarmTime.ALARM_TIME_MODE.ALL_DAY;
        currFunctionSetting.alarmTimeSetting.period = "00:00-24:00";
        NVRestAPIUpdateDeviceFunctionSettingRequest rq = new NVRestAPIUpdateDeviceFunctionSettingRequest(deviceId.longValue(),
                currFunctionSetting);
         NVRestFactory.getRestClient().updateDeviceFunctionSetting(rq);
        
    }

    /**
     * Takes the id explicitly; startRequst passes the instance deviceId.
     */
    private void changeDeviceNameRequst(String newCameraName, Long devicID) throws NVAPIException {
        NVRestAPIUpdateDeviceRequest request = new NVRestAPIUpdateDeviceRequest(newCameraName, devicID.longValue());
        NVRestFactory.getRestClient().updateDevice(request);
    }

    private NVRestAPIGetDeviceFunctionSettingResponse getDeviceSettingInfoRequst(Long deviceId) throws NVAPIException {
        NVRestAPIGetDeviceFunctionSettingRequest request = new NVRestAPIGetDeviceFunctionSettingRequest(deviceId.longValue());
        NVRestAPIGetDeviceFunctionSettingResponse response = NVRestFactory.getRestClient().getDeviceFunctionSetting(
                request);
        return response;
    }

    /**
     * Builds a new PNS setting holding only the email, mobile and events parts filled from the
     * arguments. It is static so registration code can call it without an instance; it blocks and
     * throws to the caller.
     */
    public static void pushSettingRequst(Long deviceId, String email1, String email2,
             Boolean emailIsOpen, Boolean mobileIsOpen,
            Boolean spIsOpen, Boolean thIsOpen, Boolean motionIsOpen, Boolean bellIsOpen) throws NVAPIException {
        NVDevicePNSSetting pnsSetting = new NVDevicePNSSetting();
        pnsSetting.emailSetting = new NVDevicePNSSettingEmail();
        pnsSetting.emailSetting.emailAddr1 = email1;
        pnsSetting.emailSetting.emailAddr2 = email2;
        pnsSetting.emailSetting.on = emailIsOpen;
        pnsSetting.mobileSetting = new NVDevicePNSSettingMobile();
        pnsSetting.mobileSetting.on = mobileIsOpen;
        pnsSetting.eventsSetting = new NVDevicePNSSettingEvents();
        pnsSetting.eventsSetting.spEvent = spIsOpen;
        pnsSetting.eventsSetting.thEvent = thIsOpen;
        pnsSetting.eventsSetting.motionEvent = motionIsOpen;
        pnsSetting.eventsSetting.bellEvent = bellIsOpen;
        NVRestAPIUpdateDevicePNSSettingRequest request = new NVRestAPIUpdateDevicePNSSettingRequest(deviceId.longValue(), pnsSetting);
        NVRestFactory.getRestClient().updateDevicePNSSetting(request);
    }
    private NVRestAPIGetDevicePNSSettingResponse getPushSettingRequst(Long deviceId) throws NVAPIException {
        NVRestAPIGetDevicePNSSettingRequest request = new NVRestAPIGetDevicePNSSettingRequest(deviceId.longValue());
        return NVRestFactory.getRestClient().getDevicePNSSetting(request);
    }

    /**
     * Cancels the previous task with interruption before starting a new one. A cancelled AsyncTask
     * gets onCancelled instead of onPostExecute, so only the newest request reaches the listener.
     * The mode, list and id are captured as finals by the anonymous task.
     */
    private void startRequst(final int mode, final List<Object> parmList,final Long deviceId) {
        if(requestTask!=null){
            try {
                requestTask.cancel(true);
                requestTask = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        requestTask = new AsyncTask<List<Object>, Void, Boolean>() {
            String UDID;
            // Per-task results written in doInBackground and read in onPostExecute; AsyncTask
            // orders those two steps so the reads see the writes.
            NVAPIException nVAPIException;
            Object respone;

            @Override
            protected void onPreExecute() {
                // Runs on the thread that called execute, before the background step, so
                // onUIRequestStart fires before execute returns.
                UDID = NVBusinessUtilA.getUDID(context);
                if (onRequestListener != null) {
                    onRequestListener.onUIRequestStart();
                }
                super.onPreExecute();
            }

            @Override
            protected Boolean doInBackground(List<Object>... params) {
                // params[0] is parmList, which is null for the get modes; only the modes that read
                // data are given a list.
                List<Object> data = params[0];
                boolean success = true;
                // Only NVAPIException is caught, so success is false only when an exception has
                // been stored.
                try {
                    // A mode not listed here leaves success true and respone null, and
                    // onPostExecute then calls nothing.
                    switch (mode) {
                        case MODE_GET_DEV_SETTING_INFO:
                            respone = getDeviceSettingInfoRequst(deviceId);
                            break;
                        case MODE_CHANGE_DEV_NAME:
                            String newCameraName = (String) data.get(0);
                            changeDeviceNameRequst(newCameraName,deviceId);
                            break;

                        case MODE_SET_DEV_PUSH_SETTING:
                            pushSettingRequst(deviceId, (String)data.get(0),(String)data.get(1),
                                    (Boolean)data.get(2),(Boolean)data.get(3),(Boolean)data.get(4),
                                    (Boolean)data.get(5),(Boolean)data.get(6),(Boolean)data.get(7));
                            break;
                        case MODE_GET_DEV_PUSH_SETTING_INFO:
                            respone = getPushSettingRequst(deviceId);
                            break;
                            
                        case MODE_SET_DEV_SETTING_INFO:
                            setDeviceSettingInfoRequst((NVDeviceFunctionSetting) data.get(0));
                            break;
                            
                        case MODE_GET_DEVICE_OLINE_INFO:
                            respone = getDeciveLiveInfo();
                            break;
                    }
                } catch (NVAPIException e) {
                    success = false;
                    nVAPIException = e;
                }
                
                return success;
            }

            @Override
            protected void onPostExecute(Boolean result) {
                // Runs on the main thread; each get mode casts respone to the response type its
                // fetch returned.
                if (result) {
                    switch (mode) {
                        case MODE_CHANGE_DEV_NAME:
                            if (onRequestListener != null) {
                                onRequestListener.onUIChangeNameScuess((String)parmList.get(0));
                            }
                            break;

                        case MODE_GET_DEV_SETTING_INFO:
                            if (onRequestListener != null) {
                                onRequestListener.onUIGetDeviceSettingScuess((NVRestAPIGetDeviceFunctionSettingResponse) respone);
                            }
                            
                            break;
                            
                        case MODE_SET_DEV_SETTING_INFO:
                            if (onRequestListener != null) {
                                onRequestListener.onUISetDeviceSettingScuess();
                            }
                            break;
                        case MODE_GET_DEV_PUSH_SETTING_INFO:
                            if (onRequestListener != null) {
                                onRequestListener.onUIGetPushSettingScuess((NVRestAPIGetDevicePNSSettingResponse) respone);
                            }
                            
                            break;
                            
                        case MODE_SET_DEV_PUSH_SETTING:
                            if (onRequestListener != null) {
                                onRequestListener.onUISetPushSettingScuess();
                            }
                            break;
                            
                        case MODE_GET_DEVICE_OLINE_INFO:
                            if (onRequestListener != null) {
                                onRequestListener.onUIGetDeviceLiveScuess((NVRestAPIGetDeviceLiveinfoResponse) respone);
                            }
                            break;
                    }
                } else {
                    // Hands the mode over so the listener can tell which request failed.
                    if (nVAPIException != null) {
                        if (onRequestListener != null) {
                            onRequestListener.onUIRequestError(nVAPIException, mode);
                        }
                    }
                }
                super.onPostExecute(result);
            }
        };
        // The list is the single varargs element and becomes params[0]; AsyncTask requires execute
        // to be called on the main thread.
        requestTask.execute(parmList);
    }

    /**
     * Every method is called on the main thread from onPreExecute or onPostExecute. At most one
     * success or error callback follows each onUIRequestStart, and none follows if the task was
     * cancelled or destroy ran first.
     */
    public interface onRequestListener {

        void onUIRequestStart();
        void onUIChangeNameScuess(String newCameraName);
        void onUIRequestError(NVAPIException error, int mode);
        void onUIGetDeviceSettingScuess(NVRestAPIGetDeviceFunctionSettingResponse response);
        void onUIGetDeviceLiveScuess(NVRestAPIGetDeviceLiveinfoResponse response);
        void onUIGetPushSettingScuess(NVRestAPIGetDevicePNSSettingResponse response);
        void onUISetDeviceSettingScuess();
        void onUISetPushSettingScuess();
    }
}
