/*
 * Renders one list row per record string, splitting it on "/" into eight parts: seven labelled
 * values, some with a unit suffix, and a last timestamp part shown on two lines. Inflated rows are
 * reused through a ViewHolder kept in the view's tag.
 */
package com.taltetix.beitaiyun.as_adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taltetix.beitaiyun.R;

import java.util.List;

public class FatAdapter extends MyBaseAdapter {
    private Context mContext;

    private List<String> mListData;
    private LayoutInflater father_Inflater = null;
    private int week;

    public FatAdapter(Context context) {
        mContext = context;
        // The inflater is looked up once here and reused for every new row.
        father_Inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Keeps the caller's list reference, so changes made to that list show up on the next getView;
     * week is only stored.
     */
    public void setData(List<String> mListData, int week) {
        this.mListData = mListData;
        this.week = week;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mHolder;
        if (convertView == null) {
            // Inflation happens only when the list offers no recycled view; with a null root, the
            // layout_* attributes of the layout's root element are not applied.
            convertView = father_Inflater.inflate(R.layout.adapter_zhifang_layout, null);
            mHolder = new ViewHolder();
            mHolder.zfl = (TextView) convertView.findViewById(R.id.adapterZhifang_zfl);
            mHolder.jrl = (TextView) convertView.findViewById(R.id.adapterZhifang_jrl);
            mHolder.sf = (TextView) convertView.findViewById(R.id.adapterZhifang_sf);
            mHolder.rzzf = (TextView) convertView.findViewById(R.id.adapterZhifang_rzzf);
            mHolder.bmr = (TextView) convertView.findViewById(R.id.adapterZhifang_bmr);
            mHolder.bmi = (TextView) convertView.findViewById(R.id.adapterZhifang_bmi);
            mHolder.bone = (TextView) convertView.findViewById(R.id.adapterZhifang_bone);
            mHolder.time = (TextView) convertView.findViewById(R.id.adapterZhifang_time);
            // Storing the holder in the tag lets recycled rows skip the findViewById lookups.
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }
        // Each entry needs at least eight parts, and split drops trailing empty parts, so an empty
        // last field throws; e.g. "18.2/40.5/55.1/7/1450/21.9/2.6/d t" shows label plus " 18.2%"
        // first and label plus " 1450kcal" fifth.
        String[] data = mListData.get(position).split("/");
        mHolder.zfl.setText(mContext.getResources().getString(R.string.char_zhifang_zfl) + " " + data[0] + "%");
        mHolder.jrl.setText(mContext.getResources().getString(R.string.char_zhifang_mousic) + " " + data[1] + "kg");
        mHolder.sf.setText(mContext.getResources().getString(R.string.char_zhifang_sf) + " " + data[2] + "%");
        mHolder.rzzf.setText(mContext.getResources().getString(R.string.char_zhifang_rzzf) + " " + data[3]);
        mHolder.bmr.setText(mContext.getResources().getString(R.string.char_zhifang_bmr) + " " + data[4] + "kcal");
        mHolder.bmi.setText(mContext.getResources().getString(R.string.char_zhifang_bmi) + " " + data[5]);
        mHolder.bone.setText(mContext.getResources().getString(R.string.char_zhifang_gl) + " " + data[6] + "kg");
        // The timestamp must contain a space, otherwise time[1] throws; only the pieces before and
        // after the first space are shown.
        String[] time = data[7].split(" ");
        mHolder.time.setText(time[0] + "\n" + time[1]);
        return convertView;
    }

    class ViewHolder {
        TextView zfl, jrl, sf, rzzf, bmr, bmi, bone, time;
    }
}
