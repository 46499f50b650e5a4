/*
 * Builds a dialog for audio settings anchored to the bottom of the screen. initView inflates its
 * layout, looks up three seek bars and two image views, and attaches a separate change listener to
 * each seek bar.
 */
package com.kx.tts.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.kx.tts.R;
import com.yc.basis.dialog.BaseDialog;

public class AudioSettingKxDialog extends BaseDialog  implements View.OnClickListener {
    private SeekBar rsyl;
    private SeekBar pyyl;

    private ImageView jxKg;
    private ImageView xhKg;
    private SeekBar rsjg;
    public AudioSettingKxDialog(Context context) {
        super(context);
    }

    @Override
    protected void initView() {
        // The content view is set before any lookup, because findViewById searches this layout and
        // would return null for views it does not hold.
        setContentView(R.layout.dialog_audio_setting2);
        setWidth();
        // Bottom gravity, together with setWidth from the base dialog, places the window along the
        // lower edge of the screen.
        setGravity(Gravity.BOTTOM);
        rsyl = findViewById(R.id.sb_audio_rsyl);
        pyyl = findViewById(R.id.sb_audio_pyyl);
        rsjg = findViewById(R.id.sb_audio_rsjg);

        jxKg = findViewById(R.id.iv_audio_setting_jx);
        xhKg = findViewById(R.id.iv_audio_setting_xh);

        // Each bar gets its own anonymous listener, so code added to one of the three callbacks
        // affects only that bar's drags and taps.
        rsyl.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        } );


        pyyl.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        } );


        rsjg.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        } );

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){

        }
    }
}
