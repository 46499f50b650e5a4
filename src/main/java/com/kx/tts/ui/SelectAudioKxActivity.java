/*
 * Lists audio files found on the device and returns the one the user taps to the calling screen.
 * Each row shows the file's name, its time and its size, scaled to bytes, KB, M or GB. Files are
 * gathered on a worker thread behind a loading layout, and the results are added to the list the
 * adapter shows. A tap puts that row's url and name into the result intent and closes the screen.
 */
package com.kx.tts.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.kx.tts.R;
import com.yc.basis.base.BasisBaseActivity;
import com.yc.basis.base.CommonRecyclerAdapter;
import com.yc.basis.base.RecyclerViewHolder;
import com.yc.basis.entity.FileEntity;
import com.yc.basis.utils.DataUtils;
import com.yc.basis.utils.SystemFindFile;

import java.util.ArrayList;
import java.util.List;

public class SelectAudioKxActivity extends BasisBaseActivity {

    /**
     * The same list object is handed to the adapter, so rows show only what is added here; it is
     * filled on the UI thread and indexed by row position on click.
     */
    private List<FileEntity> mData = new ArrayList<>();
    private RecyclerView rlv;
    private CommonRecyclerAdapter<FileEntity> adapter;
    /**
     * Bytes in one KB, MB and GB; each is also the upper bound of the band below it: up to 1024
     * prints bytes, up to 1024*1024 prints KB, and so on.
     */
    private double kbSize = 1024.;
    private double mbSize = 1024. * 1024.;
    private double gbSize = (1024. * 1024.) * 1024.;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_select_audio2);

        rlv = findViewById(R.id.rlv_select_audio);
        rlv.setLayoutManager(new LinearLayoutManager(this));

        adapter = new CommonRecyclerAdapter<FileEntity>(this, mData, R.layout.activity_select_audio2_item) {
            @Override
            public void convert(RecyclerViewHolder holder, FileEntity entity, int position) {
                TextView name = (TextView) holder.getView(R.id.tv_file_item_name);
                TextView time = (TextView) holder.getView(R.id.tv_file_item_time);
                name.setText(entity.name);
                // Sizes of zero or below keep this default, so an empty or unknown size reads as
                // "0B".
                String size = "0B";
                if (entity.size <= 0) {
                    size = "0B";
                } else if (entity.size <= kbSize) {
                    size = entity.size + "B";
                } else if (entity.size <= mbSize) {
                    // Example: 1536 bytes is above 1024 and at most 1048576, so it prints 1536 /
                    // 1024 = 1.5, as rounded by DataUtils.roundDouble, followed by "KB".
                    size = DataUtils.roundDouble(entity.size / kbSize) + "KB";
                } else if (entity.size <= gbSize) {
                    // This band's label is "M", not "MB".
                    size = DataUtils.roundDouble(entity.size / mbSize) + "M";
                } else {
                    size = DataUtils.roundDouble(entity.size / gbSize) + "GB";
                }
                // The time and the formatted size share one TextView, with two spaces between
                // them.
                time.setText(entity.time + "  " + size);
            }
        };
        rlv.setAdapter(adapter);
    }

    @Override
    protected void initData() {
        // The caller reads the result under the keys "audioPath" and "name"; position indexes
        // mData, which matches the rows the adapter shows.
        adapter.setRecyclerOnIntemClickListener((itemView, position) -> {
            Intent i = new Intent();
            i.putExtra("audioPath", mData.get(position).url);
            i.putExtra("name", mData.get(position).name);
            setResult(Activity.RESULT_OK, i);
            finish();
        });

        showLoadLayout();

        new Thread() {
            @Override
            public void run() {
                // The files are found on a worker thread; the list the adapter and clicks read is
                // filled on the UI thread, together with its refresh.
                List<FileEntity> all = SystemFindFile.getAllMusic();
                runOnUiThread(() -> {
                    mData.addAll(all);
                    adapter.notifyDataSetChanged();
                });
                removeLoadLayout();
            }
        }.start();
    }

    @Override
    public void baseClick(View view) {

    }
}
