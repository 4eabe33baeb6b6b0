/*
 * Lists cloud video items. Each row shows the start date and time, whether the call was answered,
 * and either a download control or a delete checkbox. Per-item state lives on the items: the del
 * flag holds checkbox selection, and getLoadStatus drives the download icon. setMode, allSelect
 * and cancelAllSelect set the mode and rewrite every item's flag, then redraw, and getDelItemList
 * reads the flags back in list order. A download click calls setStatus(2) on the item, starts the
 * spinner animation and passes the item to the listener set with setOnDownClickListener.
 */
package com.melsatra.adapter;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.obbelio.R;
import com.melsatra.application.NVAppConfig;
import com.melsatra.loadImage.ImageUtil;
import com.melsatra.manager.NVCloudVideoManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class VideoListAdpater extends BaseAdapter {

    Context context;
    LayoutInflater mInflater;
    /**
     * When true, rows show checkboxes in place of the download controls.
     */
    boolean isDelMode = false;
    List<NVCloudVideoManager.NVClodVideoItem> data = new ArrayList<>();

    /**
     * Optional; when it is null, a download click only updates the row itself.
     */
    onDownClilkListener onDownClickListener;
    public void setOnDownClickListener(onDownClilkListener l) {
        this.onDownClickListener = l;
    }
    public boolean isDelMode() {
        return isDelMode;
    }
    public VideoListAdpater(Context context, List<NVCloudVideoManager.NVClodVideoItem> list) {
        this.context = context;
        this.mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Elements are copied, so later changes to the caller's list need a notifyDataSetChanage
        // call to show up.
        data.clear();
        data.addAll(list);
    }


    public void notifyDataSetChanage(List<NVCloudVideoManager.NVClodVideoItem> list) {
        data.clear();
        data.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Sets the mode and replaces the items in one step, then redraws once.
     */
    public void notifyDataSetChanage(boolean isDelMode, List<NVCloudVideoManager.NVClodVideoItem> list) {
        this.isDelMode = isDelMode;
        data.clear();
        data.addAll(list);
        notifyDataSetChanged();
    }
    /**
     * Switching mode in either direction clears every item's del flag.
     */
    public void setMode(boolean isDelMode) {
        this.isDelMode = isDelMode;
        for (NVCloudVideoManager.NVClodVideoItem item :
                data) {
            item.setDel(false);
        }

        notifyDataSetChanged();
    }

    public void allSelect(){
        // Also forces delete mode so the newly checked boxes are visible.
        isDelMode = true;
        for (NVCloudVideoManager.NVClodVideoItem it :
                data) {
            it.setDel(true);
        }

        notifyDataSetChanged();
    }

    public void cancelAllSelect(){
        // Stays in delete mode while clearing, so the checkboxes remain on screen.
        isDelMode = true;
        for (NVCloudVideoManager.NVClodVideoItem item :
                data) {
            item.setDel(false);
        }

        notifyDataSetChanged();
    }
    
    /**
     * Returns the flagged items in list order; the list is empty when none are flagged.
     */
    public List<NVCloudVideoManager.NVClodVideoItem> getDelItemList() {
        List<NVCloudVideoManager.NVClodVideoItem> delList = new ArrayList<>();
        for (NVCloudVideoManager.NVClodVideoItem item : data) {
            if (item.isDel()){
                delList.add(item);
            }
        }
        
        return delList;
    }

    
    
    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public NVCloudVideoManager.NVClodVideoItem getItem(int position) {
        return data.get(position-1);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public interface onDownClilkListener{
        void onDownLoadClik(NVCloudVideoManager.NVClodVideoItem item, View downLoadbtn);
    }
    
    /**
     * Static formatters that bind uses to render each start time as a date and a time in the
     * default time zone.
     */
    private  static  SimpleDateFormat sdfTime = new SimpleDateFormat("HH:mm:ss");
    private  static  SimpleDateFormat sdfDate = new SimpleDateFormat("yyyy-MM-dd");
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_video_list, null);
            holder = new Holder(convertView);
            convertView.setTag(holder);
        }else {
            holder = (Holder)convertView.getTag();
        }


        // Reads data directly instead of going through getItem.
        holder.bind(data.get(position),context,position);
        return convertView;
    }

    private class Holder {
        TextView event_tv;
        CheckBox cb;
        ImageView event_download_btn;
        ImageView down_pb;
        ImageView image_tv;
        TextView event_type_tv;
        public Holder(View convertView) {
            event_tv = (TextView) convertView.findViewById(R.id.event_tv);
            cb = (CheckBox) convertView.findViewById(R.id.event_remove_cb);
            down_pb = (ImageView) convertView.findViewById(R.id.down_im);
            event_download_btn = (ImageView) convertView.findViewById(R.id.event_download_tv);
            image_tv = (ImageView) convertView.findViewById(R.id.image_tv);
            event_type_tv = (TextView) convertView.findViewById(R.id.event_type_tv);

        }

        private void stopDownloadAnmotion(){
            // The down_im view's background must be an AnimationDrawable, or this cast throws.
            AnimationDrawable anim = (AnimationDrawable) down_pb.getBackground();
            if (anim.isRunning()) {
                anim.stop();
            }
        }

        private void UIstartLoading() {
            down_pb.setVisibility(View.VISIBLE);
            event_download_btn.setVisibility(View.GONE);
            AnimationDrawable anim = (AnimationDrawable) down_pb.getBackground();
            if (!anim.isRunning()) {
                // setOneShot(false) makes the animation loop until stopDownloadAnmotion stops it.
                anim.setOneShot(false);
                anim.start();

            }
        }

        private void UIloadingComplete() {
            down_pb.setVisibility(View.GONE);
            event_download_btn.setVisibility(View.VISIBLE);
            event_download_btn.setImageResource(R.drawable.cloud_scuess);
            stopDownloadAnmotion();
        }

        private void UIneedLoading() {
            down_pb.setVisibility(View.GONE);
            event_download_btn.setVisibility(View.VISIBLE);
            event_download_btn.setImageResource(R.drawable.cloud_un);
            stopDownloadAnmotion();
        }

        private void UIUnDeleteModel() {
            down_pb.setVisibility(View.GONE);
            event_download_btn.setVisibility(View.VISIBLE);
            cb.setVisibility(View.GONE);
            stopDownloadAnmotion();
        }

        private void UIDeleteModle() {
            down_pb.setVisibility(View.GONE);
            event_download_btn.setVisibility(View.GONE);
            cb.setVisibility(View.VISIBLE);
            stopDownloadAnmotion();
        }
        /**
         * Hides both download views and the checkbox, so the row offers no action.
         */
        private void UINoFile() {
            down_pb.setVisibility(View.GONE);
            event_download_btn.setVisibility(View.GONE);
            cb.setVisibility(View.GONE);
        }

        private void setIsCall(NVCloudVideoManager.NVClodVideoItem item){
            if (item.getVido().isAnswered){
                image_tv.setImageResource(R.drawable.bellgreed);
                event_type_tv.setText(context.getString(R.string.call_video_cloud));
            }else {
                image_tv.setImageResource(R.drawable.bellred);
                event_type_tv.setText(context.getString(R.string.un_call_video_cloud));
            }
        }

        /**
         * In normal mode the checks run in this order: status 2 shows the spinner; otherwise an
         * existing local mp4 shows the completed icon; otherwise status 5 hides the controls;
         * anything else shows the download icon. Example: an item whose status is 5 but whose mp4
         * is on disk shows as completed.
         */
        public void bind(final NVCloudVideoManager.NVClodVideoItem item, final Context context, int position){
            if (item != null) {
                setIsCall(item);
                if (isDelMode) {
                    UIDeleteModle();
                }else {
                    UIUnDeleteModel();
                    if (item.getLoadStatus() == 2) { //onloading

                        UIstartLoading();
                    }else {
                        if (isItemExists(item)) {
                            UIloadingComplete();
                        }else{
                            if (item.getLoadStatus() == 5){ // no file available
                                UINoFile();
                            }else {
                                UIneedLoading();
                            }
                        }
                       
                    }
                }
                // Renders the start time as "yyyy-MM-dd HH:mm:ss" followed by the localized video
                // label.
                event_tv.setText(sdfDate.format(new Date(item.getVido().startTime)) + " " + sdfTime.format(new Date(item.getVido().startTime)) + " " + context.getString(R.string.video));
                cb.setChecked(item.isDel());
                // The listener is replaced on every bind, so a recycled checkbox updates the item
                // now bound to it.
                cb.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (cb.isChecked()) {
                            item.setDel(true);
                        }else {
                            item.setDel(false);
                        }
                    }
                });
                
                event_download_btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The item is marked with status 2 before the listener runs, so a redraw
                        // during the download keeps showing the spinner.
                        item.setStatus(2);
                        UIstartLoading();
                        if (onDownClickListener != null) {
                            onDownClickListener.onDownLoadClik(item, event_download_btn);
                        }
                    }
                });

            }
        }
        
    }

    /**
     * A video counts as downloaded when a file named uniqueID plus ".mp4" exists under
     * NVAppConfig.VIDEO_MP4_PATH.
     */
    public boolean isItemExists(NVCloudVideoManager.NVClodVideoItem item) {
        String mp4path = NVAppConfig.VIDEO_MP4_PATH +item.getVido().uniqueID+ ".mp4";
        return ImageUtil.fileIsExists(mp4path);
    }
    
}
