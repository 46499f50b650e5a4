/*
 * Fills the home grid through CommonAdapter, which inflates or reuses the cell and then calls
 * convert to set its icon resource and name.
 */
package com.kx.tts.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.kx.tts.R;
import com.kx.tts.entity.IconType;
import com.yc.basis.base.CommonAdapter;
import com.yc.basis.base.ViewHolder;

import java.util.List;

/**
 * Category grid on the home screen: icon above name.
 */
public class OneTypeKxAdapter extends CommonAdapter<IconType> {

    /**
     * The grid cell layout is fixed. The list is held by reference and read again on each getView.
     */
    public OneTypeKxAdapter(Context context, List<IconType> data) {
        super(context, data, R.layout.item_one_type);
    }

    @Override
    public void convert(ViewHolder holder, IconType entity, int position) {
        ((ImageView) holder.getView(R.id.iv_one_type_icon)).setImageResource(entity.icon);
        ((TextView) holder.getView(R.id.tv_one_type_name)).setText(entity.name);
    }
}
