/*
 * Shows a list of strings as rows of four text views. Each string holds four fields joined by "/",
 * and the third field holds two parts split by a space. setData must be called before any row is
 * drawn, because getView reads mListData directly.
 */
package com.taltetix.beitaiyun.as_adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taltetix.beitaiyun.R;

import java.util.List;

/**
 * 血氧适配器
 */

public class XyangAdapter extends MyBaseAdapter {
    private LayoutInflater father_Inflater = null;
    private Context mContext;
    private List<String> mListData;
    private int week;

    public XyangAdapter(Context mContext) {
        this.mContext = mContext;

        father_Inflater = (LayoutInflater) this.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void setData(List<String> mListData,int week) {
        this.mListData=mListData;
        this.week=week;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mHolder;
        if (convertView == null) {
            convertView = father_Inflater.inflate(R.layout.adapter_xueyang_layout, null);
            mHolder = new ViewHolder();
            mHolder.xueyang= (TextView) convertView.findViewById(R.id.adapterXueyang_xueyang);
            mHolder.mb= (TextView) convertView.findViewById(R.id.adapterXueyang_mb);
            mHolder.fanwei= (TextView) convertView.findViewById(R.id.adapterXueyang_fanwei);
            mHolder.time= (TextView) convertView.findViewById(R.id.adapterXueyang_time);


            // The holder is stored on the row, so a recycled row reuses its four TextViews and
            // skips findViewById.
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }
        // An entry needs at least four fields and a space in its third field. For example,
        // "98/75/A B/R" gives "98%", "75次/分", "A" over "B", and "R". An entry with fewer fields
        // throws ArrayIndexOutOfBoundsException here or at the later index reads.
        String[] data=mListData.get(position).split("/");

        mHolder.xueyang.setText(mContext.getResources().getString(R.string.char_xueyang_bdh)+" "+data[0]+"%");
        mHolder.mb.setText(mContext.getResources().getString(R.string.char_xueyang_mb)+" "+data[1]+"次/分");
        String[] time=data[2].split(" ");
        mHolder.time.setText(time[0]+"\n"+time[1]);
        mHolder.fanwei.setText(data[3]);
        return convertView;
    }

    class ViewHolder {
        TextView xueyang, mb, fanwei, time;
    }
}
