/*
 * Holds a list and a single item layout for ListView or GridView. getView inflates a new item or
 * reuses a recycled one through the ViewHolder stored in its tag, then calls the subclass's
 * convert.
 */
package com.yc.basis.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * ListView / GridView adapter over a list: one item layout, items bound in convert().
 */
public abstract class CommonAdapter<T> extends BaseAdapter {

    protected Context context;
    /**
     * The list is held by reference, and getCount reads its size on every call.
     */
    protected List<T> mData;
    private final int layoutId;

    public CommonAdapter(Context context, List<T> mData, int layoutId) {
        this.context = context;
        this.mData = mData;
        this.layoutId = layoutId;
    }

    public abstract void convert(ViewHolder holder, T entity, int position);

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public T getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The item id is simply its position, so ids are not stable across changes to the list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view always carries its ViewHolder in the tag, because the ViewHolder
        // constructor sets it.
        ViewHolder holder = convertView == null
                ? new ViewHolder(LayoutInflater.from(context).inflate(layoutId, parent, false))
                : (ViewHolder) convertView.getTag();
        // convert runs for every display, so it has to set each view's state and not rely on
        // leftovers from a recycled item.
        convert(holder, getItem(position), position);
        return holder.getConvertView();
    }
}
