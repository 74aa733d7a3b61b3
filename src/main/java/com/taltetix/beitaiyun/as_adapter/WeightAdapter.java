/*
 * Renders one row per record string of the form value/timestamp/text, showing the value with a
 * label and a " kg" suffix and the timestamp on two lines. Inflated rows are reused through a
 * ViewHolder stored in the tag.
 */
package com.taltetix.beitaiyun.as_adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taltetix.beitaiyun.R;

import java.util.List;

public class WeightAdapter extends MyBaseAdapter {
    private Context mContext;

    private List<String> mListData;
    private LayoutInflater father_Inflater = null;
    private int week;

    public WeightAdapter(Context context) {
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
            // Inflates only when no recycled view is given; the holder lookups run once per
            // inflated row.
            convertView = father_Inflater.inflate(R.layout.adapter_tizhong_layout, null);
            mHolder = new ViewHolder();
            mHolder.rl = (RelativeLayout) convertView.findViewById(R.id.adapterTiwen_item_rl);
            mHolder.value = (TextView) convertView.findViewById(R.id.adapterTiwen_value);
            mHolder.year = (TextView) convertView.findViewById(R.id.adapterZhong_year_tv);
            mHolder.fanwei = (TextView) convertView.findViewById(R.id.adapterZhong_fanwei);
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }
        // Needs three parts, with a non-empty last one since split drops trailing empties; e.g.
        // "62.4/d t/x" shows the label plus " 62.4 kg", with a space before the unit unlike the
        // other adapters.
        String[] data = mListData.get(position).split("/");
        mHolder.value.setText(mContext.getString(R.string.update_weight) + " " + data[0] + " kg");
        // A timestamp without a space makes time[1] throw.
        String[] time = data[1].split(" ");
        mHolder.year.setText(time[0] + "\n" + time[1]);
        mHolder.fanwei.setText(data[2]);
        return convertView;
    }

    class ViewHolder {
        TextView value, fanwei, year;
        RelativeLayout rl;
    }
}
