/*
 * Keeps the device list shown by one activity, filling it from a cloud device listing, a local
 * network camera search and per-device live info fetched in background tasks. Entries are merged
 * by serial number into an ordered list and a serial-keyed map that are kept in step, and a
 * registered listener is told on the UI thread when a fetch starts, succeeds, fails or deletes a
 * device. Static state shared by all instances holds the non-local nodes of the last owned
 * listing, the last unread total and preference-backed sets of known device IDs used to spot newly
 * added devices. Call setSharedPrefKey after login so those sets are per user, set the listener
 * before refreshing, and call stopRefresh to cancel pending work.
 */
package com.melsatra.manager;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.util.Log;

import com.melsatra.application.NVApp;
import com.melsatra.client.sdkandroid2.R;
import com.melsatra.clientj.camera.NVCameraControlFactory;
import com.melsatra.clientj.camera.control.NVCameraFinderCallbackInterf;
import com.melsatra.clientj.camera.control.NVCameraFinderInterf;
import com.melsatra.clientj.webapi.NVRestFactory;
import com.melsatra.clientj.webapi.exception.NVAPIException;
import com.melsatra.common.webapi.api.pojo.request.NVRestAPIGetDeviceLiveinfoRequest;
import com.melsatra.common.webapi.api.pojo.request.NVRestAPIGetDevicesRequest;
import com.melsatra.common.webapi.api.pojo.request.NVRestAPIRemoveDeviceRequest;
import com.melsatra.common.webapi.pojo.device.NVDeviceLiveinfo;
import com.melsatra.common.webapi.pojo.device.NVDeviceNode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Implements the finder callback so that results of startLocalSearch arrive through onDeviceFound
 * and onSearchEnd.
 */
public class NVDeviceNodeManager implements
        NVCameraFinderCallbackInterf {

    /**
     * Holds the setting manager created by the most recent cleanSettingRequst call; each deletion
     * of an owned device replaces it.
     */
    NVDeviceSettingManager manager;
    /**
     * Read once when the class loads, from the application context, and shared by every instance
     * and static helper.
     */
    private static SharedPreferences mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(NVApp.app);
    public static boolean registNewDevice = false;
    /**
     * nodes gives display order; nodesCache maps serialNumber to the same objects, and remove,
     * clear and addAndMergeDeviceNode each update both.
     */
    private List<NVDeviceNode> nodes = new ArrayList<NVDeviceNode>();
    private Map<String, NVDeviceNode> nodesCache = new HashMap<String, NVDeviceNode>();

    /**
     * Defaults have no user suffix until setSharedPrefKey runs, so saved ID sets are not separated
     * per user before then.
     */
    private static String MY_DEVICE_SET_KEY = "my_device_list";
    private static String SHARE_DEVICE_SET_KEY = "share_device_list";
    /**
     * Filled only by saveCloudNode from an owned listing and read by the static lookups, so every
     * instance sees the same list.
     */
    private static List<NVDeviceNode> cloudNodes = new ArrayList<NVDeviceNode>();
    /**
     * Total of unread counts seen at the previous hasNewEvent call.
     */
    static Integer unread = 0;

    /**
     * Type codes for the ID-set and cloud-list methods; any other value gives an empty set or
     * list, or saves nothing.
     */
    public static final int MY_DEVICE_LIST = 0;
    public static final int SHARE_DEVICE_LIST = 1;

    /**
     * With a stored credential both keys get the username appended, for example user u1 gives
     * my_device_listu1; with none, the keys keep whatever value they last had.
     */
    public static void setSharedPrefKey() {
        if (NVRestFactory.getKeyManager().loadUserCredential() != null) {
            MY_DEVICE_SET_KEY = "my_device_list" + NVRestFactory.getKeyManager().loadUserCredential().username;
            SHARE_DEVICE_SET_KEY = "share_device_list" + NVRestFactory.getKeyManager().loadUserCredential().username;
        }
    }

    private Activity activity;
    private NVCameraFinderInterf cameraFinder;

    private AsyncTask<Void, Void, List<NVDeviceNode>> refreshCameraListTask;
    private AsyncTask<Void, Void, NVDeviceLiveinfo> refreshLiveinfoTask;
    private AsyncTask<Void, Void, Boolean> delDeviceTask;

    /**
     * The activity is used to post listener calls to the UI thread and to check login mode before
     * running network tasks.
     */
    public NVDeviceNodeManager(Activity activity) {
        this.activity = activity;
    }

    public void setOnRequestListener(onRequestListener listener) {
        this.listener = listener;
    }

    /**
     * Out-of-range indexes give null rather than an exception.
     */
    public NVDeviceNode get(int index) {
        if (index >= 0 && index < nodes.size()) {
            return nodes.get(index);
        }
        return null;
    }

    /**
     * Returns the set held by SharedPreferences, which Android says must not be modified in place;
     * unknown types get a fresh empty set.
     */
    public static Set<String> getDeviceIdSet(int type) {
        Set<String> set;
        if (MY_DEVICE_LIST == type) {
            set = mSharedPreferences.getStringSet(MY_DEVICE_SET_KEY, new HashSet<String>());
        } else if (SHARE_DEVICE_LIST == type) {
            set = mSharedPreferences.getStringSet(SHARE_DEVICE_SET_KEY, new HashSet<String>());
        } else {
            set = new HashSet<String>();
        }
        return set;
    }

    /**
     * Replaces the whole stored set with the decimal deviceID strings of nodeList; apply writes
     * asynchronously, and unknown types store nothing.
     */
    public static void saveDeviceIdList(List<NVDeviceNode> nodeList, int type) {
        Set<String> deviceIdSet = new HashSet<String>();
        for (NVDeviceNode node : nodeList) {
            deviceIdSet.add(Long.toString(node.deviceID));
        }
        if (MY_DEVICE_LIST == type) {
            mSharedPreferences.edit().putStringSet(MY_DEVICE_SET_KEY, deviceIdSet).apply();
        } else if (SHARE_DEVICE_LIST == type) {
            mSharedPreferences.edit().putStringSet(SHARE_DEVICE_SET_KEY, deviceIdSet).apply();
        }

    }

    /**
     * The OK button does nothing beyond closing the dialog.
     */
    public static void showDeleteDeviceSuccessDialog(Context context) {
        new AlertDialog.Builder(context)
                .setMessage(context.getString(R.string.delete_device_success_dialog_content))
                .setPositiveButton(R.string.util_err_alert_button_ok_str, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {

                    }
                }).create().show();
    }

    /**
     * Example: saved IDs {5}, nodes 5 CLOUD "A", 7 CLOUD "B", 9 LOCAL "C" gives "B", since 5 is
     * known and 9 is not cloud-reachable; several matches are joined with commas, and an empty
     * list gives "".
     */
    public static String getNewDevicesNames(int type, List<NVDeviceNode> nodeList) {
        StringBuffer newDeviceNameString = new StringBuffer();
        if (nodeList.size() != 0) {
            List<NVDeviceNode> newDeviceNodeList = getNewDevicesNodeList(type, nodeList);
            if (newDeviceNodeList.size() > 0) {
                for (NVDeviceNode node : newDeviceNodeList) {
                    if (isCloudNode(node)) {
                        if (newDeviceNameString.length() > 0) {
                            newDeviceNameString.append(",").append(node.deviceName);
                        } else {
                            newDeviceNameString.append(node.deviceName);
                        }
                    }
                }
            }
        }
        return newDeviceNameString.toString();
    }

    /**
     * Works on a copy, so the caller's list is unchanged; nodes whose deviceID string is in the
     * saved set for type are dropped from that copy.
     */
    public static List<NVDeviceNode> getNewDevicesNodeList(int type, List<NVDeviceNode> nodeList) {
        List<NVDeviceNode> sameDeviceNodeList = new ArrayList<NVDeviceNode>();
        Set<String> deviceIdSet = getDeviceIdSet(type);
        List<NVDeviceNode> newDeviceNodeList = new ArrayList<NVDeviceNode>();
        newDeviceNodeList.addAll(nodeList);
        for (NVDeviceNode node : newDeviceNodeList) {
            if (deviceIdSet.contains(Long.toString(node.deviceID))) {
                sameDeviceNodeList.add(node);
            }
        }
        newDeviceNodeList.removeAll(sameDeviceNodeList);
        return newDeviceNodeList;
    }

    /**
     * Picks the first node that is online, has UPnP enabled or is BOTH_CLOUD_LOCAL, else the first
     * node; the result depends on the order left by sort.
     */
    public NVDeviceNode getDefaultNode() {
        if (!nodes.isEmpty()) {
            // find first available device
            for(NVDeviceNode node: nodes) {
                if (node.online || node.upnpEnabled || node.reachable.ordinal() == NVDeviceNode.NodeReachable.BOTH_CLOUD_LOCAL.ordinal()) {
                    return node;
                }
            }

            // find first device always
            return nodes.get(0);
        }
        return null;
    }

    /**
     * True for CLOUD or BOTH_CLOUD_LOCAL; comparing ordinals matches comparing the enum values
     * directly.
     */
    public static boolean isCloudNode(NVDeviceNode node) {
        return node.reachable.ordinal() == NVDeviceNode.NodeReachable.CLOUD.ordinal()
                || node.reachable.ordinal() == NVDeviceNode.NodeReachable.BOTH_CLOUD_LOCAL.ordinal();
    }

    /**
     * Returns the internal list itself; structural changes made through it bypass nodesCache.
     */
    public List<NVDeviceNode> getNodeList() {
        return nodes;
    }

    /**
     * For MY_DEVICE_LIST the static cloudNodes list itself is returned, while SHARE_DEVICE_LIST
     * builds a new list of cloud-reachable entries from the current nodes.
     */
    public List<NVDeviceNode> getCloudDeviceNodeList(int type) {
        List<NVDeviceNode> cloudNodeList = new ArrayList<NVDeviceNode>();
        if (MY_DEVICE_LIST == type) {
            cloudNodeList = cloudNodes;
        } else if (SHARE_DEVICE_LIST == type) {
            List<NVDeviceNode> nodeList = nodes;
            for (NVDeviceNode node : nodeList) {
                if (isCloudNode(node)) {
                    cloudNodeList.add(node);
                }
            }
        }
        return cloudNodeList;
    }

    /**
     * Any NVAPIException propagates to the delete task, so the device removal request is not sent
     * when cleaning fails.
     */
    private void cleanSettingRequst(NVDeviceNode node) throws NVAPIException {
        manager = new NVDeviceSettingManager(activity, node.deviceID, null);
        manager.cleanSettingRequst();
    }

    public static List<NVDeviceNode> getCloudNodeList() {
        return cloudNodes;
    }

    /**
     * Clears first so cloudNodes mirrors only the latest owned listing, keeping every node except
     * LOCAL ones.
     */
    private void saveCloudNode(List<NVDeviceNode> nList) {
        cloudNodes.clear();
        for (NVDeviceNode node : nList) {
            if (node.reachable != NVDeviceNode.NodeReachable.LOCAL) {
                cloudNodes.add(node);
            }
        }
    }

    public NVDeviceNode getBySerialNumber(String serialNumber) {
        return nodesCache.get(serialNumber);
    }

    /**
     * Removes the matching map entry too, keeping the list and nodesCache in step.
     */
    public NVDeviceNode remove(int index) {
        if (index >= 0 && index < nodes.size()) {
            NVDeviceNode node = nodes.remove(index);
            nodesCache.remove(node.serialNumber);
            return node;
        }
        return null;
    }

    public int size() {
        return nodes.size();
    }

    public void clear() {
        nodes.clear();
        nodesCache.clear();
    }

    /**
     * Clears first so the UI shows an empty list while the request runs; a successful result
     * clears again before adding.
     */
    public void refreshOwnedList() {
        clearDeviceNodes();
        startCloudSearch(NVRestAPIGetDevicesRequest.NVGetDevicesCallType.owned);
    }

    /**
     * Cloud and local searches run together without a prior clear; when the cloud result arrives
     * it clears the list, discarding local finds merged before then, while later local finds are
     * merged in.
     */
    public void refreshSharedList() {
        startCloudSearch(NVRestAPIGetDevicesRequest.NVGetDevicesCallType.shared);
        startLocalSearch(null);
    }

    public void refreshLocalList() {
        clearDeviceNodes();
        startLocalSearch(null);
    }

    /**
     * Local search is limited to this node's serial, and live info is fetched for a copy made by
     * copyNode.
     */
    public void refreshNode(NVDeviceNode node) {
        clearDeviceNodes();
        List<String> ids = new ArrayList<String>();
        ids.add(node.serialNumber);
        startLocalSearch(ids);
        startCloudUpdateLiveinfo(new NVDeviceNode().copyNode(node));
    }

    public void refreshOwnedAndLocalList() {
        startCloudSearch(NVRestAPIGetDevicesRequest.NVGetDevicesCallType.owned);
        startLocalSearch(null);
    }

    /**
     * Cancels each pending task and stops the finder, logging any exception and nulling each
     * handle; a cancelled AsyncTask calls onCancelled instead of onPostExecute, so its listener
     * callbacks are skipped.
     */
    public void stopRefresh(){
        if (refreshCameraListTask != null) {
            try {
                refreshCameraListTask.cancel(true);
            }catch (Exception e){
                e.printStackTrace();
            }
            refreshCameraListTask = null;
        }
        if (refreshLiveinfoTask != null) {
            try {
                refreshLiveinfoTask.cancel(true);
            }catch (Exception e){
                e.printStackTrace();
            }
            refreshLiveinfoTask = null;
        }
        if (cameraFinder != null) {
            try {
                cameraFinder.stop();
            }catch (Exception e){
                e.printStackTrace();
            }
            cameraFinder = null;
        }
        if (delDeviceTask != null){
            try {
                delDeviceTask.cancel(true);
            }catch (Exception e){
                e.printStackTrace();
            }
            delDeviceTask = null;
        }
    }

    /**
     * position must still index this device in nodes when the task finishes, because success
     * removes by index; isMy also clears the device's settings before the removal request.
     */
    public void startDelCloudDevice(final NVDeviceNode device,final int position,final boolean isMy){

        delDeviceTask = new AsyncTask<Void, Void, Boolean>() {

            NVAPIException nVAPIException;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                if(listener!=null){
                    listener.onRequestStartUIRefrsh();
                }
            }

            @Override
            protected Boolean doInBackground(Void... params) {

                try {
                    if(isMy){
                        cleanSettingRequst(device);
                    }
                    NVRestAPIRemoveDeviceRequest requeset = new NVRestAPIRemoveDeviceRequest(device.deviceID);
                    NVRestFactory.getRestClient().removeDevice(requeset);
                    return true;

                } catch (NVAPIException e) {
                    e.printStackTrace();
                    nVAPIException = e;
                    return false;
                }
            }

            @Override
            protected void onPostExecute(Boolean result) {

                // On success the node is removed from the local list only when a listener is
                // registered.
                if (result)//删除成功
                {
                    if(listener!=null){
                        remove(position);
                        listener.onDeleteScuessUIRefresh();
                    }
                } else {
                    if(listener!=null){

                        listener.onErrorUIRefresh(nVAPIException);
                    }
                }

                super.onPostExecute(result);
            }

        };

        // Outside login mode the task is built but never run, so no listener callback fires.
        if(NVAppManager.getInstance().isLoginMode(activity)) {
            delDeviceTask.execute();
        }
    }

    /**
     * refreshNode passes a single serial here; the other callers pass null.
     */
    private void startLocalSearch(List<String> ids) {
        cameraFinder = NVCameraControlFactory.getCameraFinder(this);
        cameraFinder.startSearch(10, ids);
    }

    private void startCloudSearch(final NVRestAPIGetDevicesRequest.NVGetDevicesCallType callType) {

        refreshCameraListTask = new AsyncTask<Void, Void, List<NVDeviceNode>>() {

            NVAPIException nVAPIException;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                if(listener!=null){
                    listener.onRequestStartUIRefrsh();
                }
            }

            @Override
            protected List<NVDeviceNode> doInBackground(Void... params) {

                try {
                    // Asks for the owned or shared listing in API version v1.
                    NVRestAPIGetDevicesRequest request = new NVRestAPIGetDevicesRequest(callType, NVRestAPIGetDevicesRequest.NVGetDevicesCallVersion.v1);
                    return NVRestFactory.getRestClient().getDevices(request).devices;

                } catch (NVAPIException e) {
                    e.printStackTrace();
                    nVAPIException = e;
                    // Returns null on failure so onPostExecute takes the error path; for non-API
                    // exceptions nVAPIException stays null, so the listener may receive null.
                    return null;
                }catch (Exception e){
                    e.printStackTrace();
                    return null;
                }
            }


            @Override
            protected void onPostExecute(List<NVDeviceNode> result) {

                // A non-null result replaces the whole list; only owned listings also refresh the
                // static cloudNodes and get sorted.
                if (result != null) {
                    clearDeviceNodes();
                    addDeviceNodes(result);
                    if (callType.ordinal() == NVRestAPIGetDevicesRequest.NVGetDevicesCallType.owned.ordinal()) {
                        saveCloudNode(result);
                        sort();
                    }
                    if(listener!=null){
                        // false marks this refresh as coming from the cloud rather than the local
                        // search.
                        listener.onSuccessUIRefresh(false);
                    }

                } else {
                    if(listener!=null){
                        listener.onErrorUIRefresh(nVAPIException);
                    }
                }

                super.onPostExecute(result);
            }

        };

        if(NVAppManager.getInstance().isLoginMode(activity)) {
            refreshCameraListTask.execute();
        }
    }

    private void startCloudUpdateLiveinfo(final NVDeviceNode node) {

        refreshLiveinfoTask = new AsyncTask<Void, Void, NVDeviceLiveinfo>() {

            NVAPIException nVAPIException;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                if(listener!=null){
                    listener.onRequestStartUIRefrsh();
                }
            }

            @Override
            protected NVDeviceLiveinfo doInBackground(Void... params) {

                try {
                    NVRestAPIGetDeviceLiveinfoRequest request = new NVRestAPIGetDeviceLiveinfoRequest(node.deviceID);
                    return NVRestFactory.getRestClient().getDeviceLiveinfo(request).liveinfo;

                } catch (NVAPIException e) {
                    e.printStackTrace();
                    nVAPIException = e;
                    return null;
                }catch (Exception e){
                    e.printStackTrace();
                    return null;
                }
            }


            @Override
            protected void onPostExecute(NVDeviceLiveinfo result) {

                if (result != null) {
                    // The merged node is marked CLOUD, and addAndMergeDeviceNode always merges a
                    // CLOUD node over an existing entry with the same serial.
                    NVDeviceNode newNode = node.mergeLiveInfo(result);
                    newNode.reachable = NVDeviceNode.NodeReachable.CLOUD;
                    addDeviceNode(newNode, false);

                } else {
                    if(listener!=null){
                        listener.onErrorUIRefresh(nVAPIException);
                    }
                }

                super.onPostExecute(result);
            }

        };

        if(NVAppManager.getInstance().isLoginMode(activity)) {
            refreshLiveinfoTask.execute();
        }
    }

    /**
     * Every call to these methods made in this file happens on the UI thread.
     */
    public interface onRequestListener {
        void onRequestStartUIRefrsh();

        void onSuccessUIRefresh(boolean isLocalRequest);

        void onErrorUIRefresh(NVAPIException e);

        void onDeleteScuessUIRefresh();
    }

    onRequestListener listener;

    /**
     * Configuration results are ignored here.
     */
    @Override
    public void onConfigSucc(String serialNumber, String config) {

    }

    @Override
    public void onDeviceFound(NVDeviceNode node) {
        // May be called off the UI thread; addDeviceNode posts the merge to the UI thread.
        addDeviceNode(node, true);
    }

    @Override
    public void onSearchEnd() {
        // Only outside login mode, where no cloud task runs to report completion, does the end of
        // the local search notify the listener.
        if(!NVAppManager.getInstance().isLoginMode(activity)){
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(listener!=null){
                        listener.onSuccessUIRefresh(true);
                    }
                }
            });
        }
    }

    @Override
    public void onSearchStart() {

    }

    protected void clearDeviceNodes() {
        // The lock covers only the clear; the listener call runs later on the UI thread.
        synchronized (this) {
                clear();
                if (activity != null) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.onSuccessUIRefresh(true);
                            }
                        }
                    });
                }
        }
    }

    /**
     * The merge, sort and notification run in the posted Runnable after the lock is released, so
     * the lock only guards the posting; with a null activity the node is dropped.
     */
    protected void addDeviceNode(final NVDeviceNode node, final boolean isLocal) {
        synchronized (this) {
                if (activity != null) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (addAndMergeDeviceNode(node)) {
                                sort();
                                if (listener!=null) {
                                    listener.onSuccessUIRefresh(isLocal);
                                }
                            }
                        }
                    });

                }
        }
    }

    /**
     * Merges on the calling thread without sorting or notifying; startCloudSearch calls it from
     * onPostExecute.
     */
    protected void addDeviceNodes(List<NVDeviceNode> nodes) {
        synchronized (this) {
            for (NVDeviceNode node : nodes) {
                addAndMergeDeviceNode(node);
            }
        }
    }

    /**
     * Orders online nodes first, then non-LOCAL before LOCAL among nodes with the same online
     * state; ties return 0, and Collections.sort is stable, so ties keep their merge order.
     */
    private void sort() {
        if (!nodes.isEmpty()) {
            Collections.sort(nodes, new Comparator<NVDeviceNode>() {
                public int compare(NVDeviceNode arg0, NVDeviceNode arg1) {
                    int result = 1;// arg0 > arg1
                    if (arg0.online != arg1.online) {
                        // Reversed comparison puts online first: arg0 online and arg1 offline
                        // gives false.compareTo(true) = -1.
                        result = new Boolean(arg1.online).compareTo(arg0.online);
                    } else {
                        // When the online states match and both nodes are LOCAL or both are not,
                        // the result is a tie.
                        if ((arg1.reachable == NVDeviceNode.NodeReachable.LOCAL) == (arg0.reachable == NVDeviceNode.NodeReachable.LOCAL)) {
                            result = 0;
                        } else if ((arg0.reachable != NVDeviceNode.NodeReachable.LOCAL || arg1.reachable == NVDeviceNode.NodeReachable.LOCAL)
                                && arg1.reachable == NVDeviceNode.NodeReachable.LOCAL && arg0.reachable != NVDeviceNode.NodeReachable.LOCAL) {
                            // Reached only when arg1 is LOCAL and arg0 is not, so arg0 sorts
                            // first; the reverse case keeps the initial 1.
                            result = -1;
                        }
                    }
                    return result;
                }
            });
        }
    }

    /**
     * @param node node to add or merge into the list
     * @return return true if node is added or merged.
     */
    protected boolean addAndMergeDeviceNode(NVDeviceNode node) {
        // A new serial is appended; an existing entry is merged when the incoming node is CLOUD,
        // or LOCAL while the old one is neither LOCAL nor BOTH_CLOUD_LOCAL. Example: old CLOUD and
        // new LOCAL merge, but a second LOCAL find of a LOCAL entry returns false.
        boolean added = true;
        NVDeviceNode old = nodesCache.get(node.serialNumber);
        if (old== null) {
            nodesCache.put(node.serialNumber, node);
            nodes.add(node);
        } else if ((node.reachable == NVDeviceNode.NodeReachable.LOCAL &&
                old.reachable != NVDeviceNode.NodeReachable.LOCAL && old.reachable != NVDeviceNode.NodeReachable.BOTH_CLOUD_LOCAL)
                || node.reachable == NVDeviceNode.NodeReachable.CLOUD) {
            NVDeviceNode newNode = old.mergeNode(node);
            nodes.remove(old);
            // The merged node goes to the end of the list until the next sort, and the map entry
            // is replaced with it.
            nodes.add(newNode);
            nodesCache.remove(old.serialNumber);
            nodesCache.put(newNode.serialNumber, newNode);
        } else {
            added = false;
        }
        return added;
    }

    /**
     * Looks only in the static cloudNodes and returns "" when no match is found.
     */
    public static String getDeviceName(Long deviceId) {
        NVDeviceNode node = getNVDevice(deviceId);
        if (node != null) {
            return node.deviceName;
        } else {
            return "";
        }
    }

    public static NVDeviceNode getNVDevice(Long deviceId) {
        for (final NVDeviceNode n : cloudNodes) {
            if (n.deviceID == deviceId) {
                return n;
            }
        }
        return null;
    }

    /**
     * Sums unread across cloudNodes and reports whether it differs from the stored total, then
     * stores it. Example: stored 3, counts 2 and 2 give 4, so true; an unchanged next call gives
     * false.
     */
    public static boolean hasNewEvent() {
        boolean isHas;
        Integer newRead = 0;
        for (final NVDeviceNode n : cloudNodes) {
            newRead = newRead + n.unread;
        }
        if (newRead.intValue() != unread.intValue()) {
            isHas = true;
        } else {
            isHas = false;
        }
        Log.w("count", "count  unread before:" + unread);
        unread = newRead;
        Log.w("count", "count  unread after:" + unread);
        return isHas;
    }
    /**
     * Unlike clear, also empties the static cloudNodes shared by all instances.
     */
    public void clean(){
        nodes.clear();
        cloudNodes.clear();
        nodesCache.clear();
    }
}
