/*
 * Renders one row per record string of the form value/timestamp/text, prefixing the value with a
 * label and splitting the timestamp at its space onto two lines. Rows are reused through a
 * ViewHolder kept in the tag.
 */
package com.taltetix.beitaiyun.as_adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taltetix.beitaiyun.R;

import java.util.List;

public class TwAdapter extends MyBaseAdapter {
    private Context mContext;

    private List<String> mListData;
    private LayoutInflater father_Inflater = null;
    private int week;

    public TwAdapter(Context context) {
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
            // Inflates only when no recycled view is given.
            convertView = father_Inflater.inflate(R.layout.adapter_tiwen_layout, null);
            mHolder = new ViewHolder();
            mHolder.value = (TextView) convertView.findViewById(R.id.adapterTiwen_value);
            mHolder.fanwei = (TextView) convertView.findViewById(R.id.adapterTiwen_fanwei);
            mHolder.time = (TextView) convertView.findViewById(R.id.adapterTiwen_time);
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }
        // The timestamp is the middle part, not the last; e.g. "36.8/d t/x" shows the label plus "
        // 36.8", then "x" unchanged, then "d" and "t" on two lines.
        String[] data = mListData.get(position).split("/");
        mHolder.value.setText(mContext.getResources().getString(R.string.main_tiwen) + " " + data[0]);
        mHolder.fanwei.setText(data[2]);
        // The timestamp needs a space, and the entry needs three non-empty trailing parts, or the
        // indexing throws.
        String[] time = data[1].split(" ");
        mHolder.time.setText(time[0] + "\n" + time[1]);
        return convertView;
    }

    class ViewHolder {
        TextView value, fanwei, time;
    }
}
