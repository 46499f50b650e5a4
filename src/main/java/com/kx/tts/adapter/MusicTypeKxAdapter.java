/*
 * Renders the music category names as tabs, with at most one shown selected. That tab is the one
 * whose position equals the public index field.
 */
package com.kx.tts.adapter;

import android.content.Context;
import android.widget.TextView;

import com.kx.tts.R;
import com.kx.tts.entity.IconType;
import com.yc.basis.base.CommonRecyclerAdapter;
import com.yc.basis.base.RecyclerViewHolder;

import java.util.List;

/**
 * Music category tabs; the row at index is shown selected.
 */
public class MusicTypeKxAdapter extends CommonRecyclerAdapter<IconType> {

    /**
     * Position of the selected tab. A value outside the list selects no tab. Changing it does not
     * redraw anything; the caller has to notify the adapter so that convert runs again.
     */
    public int index = 0;

    public MusicTypeKxAdapter(Context context, List<IconType> data) {
        super(context, data, R.layout.item_music_type);
    }

    @Override
    public void convert(RecyclerViewHolder holder, IconType entity, int position) {
        TextView name = (TextView) holder.getView(R.id.tv_music_type_name);
        name.setText(entity.name);
        // The selected state is set on every bind, so a recycled row that was selected before is
        // cleared as well.
        name.setSelected(position == index);
    }
}
