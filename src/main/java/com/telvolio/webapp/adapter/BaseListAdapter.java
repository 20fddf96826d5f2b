package com.telvolio.webapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * ListView adapter over a list of items, one row layout for all; subclasses fill a row in convert.
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {
    protected Context mContext;
    private final int layoutId;
    private List<T> data = new ArrayList<>();

    public BaseListAdapter(Context context, int layoutId) {
        this.mContext = context;
        this.layoutId = layoutId;
    }

    public void setData(List<T> data) {
        // A null list becomes an empty one, so getCount never meets null. A given list is kept as
        // it is, so later changes to it need notifyDataSetChanged.
        this.data = data == null ? new ArrayList<T>() : data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public T getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is the id, so ids do not stay stable across data changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = convertView == null
                ? new ViewHolder(LayoutInflater.from(mContext).inflate(layoutId, parent, false))
                : (ViewHolder) convertView.getTag();
        convert(holder, getItem(position));
        return holder.getConvertView();
    }

    protected abstract void convert(ViewHolder holder, T item);
}
