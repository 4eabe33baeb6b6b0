/*
 * Loads a device's cloud clips and service info through an NVCloudVideoManager behind a cancelable
 * loading dialog. It then routes on the service state to the clip list, the trial screen or the
 * plan screen. The service info is also saved in NVPayManager. The plan route and the error path
 * both reset the live view of the phone and pad video activities.
 */
package com.melsatra.misc;

import android.app.Activity;
import android.app.ProgressDialog;

import com.obbelio.R;
import com.melsatra.VideoListActivity;
import com.melsatra.activity.pay.CardInfoActivity;
import com.melsatra.activity.pay.PayDayInfoActivity;
import com.melsatra.activity.video.PadVideoActivity;
import com.melsatra.activity.video.PhoneVideoActivity;
import com.melsatra.android.common.NVBusinessUtilA;
import com.melsatra.aws.android.AmazonClientManager;
import com.melsatra.clientj.webapi.exception.NVAPIException;
import com.melsatra.common.webapi.pojo.device.NVDeviceNode;
import com.melsatra.common.webapi.pojo.device.NVServiceInfo;
import com.melsatra.manager.NVCloudVideoManager;
import com.melsatra.manager.NVPayManager;

/**
 * The player's "cloud" tab: loads the doorbell's clips with its cloud service, then opens the clip list
 * (service on, or trial with its tips turned off), the trial screen, or the plan screen.
 */
public class RequestVideoListDialog {
    Activity activity;
    NVDeviceNode node;
    ProgressDialog pd;
    NVCloudVideoManager manager;

    public RequestVideoListDialog(Activity activity, NVDeviceNode node) {
        this.activity = activity;
        this.node = node;
        pd = new ProgressDialog(activity);
        pd.setMessage(activity.getString(R.string.msg_loading));
        pd.setCancelable(true);
    }

    public void showAndCheckRequest() {
        // Built on first use from the saved AWS credentials and this node's device ID, then reused
        // on later calls.
        if (manager == null) {
            manager = new NVCloudVideoManager(new AmazonClientManager(NVBusinessUtilA.getAWSCredentialSP(activity)), node.deviceID);
        }
        pd.show();
        manager.setRequestCallBack(callBack);
        manager.reset();
    }

    private void restLiveView() {
        PhoneVideoActivity.restLiveView();
        PadVideoActivity.restLiveView();
    }

    NVCloudVideoManager.onRequstCallBack callBack = new NVCloudVideoManager.onRequstCallBack() {
        @Override
        public void onUIStart() {
        }

        @Override
        public void onUIGetListScuess(NVServiceInfo info) {
            pd.dismiss();
            // Stored in the shared pay manager before any screen is opened.
            NVPayManager.getInstanc().setNVServiceInfo(info);
            // Service on opens the list. With the trial on, the list opens once noNeedShow reports
            // NO_TIPS; otherwise the trial tips screen opens. With both off, the plan screen
            // opens. For example, serviceOn false with trialOn true and tips still due starts
            // CardInfoActivity with SHOW_TIPS.
            if (info.serviceOn || (info.trialOn && CardInfoActivity.noNeedShow(activity, node.deviceID) == CardInfoActivity.NO_TIPS)) {
                VideoListActivity.setCacheList(manager.getNVClodVideoItemList());
                VideoListActivity.start(activity);
            } else if (info.trialOn) {
                CardInfoActivity.start(activity, CardInfoActivity.SHOW_TIPS);
            } else {
                PayDayInfoActivity.start(activity, false, PayDayInfoActivity.SHOW_TIPS);
                restLiveView();
            }
        }

        @Override
        public void onUIDeleteScuess(Object obj) {
        }

        @Override
        public void onUIError(NVAPIException e) {
            pd.dismiss();
            // The alert text comes from the API exception; the live view is reset after the alert
            // is requested.
            NVBusinessUtilA.getErrorAlertDialogWithMessage(NVBusinessUtilA.getAPIReturnMessage(e, activity), activity);
            restLiveView();
        }
    };
}
