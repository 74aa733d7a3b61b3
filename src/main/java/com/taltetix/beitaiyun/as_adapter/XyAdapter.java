/*
 * Renders one row per record string of five "/"-separated parts: three labelled numbers with unit
 * suffixes, a timestamp split at its space onto two lines, and a trailing text shown unchanged.
 * Rows reuse inflated views through a ViewHolder kept in the tag.
 */
package com.taltetix.beitaiyun.as_adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taltetix.beitaiyun.R;

import java.util.List;

public class XyAdapter extends MyBaseAdapter {
    private Context mContext;

    private List<String> mListData;
    private LayoutInflater father_Inflater = null;
    private int week;

    public XyAdapter(Context context) {
        mContext = context;
        father_Inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Keeps the caller's list reference without copying it; week is only stored.
     */
    public void setData(List<String> mListData, int week) {
        this.mListData = mListData;
        this.week = week;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mHolder;
        if (convertView == null) {
            // Inflates only when no recycled view is given; otherwise the holder comes from the
            // tag.
            convertView = father_Inflater.inflate(R.layout.adapter_xueya_layout, null);
            mHolder = new ViewHolder();
            mHolder.ssy = (TextView) convertView.findViewById(R.id.adapterXueya_ssy);
            mHolder.szy = (TextView) convertView.findViewById(R.id.adapterXueya_szy);
            mHolder.mb = (TextView) convertView.findViewById(R.id.adapterXueya_mb);
            mHolder.fanwei = (TextView) convertView.findViewById(R.id.adapterXueya_fanwei);
            mHolder.time = (TextView) convertView.findViewById(R.id.adapterXueya_time);
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }
        // Needs five parts, and a non-empty fifth, since split drops trailing empty strings; e.g.
        // "120/80/72/d t/x" shows " 120mmHg", " 80mmHg", "72" with its fixed suffix, then "x".
        String[] data = mListData.get(position).split("/");
        mHolder.ssy.setText(mContext.getResources().getString(R.string.char_xueya_ssy) + " " + data[0] + "mmHg");
        mHolder.szy.setText(mContext.getResources().getString(R.string.char_xueya_szy) + " " + data[1] + "mmHg");
        mHolder.mb.setText(mContext.getResources().getString(R.string.char_xueya_mb) + " " + data[2] + "次/分");
        // The timestamp is the fourth part, and without a space time[1] throws.
        String[] time = data[3].split(" ");
        mHolder.time.setText(time[0] + "\n" + time[1]);
        mHolder.fanwei.setText(data[4]);
        return convertView;
    }

    class ViewHolder {
        TextView ssy, szy, mb, fanwei, time;
    }
}
