/*
 * Backs a list of the users a device is shared with. Each row shows the recipient's username and a
 * checkbox for choosing rows to remove. Records come in through addData or
 * notifyDataSetChanged(List), which keeps only enabled records. Every change to the records
 * rebuilds the static isSelected map with one false entry per index. Checkbox clicks flip entries
 * in that map by position, and getDeleteList maps the true entries back to records by index. Both
 * static fields are class-wide, so every instance of the adapter shares the selection and the
 * checkbox visibility.
 */
package com.melsatra.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.obbelio.R;
import com.melsatra.common.webapi.pojo.sharing.NVDeviceSharing;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ShareDeviceUserAdapter extends BaseAdapter{
    private Context context;
    private LayoutInflater mInflater;
    /**
     * Static, so it is shared by every instance. Each bind reads it to show the row checkbox or
     * make it INVISIBLE, which keeps the checkbox's space in the layout.
     */
    public static boolean checkBoxed = false;

    /**
     * getData returns this live list itself, so changes made through it skip initSelected and
     * notifyDataSetChanged.
     */
    private final List<NVDeviceSharing> data = new ArrayList<>();

    public List<NVDeviceSharing> getData() {
        return data;
    }
    /**
     * Maps a row index to its selected state. Keys are positions in data, so the map must be
     * rebuilt by initSelected whenever data changes, or a key would point at a different record.
     */
    public static HashMap<Integer, Boolean> isSelected = new HashMap<Integer, Boolean>();
    public static int NO_DELETE_SELECT = -1;
    /**
     * Collects the record at each index marked true, in HashMap iteration order rather than row
     * order. Example: {0=false, 1=true, 2=true} yields data.get(1) and data.get(2).
     */
    public List<NVDeviceSharing> getDeleteList(){
        List<NVDeviceSharing> delist = new ArrayList<>();
        Iterator<Map.Entry<Integer, Boolean>> it = isSelected.entrySet()
                .iterator();
        while (it.hasNext()) {
            Map.Entry<Integer, Boolean> e = it.next();
            if (e.getValue()) {
                delist.add(data.get(e.getKey()));
            }
        }

        return delist;
    }

    /**
     * One false entry per current index, e.g. 3 records give {0=false, 1=false, 2=false}; an empty
     * list leaves the map empty.
     */
    public void initSelected() {
        isSelected.clear();
        for (int i = 0; i < data.size(); i++){
            isSelected.put(i, false);
        }
    }

    public ShareDeviceUserAdapter(Context context) {
        this.context = context;
        mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }


    public void addData(NVDeviceSharing data) {
        this.data.add(data);
        // Any selection made before the add is dropped here.
        initSelected();
        notifyDataSetChanged();
    }
    public void removeData(List<NVDeviceSharing> dataList) {

        // removeAll matches records by their equals method. The remaining records move to new
        // indexes, which is why the selection is rebuilt next.
        this.data.removeAll(dataList);
        initSelected();
        notifyDataSetChanged();
    }

    public void notifyDataSetChanged(List<NVDeviceSharing> data) {



        this.data.clear();
        for (NVDeviceSharing s :
                data) {
            // Only enabled records are kept, e.g. 4 records with 1 disabled give 3 rows.
            if (s.enable) {
                this.data.add(s);
            }
        }
        initSelected();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data != null ? data.size() : 0;
    }

    @Override
    public NVDeviceSharing getItem(int position) {
        // Positions at or past the end give null, and bind then leaves the row's views as they
        // were.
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
            convertView = mInflater.inflate(R.layout.revoke_item_layout, null);
            holder = new Holder(convertView);
            convertView.setTag(holder);
        }else {
            holder = (Holder)convertView.getTag();
        }

        holder.bind(getItem(position), context, position);
        return convertView;
    }


    private static class Holder {

        private TextView userName_tv;
        private CheckBox checkBox;

        public Holder(View view) {
            userName_tv = (TextView) view.findViewById(R.id.revoke_item_friend_id);
            checkBox = (CheckBox) view.findViewById(R.id.revoke_item_friend_cb);

        }

        public void bind(final NVDeviceSharing item, final Context context, final int position){
            if (item != null) {
                userName_tv.setText(item.toUsername);
                // The checkbox's tag is set to the row index.
                checkBox.setTag(position);
                checkBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Flips this row's entry. This relies on initSelected having stored an
                        // entry for every index.
                        if (isSelected.get(position)) {
                            isSelected.put(position, false);
                        }else {
                            isSelected.put(position, true);
                        }
                    }
                });
                // A missing entry is shown as unchecked.
                checkBox.setChecked(isSelected.get(position) != null ? isSelected.get(position) : false);
                if (checkBoxed) {
                    checkBox.setVisibility(View.VISIBLE);
                }else {
                    checkBox.setVisibility(View.INVISIBLE);
                }
            }
        }


    }
}
