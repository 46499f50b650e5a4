package com.kx.tts.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.kx.tts.R;
import com.kx.tts.entity.MusicEntity;
import com.kx.tts.util.MediaPlayerUtils;
import com.yc.basis.base.CommonRecyclerAdapter;
import com.yc.basis.base.RecyclerViewHolder;

import java.util.List;

/**
 * Background track list: name and a preview button; a row click (the caller's listener) picks
 * the track.
 */
public class MusicKxAdapter extends CommonRecyclerAdapter<MusicEntity> {

    public MediaPlayerUtils utils;
    /**
     * URL of the track being previewed, or empty when none; only that row's button shows selected.
     */
    private String playUrl = "";

    public MusicKxAdapter(Context context, List<MusicEntity> data) {
        super(context, data, R.layout.item_music);
        utils = new MediaPlayerUtils();
    }

    @Override
    public void convert(RecyclerViewHolder holder, MusicEntity entity, int position) {
        ((TextView) holder.getView(R.id.tv_music_name)).setText(entity.name);
        ImageView play = (ImageView) holder.getView(R.id.iv_music_play);
        // A track without a URL never shows selected.
        play.setSelected(entity.url != null && entity.url.equals(playUrl));
        play.setOnClickListener(v -> {
            // initUrl toggles play and pause when given the same URL again.
            utils.initUrl(entity.url);
            // Pressing the playing row clears playUrl; the full rebind removes the selection from
            // the previously playing row.
            playUrl = entity.url.equals(playUrl) ? "" : entity.url;
            notifyDataSetChanged();
        });
    }
}
