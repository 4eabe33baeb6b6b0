/*
 * Keeps the app's alarm data in one shared manager: alarm summaries, a paged list of alarms for
 * the current device and, through the inherited devList, a paged list of the events of one alarm.
 * Each fetch or delete runs its NVRestFactory call on an AsyncTask or a plain thread. The
 * background step rewrites the matching list, and then the onRequstCallBack stored for that list
 * is told on the UI thread (in the Handler path, RequestGetAlarmInfoListCallBack is told instead).
 * Paging keeps the last loaded ID minus one as the next start, and next calls do nothing while the
 * list is empty, so a reset has to fill it first. Most requests have a night watcher twin that
 * differs only in the endpoint and shares the same lists, tasks and callbacks.
 */
package com.melsatra.manager;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.melsatra.clientj.webapi.NVRestFactory;
import com.melsatra.clientj.webapi.exception.NVAPIException;
import com.melsatra.common.webapi.api.pojo.request.NVGetDeviceEventsCallOrder;
import com.melsatra.common.webapi.api.pojo.request.NVRestAPIDeleteAlarmEventsRequest;
import com.melsatra.common.webapi.api.pojo.request.NVRestAPIDeleteAlarmInfosRequest;
import com.melsatra.common.webapi.api.pojo.request.NVRestAPIDeleteDeviceEventsRequest;
import com.melsatra.common.webapi.api.pojo.request.NVRestAPIGetDeviceEventsRequest;
import com.melsatra.common.webapi.api.pojo.response.NVRestAPIGetAlarmsResponse;
import com.melsatra.common.webapi.api.pojo.response.NVRestAPIGetDeviceAlarmInfoResponse;
import com.melsatra.common.webapi.api.pojo.response.NVRestAPIGetDeviceEventsResponseV2;
import com.melsatra.common.webapi.pojo.device.NVDeviceAlarmInfo;
import com.melsatra.common.webapi.pojo.device.NVDeviceAlarms;
import com.melsatra.common.webapi.pojo.device.NVDeviceDeleteAlarmInfo;
import com.melsatra.common.webapi.pojo.device.NVDeviceEventV2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Inherits deviceID, LIMIT, devList, clear() and awsTokenMap from NVDeviceEventManager. The fields
 * below have no access modifier, so code in the same package can read or replace them directly.
 */
public class NVAlarmManager extends NVDeviceEventManager {
    /**
     * Alarm summaries, held with the largest time first after each fetch; the getter hands out
     * this same list object, so callers see later refills and deletions.
     */
    List<NVDeviceAlarmInfo>        alarmInfoList   =  new ArrayList<NVDeviceAlarmInfo>();
    /**
     * Alarms of deviceID, kept in descending alarmID order; its last element is the paging cursor
     * for alarmListNext and its night watcher twin.
     */
    List<NVDeviceAlarms>         alarmList    =  new ArrayList<NVDeviceAlarms>();
    /**
     * Listener for the Handler path only; mHandler calls it without a null check, so it must be
     * set before requestGetAlarmInfoList2 or its night watcher twin runs.
     */
    RequestGetAlarmInfoListCallBack requestGetAlarmInfoListCallBack;

    private static NVAlarmManager instan_ = null;

    /**
     * Builds the manager on the first call and returns that same instance to every later caller,
     * so the lists and listeners below are shared by all of them.
     */
    public static NVAlarmManager getNVAlarmManager() {
        if (instan_ == null) {
            instan_ = new NVAlarmManager();
        }
        return instan_;
    }


    /**
     * Handles to the latest task of each kind, kept so a new request or cleanAlarm can cancel it;
     * an AsyncTask cancelled before it finishes does not reach onPostExecute, so its listener is
     * never told.
     */
    AsyncTask<Void, Void, Boolean> refreshAlarmListTask;
    AsyncTask<Void, Void, Boolean> refreshAlarmEventsTask;
    AsyncTask<Void, Void, Boolean> refreshAlarmInfoTask;
    AsyncTask<Void, Void, Boolean> delAlarmInfoTask;
    AsyncTask<Void, Void, Boolean> delAlarmEventsTask;

    /**
     * One listener per list: summaries, alarms and alarm events. The delete methods overwrite the
     * summary or event listener with the one they are given, so that listener also receives later
     * fetch results.
     */
    onRequstCallBack alarmInfoRequstCallBack;
    onRequstCallBack alarmRequstCallBack;
    onRequstCallBack alarmEventRequstCallBack;

    /**
     * Start IDs for the next page request: 0 on reset, otherwise the last loaded ID minus one.
     */
    long alarmFrom;
    long alarmEventfrom;

    NVDeviceAlarmInfo info;
    public void setCurrAlarmInfo (NVDeviceAlarmInfo info) {
        this.info = info;
    }

    public NVDeviceAlarmInfo getCurrAlarmInfo() {
        return info;
    }

    /**
     * Returns the live list, not a copy; it is cleared and refilled on every summary fetch, so
     * callers should read it again after onUIGetListScuess.
     */
    public List<NVDeviceAlarmInfo> getAlarmInfoList () {
        return alarmInfoList;
    }

    public List<NVDeviceAlarms> getalarmList () {
        return alarmList;
    }

    /**
     * Alarm events live in the inherited devList, so this is the same list object the superclass
     * works on.
     */
    public List<NVDeviceEventV2> alarmEventList () {
        return devList;
    }

    /**
     * Cancels the alarm list, summary, event and summary delete tasks and drops the alarm list
     * listener, then empties devList and runs the inherited clear(). delAlarmEventsTask, the other
     * two listeners, alarmInfoList and alarmList are left as they are; cleanAll empties those
     * lists.
     */
    public void cleanAlarm () {

        alarmRequstCallBack = null;

        if (refreshAlarmListTask != null) {
            try {
                refreshAlarmListTask.cancel(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
            refreshAlarmListTask = null;
        }

        if (refreshAlarmInfoTask != null) {
            try {
                refreshAlarmInfoTask.cancel(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
            refreshAlarmInfoTask  = null;
        }

        if (refreshAlarmEventsTask != null) {
            try {
                refreshAlarmEventsTask.cancel(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
            refreshAlarmEventsTask = null;
        }

        if (delAlarmInfoTask != null) {
            try {
                delAlarmInfoTask.cancel(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
            delAlarmInfoTask = null;
        }

        devList.clear();
        clear();
    }

    public void setAlarmEventRequstCallBack (onRequstCallBack requstCallBack) {
        this.alarmEventRequstCallBack = requstCallBack;
    }

    public void setAlarmInfoRequstCallBack (onRequstCallBack callBack) {
        this.alarmInfoRequstCallBack = callBack;
    }

    public void setAlarmRequstCallBack (onRequstCallBack callBack) {
        this.alarmRequstCallBack = callBack;
    }
    /**
     * Cancels a summary fetch still in flight, so only the newest one can report, then loads all
     * summaries on an AsyncTask. As AsyncTask requires, call it on the UI thread; the listener
     * gets onUIStart before the call and either onUIGetListScuess or onUIError after it.
     */
    public void requestGetAlarmInfoList() {

        if (refreshAlarmInfoTask != null) {
            try {
                refreshAlarmInfoTask.cancel(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
            refreshAlarmInfoTask = null;
        }

        refreshAlarmInfoTask = new AsyncTask<Void, Void, Boolean> () {
            // Set only for an NVAPIException; any other failure reaches onUIError with null.
            NVAPIException nVAPIException;
            @Override
            protected Boolean doInBackground(Void... params) {
                try {

                    NVRestAPIGetDeviceAlarmInfoResponse res = NVRestFactory.getRestClient().getAlarmInfo();

                    // The list is replaced on the worker thread, before onPostExecute reports
                    // success.
                    setAlarmInfoList(res);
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
            protected void onPreExecute() {
                super.onPreExecute();
                 if (alarmInfoRequstCallBack != null) {
                     alarmInfoRequstCallBack.onUIStart();
                 }
            }

            @Override
            protected void onPostExecute(Boolean result) {
                super.onPostExecute(result);
                if (result) {
                    if (alarmInfoRequstCallBack != null) {
                        alarmInfoRequstCallBack.onUIGetListScuess();
                    }
                } else {
                    if (alarmInfoRequstCallBack != null) {
                        alarmInfoRequstCallBack.onUIError(nVAPIException);
                    }
                }
            }


        };

        refreshAlarmInfoTask.execute();
    }


    /**
     * Same flow as requestGetAlarmInfoList against the night watcher endpoint; because both use
     * refreshAlarmInfoTask, starting either one cancels a pending run of the other.
     */
    public void requestNightWatcherGetAlarmInfoList() {

        if (refreshAlarmInfoTask != null) {
            try {
                refreshAlarmInfoTask.cancel(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
            refreshAlarmInfoTask = null;
        }

        refreshAlarmInfoTask = new AsyncTask<Void, Void, Boolean> () {
            NVAPIException nVAPIException;
            @Override
            protected Boolean doInBackground(Void... params) {
                try {

                    NVRestAPIGetDeviceAlarmInfoResponse res = NVRestFactory.getRestClient().getNightWatcherAlarmInfo();

                    setAlarmInfoList(res);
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
            protected void onPreExecute() {
                super.onPreExecute();
                if (alarmInfoRequstCallBack != null) {
                    alarmInfoRequstCallBack.onUIStart();
                }
            }

            @Override
            protected void onPostExecute(Boolean result) {
                super.onPostExecute(result);
                if (result) {
                    if (alarmInfoRequstCallBack != null) {
                        alarmInfoRequstCallBack.onUIGetListScuess();
                    }
                } else {
                    if (alarmInfoRequstCallBack != null) {
                        alarmInfoRequstCallBack.onUIError(nVAPIException);
                    }
                }
            }


        };

        refreshAlarmInfoTask.execute();
    }



    /**
     * Listener for the thread and Handler variants; onError receives the NVAPIException carried in
     * the message.
     */
    public interface RequestGetAlarmInfoListCallBack {
        void onStart();

        void onSuccess();

        void onError(NVAPIException apiException);

    }

    public void setRequestGetAlarmInfoListCallBack(RequestGetAlarmInfoListCallBack requestGetAlarmInfoListCallBack) {
        this.requestGetAlarmInfoListCallBack = requestGetAlarmInfoListCallBack;
    }

    /**
     * Message codes posted from the worker thread to mHandler.
     */
    private static final int REQUEST_START = 0;
    private static final int REQUEST_FINISH = 1;
    private static final int REQUEST_ERROR = 2;
    /**
     * Made with the no-argument Handler constructor, so it is bound to the Looper of the thread
     * that builds this singleton, and every listener call below runs on that thread.
     */
    Handler mHandler = new Handler() {

        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case REQUEST_START:

                    requestGetAlarmInfoListCallBack.onStart();

                    break;
                case REQUEST_FINISH:

                    requestGetAlarmInfoListCallBack.onSuccess();

                    break;
                case REQUEST_ERROR:

                    requestGetAlarmInfoListCallBack.onError((NVAPIException) msg.obj);

                    break;

                default:
                    break;
            }

        }
    };


    /**
     * Handler-based twin of requestGetAlarmInfoList: START is posted at once, then a new thread
     * fetches, refills alarmInfoList and posts FINISH, or posts ERROR with the exception. Any
     * other exception is only printed, so the listener gets onStart with no matching onSuccess or
     * onError. No earlier run is cancelled.
     */
    public void requestGetAlarmInfoList2 () {
        mHandler.sendEmptyMessage(REQUEST_START);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {

                    NVRestAPIGetDeviceAlarmInfoResponse res = NVRestFactory.getRestClient().getAlarmInfo();

                    setAlarmInfoList(res);
                    // FINISH is posted only after the list has been replaced, so onSuccess sees
                    // the new data.
                    mHandler.sendEmptyMessage(REQUEST_FINISH);
                } catch (NVAPIException e) {
                    e.printStackTrace();

                    // msg.obj carries the exception so handleMessage can cast it back for onError.
                    Message msg = new Message() ;
                    msg.what = REQUEST_ERROR;
                    msg.obj = e;
                    mHandler.sendMessage(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }).start();
    }


    /**
     * Same as requestGetAlarmInfoList2 against the night watcher endpoint, sharing mHandler and
     * its listener.
     */
    public void requestNightWatcherGetAlarmInfoList2 () {
        mHandler.sendEmptyMessage(REQUEST_START);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {

                    NVRestAPIGetDeviceAlarmInfoResponse res = NVRestFactory.getRestClient().getNightWatcherAlarmInfo();

                    setAlarmInfoList(res);
                    mHandler.sendEmptyMessage(REQUEST_FINISH);
                } catch (NVAPIException e) {
                    e.printStackTrace();

                    Message msg = new Message() ;
                    msg.what = REQUEST_ERROR;
                    msg.obj = e;
                    mHandler.sendMessage(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }).start();
    }

    /**
     * Replaces the summary list with the response sorted by time, largest first: times 100, 300,
     * 200 become 300, 200, 100. The response's own alarmInfos list is reordered as well, because
     * it is sorted in place before being copied in.
     */
    public void setAlarmInfoList (NVRestAPIGetDeviceAlarmInfoResponse res){

        alarmInfoList.clear();

        Collections.sort(res.alarmInfos, new Comparator<NVDeviceAlarmInfo>() {


            @Override
            public int compare(NVDeviceAlarmInfo first, NVDeviceAlarmInfo second) {
                return new Long(second.time).compareTo(new Long(first.time));
            }
        });

        alarmInfoList.addAll(res.alarmInfos);
    }




    /**
     * With isNext the new page is appended after the current alarms and the whole list is sorted
     * again; otherwise the list is cleared and refilled from the sorted page. Either way alarmList
     * ends in descending alarmID order: 90, 80 plus a page of 70, 75 gives 90, 80, 75, 70.
     */
    private void setAlarmList (NVRestAPIGetAlarmsResponse res, boolean isNext){
        if (isNext) {
            alarmList.addAll(alarmList.size(), res.alarms);

            Collections.sort(alarmList, new Comparator<NVDeviceAlarms>() {

                @Override
                public int compare(NVDeviceAlarms first, NVDeviceAlarms second) {
                    return new Long(second.alarmID).compareTo(new Long(first.alarmID));
                }
            });
        } else {

            alarmList.clear();

            Collections.sort(res.alarms, new Comparator<NVDeviceAlarms>() {

                @Override
                public int compare(NVDeviceAlarms first, NVDeviceAlarms second) {
                    return new Long(second.alarmID).compareTo(new Long(first.alarmID));
                }
            });

            alarmList.addAll(res.alarms);
        }
    }

    /**
     * Asks for the page after the last loaded alarm: if the list ends at alarmID 120, alarmFrom
     * becomes 119 and up to LIMIT alarms are requested in descending order from there. Does
     * nothing on an empty list.
     */
    public void alarmListNext (long date) {
        if (!alarmList.isEmpty()) {

            alarmFrom = alarmList.get(alarmList.size() - 1).alarmID - 1;

            NVRestAPIGetDeviceEventsRequest rq = new NVRestAPIGetDeviceEventsRequest(deviceID, NVGetDeviceEventsCallOrder.desc, alarmFrom, LIMIT, NVRestAPIGetDeviceEventsRequest.NVGetDeviceEventsCallVersion.v1);

            getAlarmList(rq, true, date);
        }

    }

    /**
     * alarmFrom 0 and isNext false, so the result replaces alarmList instead of extending it.
     */
    public void alarmListReset (long date) {
        alarmFrom = 0;

        NVRestAPIGetDeviceEventsRequest rq = new NVRestAPIGetDeviceEventsRequest(deviceID, NVGetDeviceEventsCallOrder.desc, alarmFrom, LIMIT, NVRestAPIGetDeviceEventsRequest.NVGetDeviceEventsCallVersion.v1);
        getAlarmList(rq, false, date);


    }

    /**
     * Night watcher version of alarmListNext; it reads and writes the same alarmList and
     * alarmFrom.
     */
    public void alarmNightWatcherListNext (long date) {
        if (!alarmList.isEmpty()) {
            alarmFrom = alarmList.get(alarmList.size() - 1).alarmID - 1;

            NVRestAPIGetDeviceEventsRequest rq = new NVRestAPIGetDeviceEventsRequest(deviceID, NVGetDeviceEventsCallOrder.desc, alarmFrom, LIMIT, NVRestAPIGetDeviceEventsRequest.NVGetDeviceEventsCallVersion.v1);

            getNightWatcherAlarmList(rq, true, date);
        }

    }

    /**
     * Night watcher version of alarmListReset, replacing the shared alarmList.
     */
    public void alarmNightWatcherListReset (long date) {
        alarmFrom = 0;

        NVRestAPIGetDeviceEventsRequest rq = new NVRestAPIGetDeviceEventsRequest(deviceID, NVGetDeviceEventsCallOrder.desc, alarmFrom, LIMIT, NVRestAPIGetDeviceEventsRequest.NVGetDeviceEventsCallVersion.v1);
        getNightWatcherAlarmList(rq, false, date);

    }

    /**
     * Runs the alarm fetch on an AsyncTask and stores the result through setAlarmList. A task
     * already in refreshAlarmListTask is not cancelled here; the field is simply pointed at the
     * new one, which is the task cleanAlarm will cancel.
     */
    private void getAlarmList(NVRestAPIGetDeviceEventsRequest request, final boolean isNext, final long date) {

        refreshAlarmListTask = new AsyncTask<Void, Void, Boolean>() {
            NVAPIException nVAPIException;

            @Override
            protected Boolean doInBackground(Void... params) {
                try {

                    // date goes to the REST call beside the request, whose deviceID was read from
                    // the inherited field when the request was built.
                    NVRestAPIGetAlarmsResponse res =  NVRestFactory.getRestClient().getAlamList(request, date);
                    setAlarmList(res, isNext);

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
            protected void onPreExecute() {
                super.onPreExecute();
                if (alarmRequstCallBack != null) {
                    alarmRequstCallBack.onUIStart();
                }
            }

            @Override
            protected void onPostExecute(Boolean result) {
                super.onPostExecute(result);
                if (result) {
                    if (alarmRequstCallBack != null) {
                        alarmRequstCallBack.onUIGetListScuess();
                    }
                } else {
                    if (alarmRequstCallBack != null) {
                        alarmRequstCallBack.onUIError(nVAPIException);
                    }
                }
            }


        };

        refreshAlarmListTask.execute();

    }

    /**
     * Night watcher twin of getAlarmList; it shares refreshAlarmListTask and alarmRequstCallBack,
     * so both report to the same listener.
     */
    private void getNightWatcherAlarmList(NVRestAPIGetDeviceEventsRequest request, final boolean isNext, final long date) {

        refreshAlarmListTask = new AsyncTask<Void, Void, Boolean>() {
            NVAPIException nVAPIException;

            @Override
            protected Boolean doInBackground(Void... params) {
                try {

                    NVRestAPIGetAlarmsResponse res =  NVRestFactory.getRestClient().getNightWatcherAlamList(request, date);
                    setAlarmList(res, isNext);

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
            protected void onPreExecute() {
                super.onPreExecute();
                if (alarmRequstCallBack != null) {
                    alarmRequstCallBack.onUIStart();
                }
            }

            @Override
            protected void onPostExecute(Boolean result) {
                super.onPostExecute(result);
                if (result) {
                    if (alarmRequstCallBack != null) {
                        alarmRequstCallBack.onUIGetListScuess();
                    }
                } else {
                    if (alarmRequstCallBack != null) {
                        alarmRequstCallBack.onUIError(nVAPIException);
                    }
                }
            }


        };

        refreshAlarmListTask.execute();

    }
    /**
     * Page size for alarm event requests, 30 events per page, kept apart from the inherited LIMIT
     * used for alarms.
     */
    Long EVENT_LIMIT = 30L;
    /**
     * Loads events of the alarm alarmid through getDeviceEventsV2 and stores them with
     * setAlarmEventList; results go to alarmEventRequstCallBack. Like getAlarmList, it replaces
     * the task field without cancelling an earlier task.
     */
    private void getAlarmEventList(final Long alarmid, final NVRestAPIGetDeviceEventsRequest request, final boolean isNext) {

        refreshAlarmEventsTask = new AsyncTask<Void, Void, Boolean>() {
            NVAPIException nVAPIException;

            @Override
            protected Boolean doInBackground(Void... params) {
                try {

                    NVRestAPIGetDeviceEventsResponseV2 response = NVRestFactory.getRestClient().getDeviceEventsV2(request,alarmid, true);
                    setAlarmEventList(response, isNext);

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
            protected void onPreExecute() {
                super.onPreExecute();
                if (alarmEventRequstCallBack != null) {
                    alarmEventRequstCallBack.onUIStart();
                }
            }

            @Override
            protected void onPostExecute(Boolean result) {
                super.onPostExecute(result);
                if (result) {
                    if (alarmEventRequstCallBack != null) {
                        alarmEventRequstCallBack.onUIGetListScuess();
                    }
                } else {
                    if (alarmEventRequstCallBack != null) {
                        alarmEventRequstCallBack.onUIError(nVAPIException);
                    }
                }
            }


        };

        refreshAlarmEventsTask.execute();

    }

    /**
     * Reset clears devList and fills it with the page sorted by time, largest first. A next page
     * is appended as received without sorting, so devList stays in time order only when each page
     * arrives in that order.
     */
    private void setAlarmEventList(NVRestAPIGetDeviceEventsResponseV2 res, boolean isNext){
        if (isNext) {
            devList.addAll(devList.size(), res.events);
        } else {
            devList.clear();
            Collections.sort(res.events, new Comparator<NVDeviceEventV2>() {
                @Override
                public int compare(NVDeviceEventV2 first, NVDeviceEventV2 second) {
                    // Returns 1 when second is later, so later events sort first; Collections.sort
                    // is stable, so events with equal times keep their server order.
                    return second.time > first.time ? 1 : (second.time == first.time ? 0 : -1);
                }
            });
            devList.addAll(res.events);
        }


    }


    /**
     * Pages backwards from the last loaded event: a last eventID of 5000 gives alarmEventfrom 4999
     * and a request for up to EVENT_LIMIT (30) events. Ignored while devList is empty.
     */
    public void alarmEventListNext (Long alamid) {
        if (!devList.isEmpty()) {

            alarmEventfrom = devList.get(devList.size() - 1).eventID - 1;

            NVRestAPIGetDeviceEventsRequest rq = new NVRestAPIGetDeviceEventsRequest(deviceID, NVGetDeviceEventsCallOrder.desc, alarmEventfrom, EVENT_LIMIT, NVRestAPIGetDeviceEventsRequest.NVGetDeviceEventsCallVersion.v1);

            getAlarmEventList(alamid ,rq, true);
        }

    }

    /**
     * Restarts the event list of alarm alamid with alarmEventfrom 0; isNext false makes
     * setAlarmEventList clear devList first.
     */
    public void alarmEventListReset (Long alamid) {

        alarmEventfrom = 0;

        NVRestAPIGetDeviceEventsRequest rq = new NVRestAPIGetDeviceEventsRequest(deviceID, NVGetDeviceEventsCallOrder.desc, alarmEventfrom, EVENT_LIMIT, NVRestAPIGetDeviceEventsRequest.NVGetDeviceEventsCallVersion.v1);
        getAlarmEventList(alamid ,rq, false);

    }


    /**
     * Deletes the given summaries in one request grouped by camera; on success it removes them
     * from alarmInfoList and passes them to onUIDeleteScuess. The given callback replaces
     * alarmInfoRequstCallBack, so it keeps receiving summary fetch results afterwards.
     */
    public void deleteAlarmInfo (final List<NVDeviceAlarmInfo> alarminfos, onRequstCallBack callBack) {
        alarmInfoRequstCallBack = callBack;
        delAlarmInfoTask = new AsyncTask<Void, Void, Boolean> () {
            NVAPIException nVAPIException;
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                if (alarmInfoRequstCallBack != null) {
                    alarmInfoRequstCallBack.onUIStart();
                }
            }

            @Override
            protected Boolean doInBackground(Void... params) {


                NVRestAPIDeleteAlarmInfosRequest request = new NVRestAPIDeleteAlarmInfosRequest();

                // group the selected infos by camera
                Map<Long, List<NVDeviceAlarmInfo>> map = new HashMap<Long, List<NVDeviceAlarmInfo>>();

                // Example: infos (camera 5, date a), (camera 5, date b), (camera 9, date c) give
                // map entries 5 -> [a, b] and 9 -> [c]; a fresh Long key finds an existing entry
                // because Long keys compare by value.
                for (NVDeviceAlarmInfo in : alarminfos) {
                    if (!map.containsKey(new Long(in.cameraID))) {
                        List<NVDeviceAlarmInfo> list = new ArrayList<NVDeviceAlarmInfo>();
                        list.add(in);
                        map.put(new Long(in.cameraID), list);
                    } else {
                        map.get(new Long(in.cameraID)).add(in);
                    }
                }

                // One NVDeviceDeleteAlarmInfo per camera, with the camera ID as deviceID and that
                // camera's dates; HashMap iteration gives these entries no fixed order.
                request.infos = new ArrayList<NVDeviceDeleteAlarmInfo>();

                Iterator<Long> it = map.keySet().iterator();

                for (; it.hasNext();) {

                    long cameraid = (Long) it.next();

                    NVDeviceDeleteAlarmInfo delInfo = new NVDeviceDeleteAlarmInfo();

                    delInfo.deviceID = cameraid;

                    delInfo.dates = new ArrayList<Long>();
                    // cameraid is boxed again for the lookup, which finds the same key by value.
                    for (NVDeviceAlarmInfo in : map.get(cameraid)) {
                        delInfo.dates.add(in.date);
                    }

                    request.infos.add(delInfo);
                }

                try {
                    NVRestFactory.getRestClient().deleteAlarmInfo(request);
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
                if (result) {
                    if (alarmInfoRequstCallBack != null) {
                        // removeAll matches by equals, so only entries equal to ones in alarminfos
                        // leave the shared list.
                        alarmInfoList.removeAll(alarminfos);
                        alarmInfoRequstCallBack.onUIDeleteScuess(alarminfos);
                    }
                } else {
                    if (alarmInfoRequstCallBack != null) {
                        alarmInfoRequstCallBack.onUIError(nVAPIException);
                    }
                }
            }


        };

        delAlarmInfoTask.execute();
    }

    /**
     * Night watcher twin of deleteAlarmInfo with the same grouping by camera; it shares
     * delAlarmInfoTask and alarmInfoRequstCallBack.
     */
    public void deleteNightWatcherAlarmInfo (final List<NVDeviceAlarmInfo> alarminfos, onRequstCallBack callBack) {
        alarmInfoRequstCallBack = callBack;
        delAlarmInfoTask = new AsyncTask<Void, Void, Boolean> () {
            NVAPIException nVAPIException;
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                if (alarmInfoRequstCallBack != null) {
                    alarmInfoRequstCallBack.onUIStart();
                }
            }

            @Override
            protected Boolean doInBackground(Void... params) {


                NVRestAPIDeleteAlarmInfosRequest request = new NVRestAPIDeleteAlarmInfosRequest();

                // group the selected infos by camera
                Map<Long, List<NVDeviceAlarmInfo>> map = new HashMap<Long, List<NVDeviceAlarmInfo>>();

                for (NVDeviceAlarmInfo in : alarminfos) {
                    if (!map.containsKey(new Long(in.cameraID))) {
                        List<NVDeviceAlarmInfo> list = new ArrayList<NVDeviceAlarmInfo>();
                        list.add(in);
                        map.put(new Long(in.cameraID), list);
                    } else {
                        map.get(new Long(in.cameraID)).add(in);
                    }
                }

                request.infos = new ArrayList<NVDeviceDeleteAlarmInfo>();

                Iterator<Long> it = map.keySet().iterator();

                for (; it.hasNext();) {

                    long cameraid = (Long) it.next();

                    NVDeviceDeleteAlarmInfo delInfo = new NVDeviceDeleteAlarmInfo();

                    delInfo.deviceID = cameraid;

                    delInfo.dates = new ArrayList<Long>();
                    for (NVDeviceAlarmInfo in : map.get(cameraid)) {
                        delInfo.dates.add(in.date);
                    }

                    request.infos.add(delInfo);
                }

                try {
                    NVRestFactory.getRestClient().deleteNightWatcherAlarmInfo(request);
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
                if (result) {
                    if (alarmInfoRequstCallBack != null) {
                        alarmInfoList.removeAll(alarminfos);
                        alarmInfoRequstCallBack.onUIDeleteScuess(alarminfos);
                    }
                } else {
                    if (alarmInfoRequstCallBack != null) {
                        alarmInfoRequstCallBack.onUIError(nVAPIException);
                    }
                }
            }


        };

        delAlarmInfoTask.execute();
    }

	/**
	 * Deletes selected events and alarms of deviceID for the given date, then prunes devList and
	 * alarmList and reports the deleted alarms. Returns at once with no callback when both lists
	 * are empty. Event IDs are collected on the calling thread, so the worker only reads the
	 * finished eList.
	 */
	public void deleteAlarmsAndEnvents(final List<NVDeviceEventV2> mlist, final List<NVDeviceAlarms> alarms, final long date, onRequstCallBack callBack) {

        if (mlist.isEmpty() && alarms.isEmpty()) {
            return ;
        }

        final List<Long> eList = new ArrayList<Long>();
        for (NVDeviceEventV2 dev : mlist) {
            eList.add(dev.eventID);
        }


        alarmEventRequstCallBack = callBack;
        delAlarmEventsTask = new AsyncTask<Void, Void, Boolean>() {
            NVAPIException nVAPIException;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                if (alarmEventRequstCallBack != null) {
                    alarmEventRequstCallBack.onUIStart();
                }
            }

            @Override
            protected Boolean doInBackground(Void... params) {

                try {

                    // Events are deleted first; if that call throws, the alarm delete is not
                    // attempted and the task reports failure.
                    if (!eList.isEmpty()) {
                        NVRestAPIDeleteDeviceEventsRequest eRequest = new NVRestAPIDeleteDeviceEventsRequest(eList);
                        // The same date goes to both delete calls.
                        eRequest.date = date;
                        NVRestFactory.getRestClient().deleteEventsV3(eRequest, deviceID);
                    }
                    if (!alarms.isEmpty()) {

                        NVRestAPIDeleteAlarmEventsRequest request = new NVRestAPIDeleteAlarmEventsRequest();

                        // One ID per selected alarm, in the order they were selected.
                        request.alarmIDs = new ArrayList<>();
                        for (NVDeviceAlarms in : alarms) {
                            request.alarmIDs.add(in.alarmID);
                        }

                        NVRestFactory.getRestClient().deleteAlarms(request, deviceID, date);
                    }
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
                if (result) {
                    if (alarmEventRequstCallBack != null) {
                        // With no events selected, devList is cleared rather than kept: deleting
                        // only alarm 42 empties devList and removes 42 from alarmList.
                        if (!mlist.isEmpty()) {
                            devList.removeAll(mlist);
                        } else {
                            devList.clear();
                        }

                        alarmList.removeAll(alarms);
                        // Only the alarms are passed to onUIDeleteScuess, even when events were
                        // deleted too.
                        alarmEventRequstCallBack.onUIDeleteScuess(alarms);
                    }
                } else {
                    if (alarmEventRequstCallBack != null) {
                        alarmEventRequstCallBack.onUIError(nVAPIException);
                    }
                }
            }


        };

        delAlarmEventsTask.execute();
	}

    /**
     * Night watcher twin of deleteAlarmsAndEnvents with the same order of calls and list pruning;
     * it shares delAlarmEventsTask and alarmEventRequstCallBack.
     */
    public void deleteNightWatcherAlarmsAndEnvents(final List<NVDeviceEventV2> mlist, final List<NVDeviceAlarms> alarms, final long date, onRequstCallBack callBack) {

        if (mlist.isEmpty() && alarms.isEmpty()) {
            return ;
        }

        final List<Long> eList = new ArrayList<Long>();
        for (NVDeviceEventV2 dev : mlist) {
            eList.add(dev.eventID);
        }


        alarmEventRequstCallBack = callBack;
        delAlarmEventsTask = new AsyncTask<Void, Void, Boolean>() {
            NVAPIException nVAPIException;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                if (alarmEventRequstCallBack != null) {
                    alarmEventRequstCallBack.onUIStart();
                }
            }

            @Override
            protected Boolean doInBackground(Void... params) {

                try {

                    if (!eList.isEmpty()) {
                        NVRestAPIDeleteDeviceEventsRequest eRequest = new NVRestAPIDeleteDeviceEventsRequest(eList);
                        eRequest.date = date;
                        NVRestFactory.getRestClient().deleteEventsV3(eRequest, deviceID);
                    }
                    if (!alarms.isEmpty()) {

                        NVRestAPIDeleteAlarmEventsRequest request = new NVRestAPIDeleteAlarmEventsRequest();

                        request.alarmIDs = new ArrayList<>();
                        for (NVDeviceAlarms in : alarms) {
                            request.alarmIDs.add(in.alarmID);
                        }

                        NVRestFactory.getRestClient().deleteNightWatcherAlarms(request, deviceID, date);
                    }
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
                if (result) {
                    if (alarmEventRequstCallBack != null) {
                        if (!mlist.isEmpty()) {
                            devList.removeAll(mlist);
                        } else {
                            devList.clear();
                        }

                        alarmList.removeAll(alarms);
                        alarmEventRequstCallBack.onUIDeleteScuess(alarms);
                    }
                } else {
                    if (alarmEventRequstCallBack != null) {
                        alarmEventRequstCallBack.onUIError(nVAPIException);
                    }
                }
            }


        };

        delAlarmEventsTask.execute();
    }
	
    /**
     * Empties all three lists and the inherited awsTokenMap without cancelling tasks or dropping
     * listeners, so a task still running can fill a list again afterwards.
     */
    public void cleanAll () {
        alarmInfoList.clear();
        alarmList.clear();
        devList.clear();
        awsTokenMap.clear();
    }
}
