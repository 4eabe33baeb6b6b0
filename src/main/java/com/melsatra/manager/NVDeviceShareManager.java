/*
 * Runs device-sharing calls for one device, fixed at construction, off the UI thread: listing who
 * the device is shared with, sharing it with a user name, and deleting sharing entries. Each
 * public request method wraps its argument in a one-element list and hands a mode constant to
 * startRequst. startRequst cancels any earlier task and starts a new AsyncTask. That task's
 * background step picks the private REST helper by mode. Its post-execute step then reports on the
 * main thread through the abstract onUI callbacks that a subclass supplies.
 */
package com.melsatra.manager;

import android.content.Context;
import android.os.AsyncTask;

import com.melsatra.android.common.NVBusinessUtilA;
import com.melsatra.clientj.webapi.NVRestFactory;
import com.melsatra.clientj.webapi.exception.NVAPIException;
import com.melsatra.common.webapi.api.pojo.request.NVRestAPICreateDeviceSharingRequest;
import com.melsatra.common.webapi.api.pojo.request.NVRestAPIDeleteDeviceSharingRequest;
import com.melsatra.common.webapi.api.pojo.request.NVRestAPIGetDeviceSharingsRequest;
import com.melsatra.common.webapi.api.pojo.response.NVRestAPICreateDeviceSharingResponse;
import com.melsatra.common.webapi.api.pojo.response.NVRestAPIGetDeviceSharingsResponse;
import com.melsatra.common.webapi.pojo.sharing.NVDeviceSharing;

import java.util.ArrayList;
import java.util.List;

public abstract class NVDeviceShareManager {

    /**
     * Mode codes that startRequst switches on in both the background and result steps;
     * onUIRequestError also receives one so a subclass can tell which request failed.
     */
    public static final int MODE_ADD_SHARE_USER = 3;
    public static final int MODE_DELETE_SHARE_USER = 2;
    public static final int MODE_GET_SHARE_USER_LIST = 6;
    /**
     * Only the most recent request task is held; starting a new request cancels this one first.
     */
    AsyncTask<List<Object>, Void, Boolean> requestTask;
    Context context;
    Long deviceId;

    public NVDeviceShareManager(Context context, Long deviceId) {
        this.context = context;
        this.deviceId = deviceId;
    }

    /**
     * A null list is wrapped by execute as a single null parameter, which doInBackground reads as
     * params[0] but never indexes in this mode.
     */
    public void getShareUserListRequset() {
        startRequst(MODE_GET_SHARE_USER_LIST, null, deviceId);
    }

    public void deleteShareUserRequset(List<NVDeviceSharing> list) {
        List<Object> plist = new ArrayList<Object>();
        plist.add(list);
        startRequst(MODE_DELETE_SHARE_USER, plist, deviceId);
    }

    /**
     * The user name sits at index 0 and is read twice: by doInBackground for the request and by
     * onPostExecute for the success callback.
     */
    public void addShareDeviceRequset(String userName) {
        List<Object> plist = new ArrayList<Object>();
        plist.add(userName);
        startRequst(MODE_ADD_SHARE_USER, plist, deviceId);
    }

    /**
     * Runs on the background thread; builds the create request for this manager's device and
     * returns the server response, which onPostExecute casts back for the success callback.
     */
    private NVRestAPICreateDeviceSharingResponse addShareDeviceRequst(
            String userName) throws NVAPIException {
        NVRestAPICreateDeviceSharingRequest arg0 = new NVRestAPICreateDeviceSharingRequest(
                deviceId, userName, true);
        NVRestAPICreateDeviceSharingResponse rsp = NVRestFactory
                .getRestClient().createDeviceSharing(arg0);
        return rsp;
    }

    /**
     * Sends one delete request per entry in order, keyed by sharingID; if a call throws, the loop
     * stops, later entries are not sent and earlier deletions stay done. An empty list makes no
     * calls and still counts as success.
     */
    private void deleteShareUserRequst(List<NVDeviceSharing> delList)
            throws NVAPIException {
        for (NVDeviceSharing s : delList) {
            NVRestAPIDeleteDeviceSharingRequest request = new NVRestAPIDeleteDeviceSharingRequest(
                    s.sharingID);
            NVRestFactory.getRestClient().deleteDeviceSharing(request);
        }
    }

    /**
     * Asks for the v1 form of the sharing list for this manager's device.
     */
    private NVRestAPIGetDeviceSharingsResponse getShareListRequst()
            throws NVAPIException {
        NVRestAPIGetDeviceSharingsRequest arg0 = new NVRestAPIGetDeviceSharingsRequest(
                deviceId,
                NVRestAPIGetDeviceSharingsRequest.NVGetDeviceSharingsCallVersion.v1);
        NVRestAPIGetDeviceSharingsResponse resp = NVRestFactory.getRestClient()
                .getDeviceSharings(arg0);
        return resp;
    }


    /**
     * Cancels the previous task before replacing it so only one request reports back; cancel(true)
     * may interrupt its background call, and a cancelled AsyncTask skips onPostExecute.
     */
    private void startRequst(final int mode, final List<Object> parmList, final Long deviceId) {
        if (requestTask != null) {
            try {
                requestTask.cancel(true);
                requestTask = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        requestTask = new AsyncTask<List<Object>, Void, Boolean>() {
            Object response;
            String UDID;
            @Override
            protected void onPreExecute() {
                UDID = NVBusinessUtilA.getUDID(context);
                // Runs on the main thread before the background work, so the start callback always
                // precedes any network call.
                onUIRequestStart();
                super.onPreExecute();
            }

            // Set only when a REST call throws; onPostExecute reports an error only when it is
            // non-null.
            NVAPIException nVAPIException;

            @Override
            protected Boolean doInBackground(List<Object>... params) {
                List<Object> data = params[0];
                Boolean b;
                try {
                    switch (mode) {
                        case MODE_ADD_SHARE_USER:
                            response = addShareDeviceRequst((String) data.get(0));
                            break;
                        case MODE_DELETE_SHARE_USER:
                            deleteShareUserRequst((List<NVDeviceSharing>) data.get(0));
                            break;
                        case MODE_GET_SHARE_USER_LIST:
                            response = getShareListRequst();
                            break;
                    }
                    // Reached only when the chosen call returned without an NVAPIException.
                    b = true;
                } catch (NVAPIException e) {
                    nVAPIException = e;
                    b = false;
                }
                return b;
            }

            protected void onPostExecute(Boolean result) {
                if (result) {
                    switch (mode) {
                        case MODE_ADD_SHARE_USER:
                            // Pairs the server response with the user name from the original
                            // parameter list, which the anonymous task captured.
                            onUIAddShareUserScuess((NVRestAPICreateDeviceSharingResponse) response, (String) parmList.get(0));
                            break;
                        case MODE_DELETE_SHARE_USER:
                            onUIDeletShareScuess();
                            break;
                        case MODE_GET_SHARE_USER_LIST:
                            onUIGetShareUserListScuess((NVRestAPIGetDeviceSharingsResponse) response);
                            break;
                    }

                } else {
                    // The result is false only in the catch branch, which always sets the
                    // exception first.
                    if (nVAPIException != null) {
                        onUIRequestError(nVAPIException, mode);
                    }

                }
                super.onPostExecute(result);

            }


        };
        requestTask.execute(parmList);
    }



    /**
     * All abstract callbacks are invoked on the main thread, from onPreExecute or onPostExecute.
     */
    public abstract void onUIRequestStart();
    public abstract void onUIAddShareUserScuess(
            NVRestAPICreateDeviceSharingResponse createDeviceSharingRsp,
            String userName);

    public abstract void onUIDeletShareScuess();

    public abstract void onUIGetShareUserListScuess(
            NVRestAPIGetDeviceSharingsResponse getDeviceSharings);

    public abstract void onUIRequestError(NVAPIException e, int mode);

}
