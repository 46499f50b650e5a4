/*
 * Caches a list item's child views by id for CommonAdapter. It stores itself in the item's tag so
 * the item can be reused.
 */
package com.yc.basis.base;

import android.util.SparseArray;
import android.view.View;

/**
 * Holder kept in its item view's tag by CommonAdapter.
 */
public class ViewHolder {

    private final View convertView;
    private final SparseArray<View> views = new SparseArray<>();

    public ViewHolder(View convertView) {
        this.convertView = convertView;
        // CommonAdapter depends on this tag to get the holder back from a recycled convertView.
        convertView.setTag(this);
    }

    public View getConvertView() {
        return convertView;
    }

    public View getView(int id) {
        View view = views.get(id);
        if (view == null) {
            // Looked up once and then served from the cache. A missing id stays null and is
            // searched again on each call.
            view = convertView.findViewById(id);
            views.put(id, view);
        }
        return view;
    }
}
