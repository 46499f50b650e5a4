/*
 * Binds each speaker entry to a list row, putting its drawable resource into the icon view and its
 * name into the text view. The list, row inflation and click dispatch all come from
 * CommonRecyclerAdapter.
 */
package com.kx.tts.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.kx.tts.R;
import com.kx.tts.entity.IconType;
import com.yc.basis.base.CommonRecyclerAdapter;
import com.yc.basis.base.RecyclerViewHolder;

import java.util.List;

/**
 * Voice list: one row per speaker with its icon and name.
 */
public class AnchorKxAdapter extends CommonRecyclerAdapter<IconType> {

    public AnchorKxAdapter(Context context, List<IconType> data) {
        // The row layout is fixed here. The list is held by reference, so changes to it show only
        // after the caller notifies the adapter.
        super(context, data, R.layout.item_anchor);
    }

    @Override
    public void convert(RecyclerViewHolder holder, IconType entity, int position) {
        ((ImageView) holder.getView(R.id.iv_anchor_icon)).setImageResource(entity.icon);
        ((TextView) holder.getView(R.id.tv_anchor_name)).setText(entity.name);
    }
}
