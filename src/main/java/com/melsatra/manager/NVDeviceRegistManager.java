/*
 * Runs device lookup and account-registration calls against the REST client on new background
 * threads and reports the outcome through four abstract callbacks that a subclass implements. Each
 * worker first posts PREPARE, then either a success code or ERROR, through sendMessage to a
 * Handler. The Handler switches on the code and invokes the matching onUI method on the thread
 * whose Looper it was bound to when the manager was built. The device id from the last info lookup
 * is kept in a field that the worker writes and the Handler reads.
 */
package com.melsatra.manager;

import android.os.Handler;
import android.os.Message;

import com.melsatra.clientj.webapi.NVRestFactory;
import com.melsatra.clientj.webapi.exception.NVAPIException;
import com.melsatra.common.webapi.api.pojo.request.NVRestAPIAddDeviceRequest;
import com.melsatra.common.webapi.api.pojo.request.NVRestAPIGetDeviceIDRequest;
import com.melsatra.common.webapi.api.pojo.request.NVRestAPIGetDeviceOpenInfoRequest;
import com.melsatra.common.webapi.api.pojo.response.NVRestAPIGetDeviceIDResponse;
import com.melsatra.common.webapi.api.pojo.response.NVRestAPIGetDeviceOpenInfoResponse;

public abstract class NVDeviceRegistManager {

    /**
     * Message codes posted by the workers in Message.what and switched on in the handler; ERROR
     * may carry an NVAPIException in obj.
     */
    private static final int ERROR = -1;
    private static final int SCUESS = 1;
    private static final int RQUEST_GETINFO_SCUESS = 2;
    private static final int PREPARE = 3;
    private static final int RQUEST_REGISTER_DEVICE_SCUESS = 4;

    /**
     * Holds the last looked-up device id as a decimal string, starting empty; getDeviceInfo writes
     * it on a worker thread before posting its success message, and the handler reads it.
     */
    private String deviceId = "";
    /**
     * Created without a Looper argument, so it binds to the Looper of the thread that constructs
     * the manager; that thread needs a Looper, and every onUI callback runs there.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case ERROR:
                    // ERROR is forwarded only when an exception is attached; an ERROR posted with
                    // a null obj produces no callback.
                    if (msg.obj != null) {
                        NVAPIException e = (NVAPIException) msg.obj;
                        onUIRqeustError(e);
                    }
                    break;
                case RQUEST_GETINFO_SCUESS:
                    // The response comes from obj, and deviceId is the string that getDeviceInfo
                    // stored before posting.
                    onUIGetDeviceInfoScuess((NVRestAPIGetDeviceOpenInfoResponse) msg.obj,deviceId);
                    break;
                case RQUEST_REGISTER_DEVICE_SCUESS:
                    onUIRegistDeviceToUserScuess();
                     
                    break;
                case PREPARE:
                    onUIStartRquets();
                    break;
            }
        }
    };

    /**
     * Each async method starts a fresh Thread per call with no queueing, so two calls run at the
     * same time and their messages may interleave on the handler.
     */
    public void asyncGetDeviceInfo(final String serialNumber) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                getDeviceInfo(serialNumber);
            }
        }).start();
    }
    
    public void asyncReqistLocalDeviceToUser(final String serialNumber) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                reqistLocalDeviceToUser(serialNumber);
            }
        }).start();
    }

    public void asyncRegistDeviceToUser(final String serialNumber, final String newCameraName) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                registDeviceToUser(serialNumber, newCameraName);
            }
        }).start();
    }
    public void asyncRegistVueBellToUser(final String serialNumber, final String newCameraName) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                registVuebellToUser(serialNumber, newCameraName);
            }
        }).start();
    }

    /**
     * Posts PREPARE, then calls addDevice with the serial and the chosen name. If the call returns
     * it posts the register-success code, and if it throws it posts ERROR with the exception; the
     * boolean mirrors that outcome.
     */
    private boolean registDeviceToUser(String serialNumber, String newCameraName) {
        sendMessage(null,PREPARE);
        
        NVRestAPIAddDeviceRequest rt = new NVRestAPIAddDeviceRequest(serialNumber, newCameraName);
        boolean success = false;
        try {
            NVRestFactory.getRestClient().addDevice(rt);
            sendMessage(null,RQUEST_REGISTER_DEVICE_SCUESS);
            success = true;
        } catch (NVAPIException e) {
            if (e != null) {
                e.printStackTrace();
            }
            sendMessage(e,ERROR);
            success = false;
        }
        return success;
    }

     
    /**
     * Performs the same add as registDeviceToUser, then resolves the new device id and writes
     * defaults through the static NVDeviceSettingManager helpers. Motion is on; sp, th and time
     * album are off; the alarm runs all day; mobile push is on for motion and bell events; email
     * is off with empty addresses. Success is posted only after all four calls return, and a throw
     * at any step posts ERROR even if addDevice already went through.
     */
    private boolean registVuebellToUser(String serialNumber, String newCameraName) {
        sendMessage(null,PREPARE);
        
        NVRestAPIAddDeviceRequest rt = new NVRestAPIAddDeviceRequest(serialNumber, newCameraName);
        boolean success = false;
        try {
            // 1.add the device
            NVRestFactory.getRestClient().addDevice(rt);
            
            // 2.retrieve the device id
            NVRestAPIGetDeviceIDRequest request = new NVRestAPIGetDeviceIDRequest(serialNumber);
            NVRestAPIGetDeviceIDResponse resp = NVRestFactory.getRestClient().getDeviceID(request);
            // 3.set the setting
            NVDeviceSettingManager.setDeviceSettingInfoRequst(resp.deviceID, true, false, false, false);
            // 4.push setting
            NVDeviceSettingManager.pushSettingRequst(resp.deviceID, "", "", false, true, false, false, true, true);
            
            sendMessage(null,RQUEST_REGISTER_DEVICE_SCUESS);
            success = true;
        } catch (NVAPIException e) {
            if (e != null) {
                e.printStackTrace();
            }
            sendMessage(e,ERROR);
            success = false;
        }
        return success;
    }
    /**
     * Looks up the serial first and adds the device only when it has no owner, using the serial
     * itself as the name. registDeviceToUser posts its own PREPARE, so onUIStartRquets fires twice
     * on this path.
     */
    private void reqistLocalDeviceToUser(String serialNumber) {
        sendMessage(null,PREPARE);
        try {
            NVRestAPIGetDeviceIDRequest request = new NVRestAPIGetDeviceIDRequest(serialNumber);
            NVRestAPIGetDeviceIDResponse resp = NVRestFactory.getRestClient().getDeviceID(request);
            if(!resp.hasOwner){
                registDeviceToUser(serialNumber, serialNumber);
            }else{
                sendMessage(null,ERROR);
            }
        } catch (NVAPIException e) {
            sendMessage(e,ERROR);
        } 
        
    }

    /**
     * Resolves the serial to a numeric device id, stores that id in deviceId as text, then fetches
     * the open info for the id and posts it. Returns the info, or null when either call throws.
     */
    private NVRestAPIGetDeviceOpenInfoResponse getDeviceInfo(String serialNumber) {
        sendMessage(null,PREPARE);
        NVRestAPIGetDeviceOpenInfoResponse deviceOpenInfo = null;
        try {
            NVRestAPIGetDeviceIDRequest request = new NVRestAPIGetDeviceIDRequest(serialNumber);
            NVRestAPIGetDeviceIDResponse resp;
            resp = NVRestFactory.getRestClient().getDeviceID(request);
            NVRestAPIGetDeviceOpenInfoRequest infoReq = new NVRestAPIGetDeviceOpenInfoRequest(resp.deviceID);
            // Assigned before the success message is posted, so the handler reads this id with the
            // response.
            deviceId = "" + resp.deviceID;
            deviceOpenInfo = NVRestFactory.getRestClient().getDeviceOpenInfo(infoReq);
             
            sendMessage(deviceOpenInfo,RQUEST_GETINFO_SCUESS);
        } catch (NVAPIException e) {
            
            sendMessage(e,ERROR);
            deviceOpenInfo = null;
        }
        return deviceOpenInfo;
    }
     
     
    /**
     * Wraps the code and an optional payload in a Message, leaving obj unset when the payload is
     * null; the Handler queues the Message on its Looper, so the callback runs there and not on
     * the worker.
     */
    private void sendMessage(Object obj, int what) {
        Message msg = new Message();
        msg.what = what;
        if (obj != null) {
            msg.obj = obj;
        }
        handler.sendMessage(msg);
    }

    /**
     * Invoked on the handler's thread with the exception thrown by a failed call.
     */
    public abstract void onUIRqeustError(NVAPIException error);

    public abstract void onUIGetDeviceInfoScuess(NVRestAPIGetDeviceOpenInfoResponse response,String deviceId);

    public abstract void onUIRegistDeviceToUserScuess();
    public abstract void onUIStartRquets();
}
