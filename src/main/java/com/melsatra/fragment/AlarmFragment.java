/*
 * Lists alarm events in a pull-to-refresh list backed by the shared NVAlarmManager. onCreateView
 * builds the shared AmazonClientManager once, warns when external storage is not mounted, and
 * calls setEvents to wire the list, adapter and two manager callbacks. A refresh starts on resume
 * or when the fragment becomes visible, and both callbacks load the manager's current list into
 * the adapter and end the refresh animation. Tapping a row stores it as the current alarm and
 * opens a grid or an expanded event screen, chosen from the device's serial number and firmware; a
 * long press offers to delete that event.
 */
package com.melsatra.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obbelio.R;
import com.melsatra.AlarmEventExpandActivity;
import com.melsatra.AlarmGridActivity;
import com.melsatra.AlarmHelpActivity;
import com.melsatra.adapter.AlarmInfoAdapter;
import com.melsatra.android.common.NVBusinessUtilA;
import com.melsatra.aws.android.AmazonClientManager;
import com.melsatra.clientj.webapi.exception.NVAPIException;
import com.melsatra.common.webapi.pojo.device.NVDeviceAlarmInfo;
import com.melsatra.common.webapi.pojo.device.NVDeviceNode;
import com.melsatra.manager.NVAlarmManager;
import com.melsatra.manager.NVAppManager;
import com.melsatra.manager.NVDeviceEventManager;
import com.melsatra.manager.NVDeviceNodeManager;

import java.util.ArrayList;
import java.util.List;

public class AlarmFragment extends Fragment {

    /**
     * Set to true each time a delete is confirmed in showRemoveDialog.
     */
    public static boolean needShow = true;

    View more_btn;
    private PullToRefreshListView moveListView = null;
    AlarmInfoAdapter mAdapter = null;
    private NVDeviceNode cameraNode;
    /**
     * Static, so every instance of this fragment shares one client, built from stored AWS
     * credentials the first time onCreateView runs.
     */
    public static  AmazonClientManager clientManager = null;

    /**
     * Handles list and delete results from the manager; both success paths reload the adapter from
     * the manager's full list rather than from the deleted items passed in.
     */
    NVDeviceEventManager.onRequstCallBack callBack = new NVDeviceEventManager.onRequstCallBack() {
        @Override
        public void onUIGetListScuess() {
            mAdapter.notifyDataSetChanged(NVAlarmManager.getNVAlarmManager().getAlarmInfoList());
            moveListView.onRefreshComplete();
        }

        @Override
        public void onUIDeleteScuess(Object delList) {
            mAdapter.notifyDataSetChanged(NVAlarmManager.getNVAlarmManager()
                    .getAlarmInfoList());
            moveListView.onRefreshComplete();
        }

        @Override
        public void onUIError(NVAPIException e) {
            // The refresh animation is stopped before the guard, so it ends even when the fragment
            // is detached or no exception is given.
            moveListView.onRefreshComplete();
            if (e == null || getActivity() == null)
                return;
            NVBusinessUtilA
                    .getErrorAlertDialogWithMessage(
                            NVBusinessUtilA.getAPIReturnMessage(e,
                                    getActivity()), getActivity());
        }

        @Override
        public void onUIStart() {
        }
    };

    /**
     * Routes the help button to AlarmHelpActivity and the more button to a fresh list request;
     * other ids are ignored.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.navbar_next_button_tv:
                    AlarmHelpActivity.start(getActivity());
                    break;
                case R.id.more_btn:
                    NVAlarmManager.getNVAlarmManager().requestGetAlarmInfoList();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Both directions issue the same request, though setMode in setEvents enables only pull-down.
     */
    private PullToRefreshBase.OnRefreshListener2<ListView> onRefreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {

        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            NVAlarmManager.getNVAlarmManager().requestGetAlarmInfoList();
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            NVAlarmManager.getNVAlarmManager().requestGetAlarmInfoList();
        }

    };

    @Override
    public View onCreateView(LayoutInflater inflater,
            ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frgament_alarm, container, false);
        cameraNode = NVAppManager.getInstance().getCurrentDeviceNode();
        if (clientManager == null) {
            clientManager = new AmazonClientManager(
                    NVBusinessUtilA.getAWSCredentialSP(getActivity()));
        }
        // Only warns; the view is still built and returned when storage is missing.
        if (!android.os.Environment.getExternalStorageState().equals(
                android.os.Environment.MEDIA_MOUNTED)) {
            NVBusinessUtilA
                    .getNoticeAlertDialogWithMessage(
                            R.string.error_sd_unmounted_str, getActivity())
                    .show();
        }
        setEvents(view);
        hiddenAdsAndTitleView(NVAppManager.getInstance().isPad(), view);
        return view;
    }

    /**
     * Hides relativeLayout01 when the flag is true and shows it otherwise; onCreateView passes
     * isPad(), so tablets lose the title bar.
     */
    public void hiddenAdsAndTitleView(boolean isShow, View view) {
        if (isShow) {
            view.findViewById(R.id.relativeLayout01).setVisibility(View.GONE);
        } else {
            view.findViewById(R.id.relativeLayout01).setVisibility(
                    View.VISIBLE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Returns without refreshing when the fragment has no activity.
        if (getActivity() == null) {
            return;
        }
        refreshListView();
    }

    /**
     * Can be called before onCreateView, which is why refreshListView checks moveListView for
     * null.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            refreshListView();
        }
    }

    /**
     * The spinner is shown 100 ms later on the view's queue, while the request is sent at once
     * without waiting for it.
     */
    private void refreshListView() {
        if (moveListView != null) {
            moveListView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    moveListView.setRefreshing();
                }
            }, 100);
            requestData();
        }
    }

    /**
     * Uses requestGetAlarmInfoList2, while pull-down and the more button call
     * requestGetAlarmInfoList.
     */
    private void requestData() {
        NVAlarmManager.getNVAlarmManager().requestGetAlarmInfoList2();
    }

    /**
     * Must run before any manager callback fires, since the callbacks use both moveListView and
     * mAdapter.
     */
    public void setEvents(View view) {
        moveListView = (PullToRefreshListView) view
                .findViewById(R.id.movelist_listview_id);
        view.findViewById(R.id.more_btn).setOnClickListener(
                onClickListener);
        view.findViewById(R.id.navbar_next_button_tv).setOnClickListener(
                onClickListener);
        moveListView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
        moveListView.setOnRefreshListener(onRefreshListener);
        moveListView.setEmptyView(view.findViewById(R.id.empty_view));
        moveListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position,
                    long id) {
                // position counts the pull-to-refresh header row
                NVDeviceAlarmInfo info = (NVDeviceAlarmInfo) NVAlarmManager.getNVAlarmManager()
                        .getAlarmInfoList().get(position - 1);
                NVAlarmManager.getNVAlarmManager().setCurrAlarmInfo(info);
                // When no device matches cameraID, no screen opens, although the current alarm has
                // already been set.
                NVDeviceNode node = NVDeviceNodeManager.getNVDevice(info.cameraID);
                if (node != null) {
                    // Characters 6 to 9 of the firmware string are read as a number; a value of
                    // 0923 gives 923, which is below 924 and selects the grid screen. The call
                    // throws if the string is shorter than 10 characters or those characters are
                    // not digits.
                    int ver = Integer.parseInt(node.currentFirmware
                            .substring(6, 10));
                    // Serial numbers starting with 01 or 02 always open the grid screen, whatever
                    // the firmware.
                    if (node.serialNumber.startsWith("01")
                            || node.serialNumber.startsWith("02") || ver < 924)
                    {
                        AlarmGridActivity.start(getActivity());
                    }
                    else {
                        startActivity(new Intent(getActivity(),
                                AlarmEventExpandActivity.class));
                    }
                }
            }
        });

        // Set on the inner ListView; showRemoveDialog applies the same one-row offset as the click
        // handler.
        moveListView.getRefreshableView().setOnItemLongClickListener(
                new AdapterView.OnItemLongClickListener() {

                    @Override
                    public boolean onItemLongClick(
                            AdapterView<?> parent,
                            View itemView, int position,
                            long id) {

                            showRemoveDialog(position);
                        return true;
                    }
                });

        // The adapter starts outside delete mode and is filled later by the callbacks.
        mAdapter = new AlarmInfoAdapter(getActivity(), clientManager);
        mAdapter.isDeleteMode(false);
        moveListView.setAdapter(mAdapter);
        // The callbacks are registered only after mAdapter exists, because both of them call it.
        NVAlarmManager.getNVAlarmManager().init(clientManager, 0L, null);
        NVAlarmManager.getNVAlarmManager().setAlarmInfoRequstCallBack(callBack);

        NVAlarmManager.getNVAlarmManager().setRequestGetAlarmInfoListCallBack(
                requestGetAlarmInfoListCallBack);
    }

    /**
     * The event is resolved before the dialog opens, so the one pressed is deleted even if the
     * list changes while the dialog is up. Confirming sends a one-item list with callBack, and
     * cancel does nothing.
     */
    public void showRemoveDialog(int postion) {
        final NVDeviceAlarmInfo info = (NVDeviceAlarmInfo) NVAlarmManager.getNVAlarmManager()
                .getAlarmInfoList().get(postion - 1);
        new AlertDialog.Builder(getActivity())
                .setMessage(getActivity().getString(R.string.delete_all))
                .setTitle(getActivity().getString(R.string.delete_str))
                .setPositiveButton(R.string.delete_str,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                    int whichButton) {
                                needShow = true;
                                List<NVDeviceAlarmInfo> delList = new ArrayList<NVDeviceAlarmInfo>();
                                delList.add(info);
                                NVAlarmManager
                                        .getNVAlarmManager()
                                        .deleteAlarmInfo(delList,
                                                callBack);
                            }
                        })
                .setNegativeButton(R.string.cancel_str,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                    int whichButton) {
                            }
                        }).show();

    }

    /**
     * Both the success and error paths reload the adapter and end the refresh; an error dialog is
     * requested only when an exception exists and the fragment is attached.
     */
    NVAlarmManager.RequestGetAlarmInfoListCallBack requestGetAlarmInfoListCallBack = new NVAlarmManager.RequestGetAlarmInfoListCallBack() {

        @Override
        public void onSuccess() {
            mAdapter.notifyDataSetChanged(NVAlarmManager.getNVAlarmManager()
                    .getAlarmInfoList());
            moveListView.onRefreshComplete();
        }

        @Override
        public void onStart() {

        }

        @Override
        public void onError(NVAPIException e) {
            if (e != null && getActivity() != null) {
                NVBusinessUtilA
                        .getErrorAlertDialogWithMessage(
                                NVBusinessUtilA.getAPIReturnMessage(e,
                                        getActivity()), getActivity());
            }
            mAdapter.notifyDataSetChanged(NVAlarmManager.getNVAlarmManager()
                    .getAlarmInfoList());
            moveListView.onRefreshComplete();
        }
    };

    @Override
    public void onPause() {
        super.onPause();
    }
}
