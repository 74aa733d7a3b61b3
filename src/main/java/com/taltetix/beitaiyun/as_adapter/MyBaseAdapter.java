package com.taltetix.beitaiyun.as_adapter;

import android.widget.BaseAdapter;

import java.util.List;

/**
 * List adapters of the history lists: the rows are the strings given to setList.
 */
public abstract class MyBaseAdapter extends BaseAdapter {
    private List<String> mList;

    public void setList(List<String> list) {
        this.mList = list;
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
