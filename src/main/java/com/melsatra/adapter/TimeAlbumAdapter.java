/*
 * Shows time-album records as rows with a thumbnail, the device's day label, a coloured round
 * marker and the device name, newest first. notifyDataSetChanged(List) copies and sorts the
 * records by time, then resets the static isSelected map and re-enables image refresh.
 * isDeleteMode and setCheckBoxCheck change that selection, and getDeleteList and getDeletePostion
 * read it back by index. When a row is bound, the thumbnail comes from a local file under
 * NVAppConfig.IMAGE_PATH if that file exists; otherwise the LoadImage view is asked to fetch it
 * through the AmazonClientManager. The static path helpers build the same local paths from event
 * types or event parameter objects.
 */
package com.melsatra.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obbelio.R;
import com.melsatra.android.common.NVBusinessUtilA;
import com.melsatra.application.NVAppConfig;
import com.melsatra.aws.android.AmazonClientManager;
import com.melsatra.clientj.webapi.NVRestFactory;
import com.melsatra.common.webapi.pojo.device.NVDeviceEvent;
import com.melsatra.common.webapi.pojo.device.NVDeviceEventType;
import com.melsatra.common.webapi.pojo.device.NVDeviceNode;
import com.melsatra.common.webapi.pojo.device.NVTimeAlbum;
import com.melsatra.common.webapi.pojo.user.NVUserCredential;
import com.melsatra.loadImage.ImageUtil;
import com.melsatra.loadImage.LoadHelper;
import com.melsatra.loadImage.LoadImage;
import com.melsatra.manager.NVDeviceNodeManager;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class TimeAlbumAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater mInflater;
    /**
     * Set only by isDeleteMode; leaving delete mode also clears all selections.
     */
    private static boolean checkBoxed = false;
    private NVDeviceNode cameraNode;
    private AmazonClientManager clientManager;
    private List<NVTimeAlbum> data = new ArrayList<>();
    public List<NVTimeAlbum> getData() {
        return data;
    }

    /**
     * Static, so every instance shares it. Keys are indexes into data, and initSelected rebuilds
     * the map after each data change.
     */
    public static HashMap<Integer, Boolean> isSelected = new HashMap<Integer, Boolean>();
    public static int NO_DELETE_SELECT = -1;
    private static String cameraName = "";
    private static SimpleDateFormat sdfTime = new SimpleDateFormat("HH:mm:ss");
    private static SimpleDateFormat sdfDate = new SimpleDateFormat("yyyy-MM-dd");//yyyy-MM-dd
    private NVUserCredential nvuc;
    private volatile HashMap<Long,Boolean> noNeedDownloadImage = new HashMap<>();

    public TimeAlbumAdapter(Context context, AmazonClientManager clientManager) {
        this.context = context;
        this.clientManager = clientManager;
        nvuc = NVRestFactory.getKeyManager().loadUserCredential();
        mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    /**
     * Toggles one row's selection and redraws. isRefreshImage is cleared first so the resulting
     * binds skip downLoadAwsImageV2 and thumbnails are not reset. An entry for postion must
     * already exist, as initSelected creates.
     */
    public void setCheckBoxCheck(int postion){
        isRefreshImage = false;
        if (isSelected.get(postion)) {
            TimeAlbumAdapter.isSelected.put(postion, false);
            notifyDataSetChanged();
        }else {
            TimeAlbumAdapter.isSelected.put(postion, true);
            notifyDataSetChanged();
        }
    }

    /**
     * edit false normal model
     * @param isDel
     */
    public void isDeleteMode(boolean isDel){
        checkBoxed = isDel;
        // Turning delete mode off drops every selection; turning it on keeps the current
        // selection.
        if (!isDel) {
            initSelected();
        }
        notifyDataSetChanged();
    }
    /**
     * Collects the record at each index marked true, in HashMap iteration order.
     */
    public List<NVTimeAlbum> getDeleteList(){
        List<NVTimeAlbum> deviceList = new ArrayList<>();
        Iterator<Map.Entry<Integer, Boolean>> it = isSelected.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<Integer, Boolean> e = it.next();
            if (e.getValue()) {
                deviceList.add(data.get(e.getKey()));
            }
        }
        return deviceList;
    }
    public void stop(){
        LoadHelper.getInstance().stop();
    }


    /**
     * Returns the first true index met while iterating the map, or NO_DELETE_SELECT (-1) when
     * nothing is selected. With several rows selected, which one comes back follows HashMap
     * iteration order.
     */
    public int getDeletePostion(){
        Iterator<Map.Entry<Integer, Boolean>> it = isSelected.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<Integer, Boolean> e = it.next();
            if (e.getValue()) {
                return e.getKey();
            }
        }
        return NO_DELETE_SELECT;
    }


    public void initSelected() {
        isSelected.clear();
        // Re-enables thumbnail loading, so binds after a data or mode change fetch images again.
        isRefreshImage = true;
        for (int i = 0; i < data.size(); i++){
            isSelected.put(i, false);
        }
    }


    public void addData(NVTimeAlbum data) {
        this.data.add(data);
        initSelected();
        notifyDataSetChanged();
    }

    public boolean isRefreshImage = true;

    public void notifyDataSetChanged(List<NVTimeAlbum> data) {

        // A new list replaces the old one, so a list obtained earlier from getData no longer
        // reflects the adapter.
        this.data = new ArrayList<>();;
        this.data.addAll(data);
        // Sorts by time, descending, because rhs is compared with lhs: times 100 and 200 end up as
        // 200, 100. Equal times compare as 0, and Collections.sort is stable, so such records keep
        // their input order.
        Collections.sort(this.data, new Comparator<NVTimeAlbum>() {
            @Override
            public int compare(NVTimeAlbum lhs, NVTimeAlbum rhs) {
                return rhs.time == lhs.time ? 0 : new Long(rhs.time).compareTo(new Long(lhs.time));
            }
        });

        initSelected();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data != null ? data.size() : 0;
    }

    @Override
    public NVTimeAlbum getItem(int position) {
        return position < getCount() ? data.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_time_album, null);
            holder = new Holder(convertView);
            convertView.setTag(holder);
        }else {
            holder = (Holder)convertView.getTag();
        }

        // Reads data directly instead of going through getItem.
        holder.bind(data.get(position), context, position);
        return convertView;
    }


    private class Holder {

        LoadImage iconView;

        TextView timeView;
        TextView dataTimeView;
        TextView name_tv;
        ImageView roundTextView;






        public Holder(View convertView) {
            iconView = (LoadImage) convertView.findViewById(R.id.album_time_image);
            timeView = (TextView) convertView.findViewById(R.id.time_tv);
            dataTimeView = (TextView) convertView.findViewById(R.id.data_tv);
            name_tv = (TextView) convertView.findViewById(R.id.name_tv);

            roundTextView = (ImageView) convertView.findViewById(R.id.time_album_item_round);

        }

        public void bind(final NVTimeAlbum item, final Context context, final int position){
            // The device lookup may return null. In that case only the thumbnail is set, and the
            // text and marker views keep what the recycled row last showed.
            NVDeviceNode node = NVDeviceNodeManager.getNVDevice(item.deviceID);
            if (item != null) {

                // Skipped after a checkbox toggle, so selecting a row does not restart its image
                // load.
                if (isRefreshImage) {
                    downLoadAwsImageV2(item.type, node, clientManager, item.bucket, item.keys,iconView, R.drawable.blank_background_large);
                }
                if(node != null){
                    // getRoundId compares this day label with the today and yesterday strings to
                    // choose the marker.
                    String timeStr = NVBusinessUtilA.getDeviceDayStr(item.date, context, node);
                    roundTextView.setImageResource(getRoundId(timeStr, context));
                    dataTimeView.setText(timeStr);
                    name_tv.setText("" + node.deviceName);
                    name_tv.setShadowLayer(1, 1, 1, context.getResources().getColor(R.color.black));
                }

            }


        }


    }
    /**
     * Picks the marker by matching text: the all_today string gives blue, the all_y_day string
     * gives green, and any other label gives brown.
     */
    public static int getRoundId(String timeStr, Context context){
        return context.getString(R.string.all_today).equals(timeStr) ? R.drawable.time_album_blue_round : context.getString(R.string.all_y_day).equals(timeStr) ? R.drawable.time_album_green_round : R.drawable.time_album_brown_round;
    }


    /**
     * Builds the local cache path from the event type's ordinal. NEW_MOTION and TIME_ALBUM put the
     * key directly under IMAGE_PATH. MOTION uses NVBusinessUtilA.getMCKey on the username, camera
     * serial and key, then adds ".jpg". Any other type, or MOTION without a credential or camera
     * node, returns an empty string.
     */
    public static String getImagePathV2(String imageKey,int type, NVDeviceNode cameraNode) {
        String localPath = "";
        if(type == NVDeviceEventType.NEW_MOTION.ordinal() || type == NVDeviceEventType.TIME_ALBUM.ordinal()){
            localPath = NVAppConfig.IMAGE_PATH + imageKey;
        } else if(type ==NVDeviceEventType.MOTION.ordinal()){
            NVUserCredential nvuc = NVRestFactory.getKeyManager().loadUserCredential();
            if (nvuc != null&&cameraNode != null) {
                String path = NVBusinessUtilA.getMCKey(nvuc.username, cameraNode.serialNumber,imageKey)+".jpg";
                localPath =NVAppConfig.IMAGE_PATH + path;

            }
        }

        return localPath;
    }

    /**
     * Same rule as getImagePathV2, but driven by the parameter object's class: ParamNewMotion uses
     * its first key and ParamMotion runs its url through getMCKey. Any other object, or a missing
     * credential or camera, gives an empty string.
     */
    public static String getImagePath(Object obj, NVDeviceNode cameraNode) {
        String localPath = "";
        if (obj instanceof NVDeviceEvent.ParamNewMotion) {
            NVDeviceEvent.ParamNewMotion temp = (NVDeviceEvent.ParamNewMotion)obj;
            String fileName = temp.keys[0];
            String bucket = temp.bucket;

            localPath =NVAppConfig.IMAGE_PATH + fileName;

        } else if (obj instanceof NVDeviceEvent.ParamMotion) {
            NVUserCredential nvuc = NVRestFactory.getKeyManager().loadUserCredential();
            NVDeviceEvent.ParamMotion temp = (NVDeviceEvent.ParamMotion)obj;
            if (nvuc != null&&cameraNode != null) {
                String path = NVBusinessUtilA.getMCKey(nvuc.username, cameraNode.serialNumber,temp.url)+".jpg";
                String bucket = NVAppConfig.MC_BUCKETNAME_1;
                localPath =NVAppConfig.IMAGE_PATH + path;
            }
        }

        return localPath;
    }
    /**
     * Works out the bucket, remote file name and local path from the event parameter object and
     * hands them to downImage. ParamMotion always uses NVAppConfig.MC_BUCKETNAME_1. If the
     * credential or camera is missing, downImage still runs with empty names. Returns the resolved
     * file name, or an empty string when nothing was resolved.
     */
    public static String downLoadAwsImage(NVDeviceNode cameraNode, AmazonClientManager clientManager,Object obj, LoadImage iconView, int defId) {
        String bucket = "";
        String fileName = "";
        String localPath = "";
        if (obj instanceof NVDeviceEvent.ParamNewMotion) {
            NVDeviceEvent.ParamNewMotion temp = (NVDeviceEvent.ParamNewMotion)obj;
            fileName = temp.keys[0];
            bucket = temp.bucket;
            localPath =NVAppConfig.IMAGE_PATH + fileName;
            downImage(NVDeviceEventType.NEW_MOTION.ordinal(), clientManager, iconView, defId, bucket, fileName, localPath);
        } else if (obj instanceof NVDeviceEvent.ParamMotion) {
            NVUserCredential nvuc = NVRestFactory.getKeyManager().loadUserCredential();
            NVDeviceEvent.ParamMotion temp = (NVDeviceEvent.ParamMotion)obj;
            if (nvuc != null&&cameraNode != null) {
                fileName = NVBusinessUtilA.getMCKey(nvuc.username, cameraNode.serialNumber,temp.url)+".jpg";
                bucket = NVAppConfig.MC_BUCKETNAME_1;
                localPath =NVAppConfig.IMAGE_PATH + fileName;
            }
            downImage(NVDeviceEventType.MOTION.ordinal(), clientManager, iconView, defId, bucket, fileName, localPath);
        }

        return fileName;
    }
    /**
     * Builds the local path the same way as getImagePathV2. The remote file name is the part after
     * IMAGE_PATH, and the bucket is passed through as given. keyArray must hold at least one
     * element, because keyArray[0] is returned for every type.
     */
    public static String downLoadAwsImageV2(int type, NVDeviceNode cameraNode, AmazonClientManager clientManager,String buckerName,String[] keyArray, LoadImage iconView, int defId) {

        String localPath = "";
        String fileName = "";
        if(type == NVDeviceEventType.NEW_MOTION.ordinal() || type == NVDeviceEventType.TIME_ALBUM.ordinal()) {
            fileName = keyArray[0];
            localPath = NVAppConfig.IMAGE_PATH + keyArray[0];
        } else if(type ==NVDeviceEventType.MOTION.ordinal()){
            NVUserCredential nvuc = NVRestFactory.getKeyManager().loadUserCredential();
            if (nvuc != null&&cameraNode != null) {
                String path = NVBusinessUtilA.getMCKey(nvuc.username, cameraNode.serialNumber,keyArray[0])+".jpg";
                localPath =NVAppConfig.IMAGE_PATH + path;
                fileName = path;

            }
        }

        downImage(type, clientManager, iconView, defId, buckerName, fileName, localPath);

        return keyArray[0];
    }

    private static void downImage(int mottionType, AmazonClientManager clientManager, LoadImage iconView, int defId,String bucket,String fileName,String localPath){
        // Clears the image first so a recycled view does not keep showing the previous row's
        // picture.
        iconView.setImageFile(null);
        if (ImageUtil.fileIsExists(localPath)) {
            iconView.setBackgroundResource(0);
            iconView.setImageFile(new File(localPath));
        } else {
            // The default drawable stays as the background until a fetched image replaces it.
            iconView.setBackgroundResource(defId);
            if (clientManager.s3() != null) {
                try {
                    // An exception from the fetch is swallowed, which leaves the placeholder in
                    // place.
                    iconView.setImageUrl(localPath, clientManager, bucket, fileName,true,mottionType);
                } catch (Exception e) {
                }
            }
        }
    }

}
