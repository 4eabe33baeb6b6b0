/*
 * Shows a pull-to-refresh list of time-album entries for the current device, fetched through a
 * shared album manager that uses a lazily created AWS client. onCreateView looks up the views in
 * setEvents, then requests data unless the current device node is missing or reachable locally;
 * onResume requests again whenever the fragment is attached. requestData builds a fresh adapter,
 * registers the callback with the manager and starts a list request. The callback refreshes the
 * adapter from the manager's list, ends the pull animation, hides the progress bar and toggles the
 * "no data" text, and tapping a row stores that album in the manager and opens the show screen.
 */
package com.melsatra.fragment;

import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obbelio.R;
import com.melsatra.TimeAlbumHelpActivity;
import com.melsatra.TimeAlbumShowActivity;
import com.melsatra.adapter.TimeAlbumAdapter;
import com.melsatra.android.common.NVBusinessUtilA;
import com.melsatra.aws.android.AmazonClientManager;
import com.melsatra.clientj.webapi.exception.NVAPIException;
import com.melsatra.common.webapi.pojo.device.NVDeviceNode;
import com.melsatra.common.webapi.pojo.device.NVTimeAlbum;
import com.melsatra.manager.NVAppManager;
import com.melsatra.manager.NVDeviceEventManager;
import com.melsatra.manager.NVTimeAlbumManager;
import com.melsatra.view.LoadingRelativeLayout;

public class TimeAlbumFragment extends Fragment {

    /**
     * Static, so one client is shared by every instance of this fragment; it is built from the
     * stored AWS credentials the first time it is null and reused after that.
     */
    public static AmazonClientManager clientManager = null;// AWS

    /**
     * Replaced by a new adapter on every requestData call, so the callback and the item click
     * handler read whichever adapter was set last.
     */
    TimeAlbumAdapter mAdapter = null;
    private PullToRefreshListView moveListView = null;
    LoadingRelativeLayout loadingView;
    View more_btn;
    /**
     * Records whether the latest list request came from a pull gesture (true) or from the More
     * button or view creation (false).
     */
    boolean isListViewRefresh = false;

    private com.melsatra.widget.PullToRefreshListView mycamListView = null;
    private NVDeviceNode cameraNode;

    /**
     * Receives the album manager's request results once requestData registers it; each handler
     * ends with showEmptyView so the "no data" text matches the adapter after every outcome.
     */
    NVDeviceEventManager.onRequstCallBack callBack = new NVDeviceEventManager.onRequstCallBack() {

        @Override
        public void onUIStart() {
            showDialog();
            showEmptyView();
        }

        @Override
        public void onUIGetListScuess() {
            // The manager owns the list, so the adapter is handed the manager's current list
            // rather than any data from the callback itself.
            mAdapter.notifyDataSetChanged(NVTimeAlbumManager.getAlbumManager().getNVTimeAlbumList());
            moveListView.onRefreshComplete();
            dissDialog();
            showEmptyView();
        }

        @Override
        public void onUIDeleteScuess(Object list) {
            mAdapter.notifyDataSetChanged(NVTimeAlbumManager.getAlbumManager().getNVTimeAlbumList());
            dissDialog();
            showEmptyView();
        }

        @Override
        public void onUIError(final NVAPIException e) {
            dissDialog();
            moveListView.onRefreshComplete();
            // Turns the API exception into a user-facing message for the current activity and
            // shows it in an error alert.
            NVBusinessUtilA.getErrorAlertDialogWithMessage(NVBusinessUtilA.getAPIReturnMessage(e, getActivity()), getActivity());
            showEmptyView();
        }
    };

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.navbar_next_button_tv: {
                    TimeAlbumHelpActivity.start(getActivity());
                    break;
                }
                case R.id.more_btn: {
                    NVTimeAlbumManager.getAlbumManager().requstGetTimeAlarmList();
                    isListViewRefresh = false;
                    break;
                }
                default: {
                    break;
                }
            }
        }
    };

    /**
     * Both pull directions send the same list request; setEvents enables only pull-down.
     */
    private PullToRefreshBase.OnRefreshListener2<ListView> onRefreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            NVTimeAlbumManager.getAlbumManager().requstGetTimeAlarmList();
            isListViewRefresh = true;
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            NVTimeAlbumManager.getAlbumManager().requstGetTimeAlarmList();
            isListViewRefresh = true;
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fg_time_album, container, false);
        cameraNode = NVAppManager.getInstance().getCurrentDeviceNode();

        if (clientManager == null) {
            clientManager = new AmazonClientManager(NVBusinessUtilA.getAWSCredentialSP(getActivity()));
        }
        // Only warns when external storage is not mounted; the fragment carries on and still sets
        // up the list.
        if (!(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))) {
            NVBusinessUtilA.getNoticeAlertDialogWithMessage(R.string.error_sd_unmounted_str, getActivity()).show();
        }

        // Must run before requestData, which calls setAdapter on the list view that setEvents
        // looks up; reversing the order would leave moveListView null.
        setEvents(view);
        isListViewRefresh = false;
        // A missing node or one marked LOCAL skips the request here, but onResume still reaches
        // requestData through init either way.
        if (cameraNode != null && cameraNode.reachable != NVDeviceNode.NodeReachable.LOCAL) {
            requestData();
        }
        hiddenAdsAndTitleView(NVAppManager.getInstance().isPad(), view);
        return view;
    }

    public void hiddenAdsAndTitleView(boolean isShow, View view) {
        // A true argument, here the pad flag, hides the header layout and false shows it.
        if (isShow) {
            view.findViewById(R.id.relativeLayout01).setVisibility(View.GONE);
        } else {
            view.findViewById(R.id.relativeLayout01).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        init();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    public void init() {
        // Needed because requestData uses the activity for the adapter and the stored credentials.
        if (getActivity() == null) {
            return;
        }
        requestData();
    }

    // AWS and ListView

    private void requestData() {
        if (clientManager == null) {
            clientManager = new AmazonClientManager(NVBusinessUtilA.getAWSCredentialSP(getActivity()));
        }
        mAdapter = new TimeAlbumAdapter(getActivity(), clientManager);
        mAdapter.isDeleteMode(false);
        moveListView.setAdapter(mAdapter);

        NVTimeAlbumManager.getAlbumManager().init(clientManager, 0L, null);
        // The callback is registered before the request is sent, so the reply reaches this
        // fragment's handlers.
        NVTimeAlbumManager.getAlbumManager().setTimeAlarmRequstCallBack(callBack);
        NVTimeAlbumManager.getAlbumManager().requstGetTimeAlarmList();
        // Fills the new adapter straight away with whatever list the manager already holds, so
        // rows appear before the request's callback arrives.
        mAdapter.notifyDataSetChanged(NVTimeAlbumManager.getAlbumManager().getNVTimeAlbumList());
    }

    private void showEmptyView() {
        // Callbacks can fire before setEvents or requestData has run, so nothing happens until
        // both the loading view and the adapter exist.
        if(loadingView == null || mAdapter == null){
            return ;
        }
        if(mAdapter.getData().isEmpty()){
            // Resources need an attached activity; when detached, the empty text is left as it
            // was.
            if(getActivity() != null){
                loadingView.showText(getActivity().getString(R.string.no_data), 
                        getActivity().getResources().getColor(R.color.black));
            }
        }else{
            loadingView.dissmissText();
        }
    }
    
    private void showDialog() {
        if (loadingView != null) {
            loadingView.showProgressBar();
        }
    }

    private void dissDialog() {
        if (loadingView != null) {
            loadingView.dissmissProgressBar();
        }
    }

    public void setEvents(View view) {
        moveListView = (PullToRefreshListView) view.findViewById(R.id.time_album_list);
        loadingView = (LoadingRelativeLayout) view.findViewById(R.id.progres_ll_album);
        // More and Help share one click listener, which dispatches on the view id.
        view.findViewById(R.id.more_btn).setOnClickListener(onClickListener);// More
        view.findViewById(R.id.navbar_next_button_tv).setOnClickListener(onClickListener);// Help

        moveListView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
        moveListView.setOnRefreshListener(onRefreshListener);
        moveListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });

        moveListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // position is offset by the pull-to-refresh header row
                NVTimeAlbumManager.getAlbumManager().setCurrNVTimeAlbum((NVTimeAlbum) mAdapter.getData().get(arg2 - 1));
                // The chosen album is stored in the manager before the activity starts, so the
                // show screen reads it from there.
                TimeAlbumShowActivity.activityStart(getActivity());
            }
        });

    }

    /**
     * Unlike showDialog there is no null check, so call this only after onCreateView has set
     * loadingView.
     */
    public void showDownloading() {
        loadingView.showProgressBar();
    }

    public void hideDownloading() {
        loadingView.dissmissProgressBar();
    }
}
