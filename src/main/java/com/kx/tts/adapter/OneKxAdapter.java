package com.kx.tts.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.kx.tts.R;
import com.kx.tts.entity.OneData;
import com.kx.tts.util.MediaPlayerUtils;
import com.yc.basis.base.CommonRecyclerAdapter;
import com.yc.basis.base.RecyclerViewHolder;

import java.util.List;

/**
 * Sample list: title, text and a play button that previews the sample's audio. The row whose
 * audio is playing shows its button selected; pressing it again pauses it.
 */
public class OneKxAdapter extends CommonRecyclerAdapter<OneData> {

    private MediaPlayerUtils utils = new MediaPlayerUtils();
    /**
     * Audio of the sample being previewed, or empty when none.
     */
    private String playUrl = "";

    public OneKxAdapter(Context context, List<OneData> data) {
        super(context, data, R.layout.item_one);
    }

    @Override
    public void convert(RecyclerViewHolder holder, OneData entity, int position) {
        ((TextView) holder.getView(R.id.tv_one_item_title)).setText(entity.title);
        ((TextView) holder.getView(R.id.tv_one_item_desc)).setText(entity.desc);
        ImageView play = (ImageView) holder.getView(R.id.iv_one_item_play);
        play.setSelected(entity.audio != null && entity.audio.equals(playUrl));
        play.setOnClickListener(v -> {
            // initUrl toggles play and pause when given the same URL again.
            utils.initUrl(entity.audio);
            // Pressing the playing row clears playUrl; the full rebind removes the selection from
            // the previously playing row.
            playUrl = entity.audio.equals(playUrl) ? "" : entity.audio;
            notifyDataSetChanged();
        });
    }

    /**
     * Pauses any preview and clears every row's selection.
     */
    public void stop() {
        utils.pause();
        playUrl = "";
        notifyDataSetChanged();
    }

    /**
     * Releases the player through MediaPlayerUtils.close; playUrl and the row selection stay as
     * they are.
     */
    public void close() {
        utils.close();
    }
}
