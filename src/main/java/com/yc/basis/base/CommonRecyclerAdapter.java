/*
 * Holds a list and one row layout for a RecyclerView. onCreateViewHolder inflates the row and
 * wires its click to the optional listener, onBindViewHolder hands the item to convert, and
 * getItemCount reads the list size. The subclasses in this app only override convert.
 */
package com.yc.basis.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * RecyclerView adapter over a list: one row layout, rows bound in convert(), row clicks to the
 * OnItemClickListener.
 */
public abstract class CommonRecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    protected Context context;
    protected List<T> mData;
    private final int layoutId;
    /**
     * Read when the click happens, so it can be set or replaced at any time, even after rows
     * exist.
     */
    private OnItemClickListener listener;

    public CommonRecyclerAdapter(Context context, List<T> mData, int layoutId) {
        this.context = context;
        this.mData = mData;
        this.layoutId = layoutId;
    }

    public void setRecyclerOnIntemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public abstract void convert(RecyclerViewHolder holder, T entity, int position);

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerViewHolder holder = new RecyclerViewHolder(LayoutInflater.from(context).inflate(layoutId, parent, false));
        // Wired once per holder, not on every bind, so a rebind adds no extra click listener.
        holder.itemView.setOnClickListener(v -> {
            // The position is read when the click happens, so it follows later moves. NO_POSITION,
            // during pending layout changes, makes the click do nothing.
            int position = holder.getAdapterPosition();
            if (listener != null && position != RecyclerView.NO_POSITION) {
                listener.onItemClick(v, position);
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerViewHolder holder, int position) {
        // The list is read directly, so it must not be changed without notifying the adapter.
        convert(holder, mData.get(position), position);
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }
}
