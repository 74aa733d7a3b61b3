/*
 * Renders one row per record string of three "/"-separated parts, two labelled values and a
 * timestamp split at its space onto two lines, reusing rows through a tagged ViewHolder.
 */
package com.taltetix.beitaiyun.as_adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taltetix.beitaiyun.R;

import java.util.List;

public class NyAdapter extends MyBaseAdapter {
    private Context mContext;

    private List<String> mListData;
    private LayoutInflater father_Inflater = null;
    private int week;

    public NyAdapter(Context context) {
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
            // Inflates only when no recycled view is given; later calls reuse the holder from the
            // tag.
            convertView = father_Inflater.inflate(R.layout.adapter_niaoye_layout, null);
            mHolder = new ViewHolder();
            mHolder.sg = (TextView) convertView.findViewById(R.id.adapterNiaoye_sg);
            mHolder.ph = (TextView) convertView.findViewById(R.id.adapterNiaoye_ph);
            mHolder.time = (TextView) convertView.findViewById(R.id.adapterNiaoye_time);
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }
        // The first part goes to ph and the second to sg, the reverse of the order they are set
        // in; e.g. "6.5/1.020/d t" shows the ph label plus " 6.5".
        String[] data = mListData.get(position).split("/");
        mHolder.sg.setText(mContext.getResources().getString(R.string.char_niaoye_sg) + " " + data[1]);
        mHolder.ph.setText(mContext.getResources().getString(R.string.char_niaoye_ph) + " " + data[0]);
        // Needs at least three parts and a space in the timestamp, otherwise the array indexing
        // throws.
        String[] time = data[2].split(" ");
        mHolder.time.setText(time[0] + "\n" + time[1]);
        return convertView;
    }

    class ViewHolder {
        TextView ph, sg, time;
    }
}
