/*
 * A RecyclerView holder that caches the row's child views by id, so each findViewById happens only
 * once per holder.
 */
package com.yc.basis.base;

import android.util.SparseArray;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class RecyclerViewHolder extends RecyclerView.ViewHolder {

    private final SparseArray<View> views = new SparseArray<>();

    public RecyclerViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * The row's view with this id, looked up once and kept.
     */
    public View getView(int id) {
        // An id missing from the row caches null, so every later call for it searches again.
        View view = views.get(id);
        if (view == null) {
            view = itemView.findViewById(id);
            views.put(id, view);
        }
        return view;
    }
}
