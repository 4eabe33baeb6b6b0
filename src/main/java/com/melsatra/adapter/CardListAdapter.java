/*
 * Feeds a list of saved bank cards, inflating one row per card that shows a masked, grouped card
 * number and a brand image chosen from the number's prefix. Rows switch between a normal and a
 * delete layout through isDelMode. A payment-selection mode, started by
 * notifyDataSetChanageSelector or makeAllItemCacnelSelect, wraps cards in BankCardSelector so each
 * can carry a check mark. The public static helpers that group numbers and pick brand images are
 * also used by the row binder here. Holder caches a row's views in the row's tag so recycled rows
 * skip the lookups.
 */
package com.melsatra.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obbelio.R;
import com.melsatra.common.webapi.pojo.device.BankCardInfo;
import com.stripe.android.model.Card;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class CardListAdapter extends BaseAdapter {
    private static SimpleDateFormat sdfTime = new SimpleDateFormat(
            "HH:mm:ss");

    private static SimpleDateFormat sdfDate = new SimpleDateFormat(
            "yyyy-MM-dd");

    LayoutInflater mInflater;
    Context context;
    /**
     * The adapter owns this list: the constructor and the notify methods clear it and copy entries
     * in, so later changes to the caller's list do not show until one of them runs again.
     */
    List<BankCardInfo> data = new ArrayList<BankCardInfo>();
    /**
     * Receives delete-icon clicks from every row; it may stay null, and then taps on the icon do
     * nothing.
     */
    onDeleteClilkListener onDownClickListener;
    boolean isDelMode = false;

    public CardListAdapter(Context context, List<BankCardInfo> data) {
        super();
        this.context = context;
        mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.data.clear();
        this.data.addAll(data);
    }

    public List<BankCardInfo> getList() {
        return data;
    }

    public void setOnDeleteClickListener(onDeleteClilkListener listener) {
        this.onDownClickListener = listener;
    }

    /**
     * Returns the first BankCardSelector whose isSelect is set, or null when none is selected.
     * Plain BankCardInfo entries never match, and entries stay plain until
     * notifyDataSetChanageSelector wraps them.
     */
    public BankCardInfo getSelectCard() {
        for (BankCardInfo info : data) {
            if (info instanceof BankCardSelector) {
                if (((BankCardSelector) info).isSelect) {
                    return info;
                }
            }
        }
        return null;
    }

    /**
     * Inserts the separator before every fourth character after the first, so "123456789" with "-"
     * gives "1234-5678-9". An empty string gives an empty string, and no separator is added at the
     * end.
     */
    public static String numeberSeparation(String number, String separation) {
        String newS = "";
        StringBuffer buffer = new StringBuffer(number);
        for (int i = 0; i < buffer.length(); i++) {
            if (i > 0 && i % 4 == 0) {
                newS += separation;
            }
            newS += buffer.charAt(i);
        }
        return newS;
    }

    /**
     * Groups the number as 4-6-5 with two spaces before indexes 4 and 10, so "123456789012345"
     * becomes "1234  567890  12345". Shorter input gets only the gaps that fit.
     */
    public static String numeberSeparationForAmerca(String number) {
        String newS = "";
        StringBuffer buffer = new StringBuffer(number);
        for (int i = 0; i < buffer.length(); i++) {
            if (i == 4 || i == 10) {
                newS += "  ";
            }
            newS += buffer.charAt(i);
        }
        return newS;
    }

    /**
     * Prefixes are tested in the order shown, so the one-digit tests on 4 and 5 run before any
     * two-digit one. Prefixes not listed, such as 34, go to Stripe's Card model, and its brand
     * name is mapped to the same drawables, with the generic card image when nothing matches.
     */
    public static int getCardImageRes(String number) {
        int resID = R.drawable.master;
        if (number.startsWith("4")) {
            resID = R.drawable.visa;
        } else if (number.startsWith("5")) {
            // MasterCard keeps the default image
        } else if (number.startsWith("37")) {
            resID = R.drawable.ame;
        } else if (number.startsWith("60")) {
            resID = R.drawable.discover;
        } else if (number.startsWith("30") || number.startsWith("38")) {
            resID = R.drawable.diners;
        } else if (number.startsWith("35")) {
            resID = R.drawable.jbc;
        } else {
            // fall back to Stripe's brand detection
            calendar.setTimeInMillis(System.currentTimeMillis());
            Card c = new Card(
                    number,
                    new Integer(calendar.get(Calendar.MONTH)),
                    new Integer(calendar.get(Calendar.YEAR) + 1),
                    "123");
            String brand = c.getType();
            if ("American Express".equals(brand)) {
                resID = R.drawable.ame;
            } else if ("Discover".equals(brand)) {
                resID = R.drawable.discover;
            } else if ("JCB".equals(brand)) {
                resID = R.drawable.jbc;
            } else if ("Diners Club".equals(brand)) {
                resID = R.drawable.diners;
            } else if ("Visa".equals(brand)) {
                resID = R.drawable.visa;
            } else if ("MasterCard".equals(brand)) {
                resID = R.drawable.master;
            } else {
                resID = R.drawable.card;
            }

        }
        return resID;
    }

    static Calendar calendar = Calendar.getInstance();

    /**
     * Clears every selector's flag but turns pay-select mode on, so bind still handles the check
     * mark and hides it on every selector row.
     */
    public void makeAllItemCacnelSelect() {
        this.isPaySelect = true;
        for (BankCardInfo i : data) {
            if (i instanceof BankCardSelector) {
                ((BankCardSelector) i).isSelect = false;
            }
        }
        notifyDataSetChanged();
    }

    boolean isPaySelect = false;

    public boolean isDelMode() {
        return isDelMode;
    }

    /**
     * Wraps each card in a new BankCardSelector and marks only index 0, so the first card starts
     * selected. An empty list leaves nothing selected, and getSelectCard then returns null.
     */
    public void notifyDataSetChanageSelector(List<BankCardInfo> list) {
        List<BankCardSelector> mList = new ArrayList<BankCardSelector>();
        for (int j = 0; j < list.size(); j++) {
            BankCardInfo i = list.get(j);
            if (j == 0) {
                BankCardSelector s = new BankCardSelector(i);
                s.isSelect = true;
                mList.add(s);
            } else {
                mList.add(new BankCardSelector(i));
            }
        }
        this.isPaySelect = true;
        this.data.clear();
        this.data.addAll(mList);
        this.notifyDataSetChanged();
    }

    public void notifyDataSetChanage(List<BankCardInfo> list) {
        this.data.clear();
        this.data.addAll(list);
        this.notifyDataSetChanged();
    }

    public void notifyDataSetChanage(boolean isDel, List<BankCardInfo> list) {
        this.isDelMode = isDel;
        this.data.clear();
        this.data.addAll(list);
        this.notifyDataSetChanged();
    }

    /**
     * Only redraws; bind reads isDelMode to show or hide each row's delete icon.
     */
    public void setMode(boolean isDel) {
        this.isDelMode = isDel;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }


    @Override
    public BankCardInfo getItem(int position) {
        return data.get(position - 1);

    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public interface onDeleteClilkListener {
        public void onDeleteClik(BankCardInfo item, View v);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder = null;
        if (convertView == null) {
            convertView = mInflater
                    .inflate(R.layout.item_card_list, null);
            holder = new Holder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        holder.bind(data.get(position), context, position);
        return convertView;
    }


    /**
     * Copies only cardNumber and cardBrand from the wrapped card; other BankCardInfo fields keep
     * their defaults.
     */
    public class BankCardSelector extends BankCardInfo {
        public boolean isSelect = false;

        public BankCardSelector(BankCardInfo item) {
            this.cardNumber = item.cardNumber;
            this.cardBrand = item.cardBrand;
            isSelect = false;
        }
    }

    private class Holder {
        ImageView del_im;
        TextView tv_card_id;
        RelativeLayout layout_bg;
        ImageView img;
        TextView chek_tv;

        public Holder(View convertView) {
            del_im = (ImageView) convertView
                    .findViewById(R.id.del_im);
            tv_card_id = (TextView) convertView.findViewById(R.id.tv_card_id);
            layout_bg = (RelativeLayout) convertView.findViewById(R.id.layout_bg);
            img = (ImageView) convertView.findViewById(R.id.img);
            chek_tv = (TextView) convertView.findViewById(R.id.chek_tv);
        }


        private void UIUnDeleteModel() {
            del_im.setVisibility(View.GONE);
        }

        private void UIDeleteModle() {
            del_im.setVisibility(View.VISIBLE);
        }

        /**
         * The check mark is set only in pay-select mode for selector items. In any other case the
         * row keeps the visibility it already had, which on a recycled row comes from the item it
         * showed before.
         */
        public void bind(final BankCardInfo item, Context context, final int position) {
            if (item != null) {
                if (isPaySelect && (item instanceof BankCardSelector)) {
                    if (((BankCardSelector) item).isSelect) {
                        chek_tv.setVisibility(View.VISIBLE);
                    } else {
                        chek_tv.setVisibility(View.GONE);
                    }
                }
                if (isDelMode) {
                    UIDeleteModle();
                } else {
                    UIUnDeleteModel();
                }

                // mask all digits except the first two and the last four
                char[] chars = item.cardNumber.toCharArray();
                // For "4111111111111111", indexes 2 to 11 become stars, giving "41**********1111",
                // which the default grouping shows as "41**  ****  ****  1111". Numbers of six or
                // fewer digits stay unmasked.
                for (int i = 0; i < chars.length; i++) {
                    if (i >= 2 && i < chars.length - 4) {
                        chars[i] = '*';
                    }
                }
                int imgRes = getCardImageRes(item.cardNumber);

                // The brand image also picks the grouping, so a 37 prefix or a Stripe American
                // Express match gets the 4-6-5 layout.
                if (imgRes == R.drawable.ame) {
                    tv_card_id.setText(context.getString(R.string.is_card_number_1) + numeberSeparationForAmerca(String.valueOf(chars)));
                } else {
                    tv_card_id.setText(context.getString(R.string.is_card_number_1) + numeberSeparation(String.valueOf(chars), "  "));
                }

                img.setImageResource(imgRes);


                // The listener is replaced on every bind, so a recycled row reports the card it
                // shows now and not the one it was created for.
                del_im.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (onDownClickListener != null) {
                            onDownClickListener.onDeleteClik(item, v);
                        }
                    }
                });

            }
        }

    }

}
