package com.melsatra.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obbelio.R;
import com.melsatra.manager.NVCloudVideoManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * List adapter for cloud doorbell videos, built on VideoListAdpater. It takes its inflater, data
 * list, context and isItemExists check from that superclass. Each row shows an answered or missed
 * bell icon, the start time, and a cloud button. The button's icon and action depend on whether
 * the item already exists: existing items are played, others are downloaded. Rows are recycled
 * through a Holder stored in the view's tag, and bind rewrites every view for the current item.
 */
public class MessageAdapter extends VideoListAdpater {

    /**
     * Stored by setOnDownClickListener. While it is null, cloud button taps do nothing.
     */
    onPlayClilkListener onPlayClickListener;
    public void setOnDownClickListener(onPlayClilkListener l) {
        this.onPlayClickListener = l;
    }
    public MessageAdapter(Context context, List<NVCloudVideoManager.NVClodVideoItem> list) {
        super(context, list);
    }

    /**
     * Receives both outcomes of a cloud button tap. The view passed is the tapped button, so the
     * caller can update its icon.
     */
    public interface onPlayClilkListener{
        void onStartPlay(NVCloudVideoManager.NVClodVideoItem item, View view);
        void onDownLoad(NVCloudVideoManager.NVClodVideoItem item, View view);
    }

    /**
     * Static formats are shared by all rows. Together they render a start time as date then time,
     * for example 2024-01-05 08:30:00. They run on the thread that calls getView.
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
        holder.bind(data.get(position));
        return convertView;
    }

    private class Holder {
        TextView event_tv;
        ImageView event_download_btn;
        ImageView image_tv;
        TextView event_type_tv;
        /**
         * Hides the remove checkbox and the down_im image for every row, since this list only
         * plays or downloads.
         */
        public Holder(View convertView) {
            event_tv = (TextView) convertView.findViewById(R.id.event_tv);
            convertView.findViewById(R.id.event_remove_cb).setVisibility(View.GONE);
            convertView.findViewById(R.id.down_im).setVisibility(View.GONE);
            event_download_btn = (ImageView) convertView.findViewById(R.id.event_download_tv);
            image_tv = (ImageView) convertView.findViewById(R.id.image_tv);
            event_type_tv = (TextView) convertView.findViewById(R.id.event_type_tv);
        }

        /**
         * A null item leaves the row's views as they were.
         */
        public void bind(final NVCloudVideoManager.NVClodVideoItem item){
            if (item != null) {
                if (item.getVido().isAnswered){
                    image_tv.setImageResource(R.drawable.bellgreed);
                    event_type_tv.setText(context.getString(R.string.call_video_cloud));
                }else {
                    image_tv.setImageResource(R.drawable.bellred);
                    event_type_tv.setText(context.getString(R.string.un_call_video_cloud));
                }
                // Checked once at bind time. If the item is downloaded later, the button keeps the
                // old icon and action until the row is bound again.
                final boolean exists = isItemExists(item);
                event_download_btn.setImageResource(exists ? R.drawable.cloud_scuess : R.drawable.cloud_un);
                // startTime is taken as milliseconds since the epoch, since that is what
                // Date(long) expects.
                event_tv.setText(sdfDate.format(new Date(item.getVido().startTime)) + " " + sdfTime.format(new Date(item.getVido().startTime)));
                // A new listener is set on each bind, so a recycled row acts on its current item,
                // not the one it showed before.
                event_download_btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onPlayClickListener != null) {
                            if (exists) {
                                onPlayClickListener.onStartPlay(item, event_download_btn);
                            } else {
                                onPlayClickListener.onDownLoad(item, event_download_btn);
                            }
                        }
                    }
                });
            }
        }
    }
}
