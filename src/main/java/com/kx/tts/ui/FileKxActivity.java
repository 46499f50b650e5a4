/*
 * Lists the files in the app's "audio" folder with their sizes and lets the user play, delete,
 * rename and share them. loadData fills mData, which the adapter from initData displays. The url
 * field holds the path now playing through the shared MediaPlayerUtils, and each row's play icon
 * is selected when its path equals url. Actions that change playback or the list call
 * notifyDataSetChanged so the icons refresh.
 */
package com.kx.tts.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.kx.tts.R;
import com.kx.tts.dialog.EditNameKxDialog;
import com.kx.tts.util.MediaPlayerUtils;
import com.yc.basis.base.BasisBaseActivity;
import com.yc.basis.base.CommonRecyclerAdapter;
import com.yc.basis.base.RecyclerViewHolder;
import com.yc.basis.dialog.BaseDialogListener;
import com.yc.basis.dialog.CommonDialog;
import com.yc.basis.entity.FileEntity;
import com.yc.basis.share.SystemShareUtils;
import com.yc.basis.utils.DataUtils;
import com.yc.basis.utils.File10Util;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FileKxActivity extends BasisBaseActivity {
    private RecyclerView rlv;
    public MediaPlayerUtils utils;
    List<FileEntity> mData = new ArrayList<>();
    CommonRecyclerAdapter<FileEntity> adapter;
    /**
     * Path of the file now playing; an empty string or null means nothing is playing.
     */
    String url;
    EditNameKxDialog nameDialog;
    /**
     * Byte thresholds for the size label, each 1024 times the one before.
     */
    double kbSize = 1024;
    double mbSize = kbSize * 1024;
    double gbSize = mbSize * 1024;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_file2);
        utils = new MediaPlayerUtils();
        nameDialog = new EditNameKxDialog(this);
        rlv = findViewById(R.id.rlv_file);
        rlv.setLayoutManager(new LinearLayoutManager(this));
        loadData();
    }

    /**
     * A missing folder shows the empty state and leaves mData untouched. An existing folder
     * replaces mData with one entry per file, holding its name, absolute path and length in bytes.
     */
    private void loadData() {
        File folder = new File(File10Util.getFilePath("audio"));
        if (!folder.exists()) {
            showNoMessage();
            return;
        }
        File[] files = folder.listFiles();
        mData.clear();
        for (int i = 0; i < files.length; i++) {
            FileEntity fileEntity = new FileEntity();
            fileEntity.name = files[i].getName();
            fileEntity.url = files[i].getAbsolutePath();
            fileEntity.size = files[i].length();
            mData.add(fileEntity);
        }

        if (mData.size() == 0) {
            showNoMessage();
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the player before the activity is torn down.
        utils.close();
        super.onDestroy();
    }

    @Override
    protected void initData() {
        adapter = new CommonRecyclerAdapter<FileEntity>(this, mData, R.layout.activity_file2_item) {

            @Override
            public void convert(RecyclerViewHolder holder, FileEntity entity, int position) {
                TextView nameT = (TextView) holder.getView(R.id.tv_file_item_name);
                TextView timeT = (TextView) holder.getView(R.id.tv_file_item_time);
                ImageView iv_bf = (ImageView) holder.getView(R.id.iv_file_item_bf);
                ImageView iv_delete = (ImageView) holder.getView(R.id.iv_file_item_delete);
                ImageView iv_edit = (ImageView) holder.getView(R.id.iv_file_item_edit);
                ImageView iv_share = (ImageView) holder.getView(R.id.iv_file_item_share);

                nameT.setText(entity.name);
                // Upper bounds are inclusive, so 1024 bytes shows as "1024B". 1536 bytes takes the
                // KB branch as 1536 / 1024 = 1.5 before DataUtils.roundDouble.
                if (entity.size <= 0) {
                    timeT.setText("0B");
                } else if (entity.size <= kbSize) {
                    timeT.setText(entity.size + "B");
                } else if (entity.size <= mbSize) {
                    timeT.setText(DataUtils.roundDouble(entity.size / kbSize) + "KB");
                } else if (entity.size <= gbSize) {
                    timeT.setText(DataUtils.roundDouble(entity.size / mbSize) + "M");
                } else {
                    timeT.setText(DataUtils.roundDouble(entity.size / gbSize) + "GB");
                }

                iv_delete.setOnClickListener(v -> {
                    // The button labels are swapped against their slots: the ok slot reads "取消"
                    // and the cancel slot reads "删除". So cancel() does the delete and ok() only
                    // dismisses.
                    CommonDialog commonDialog = new CommonDialog(FileKxActivity.this);
                    commonDialog.setDesc("确定删除该文件么？");
                    commonDialog.setOk("取消");
                    commonDialog.setcancel("删除");
                    commonDialog.setBaseDialogListener(new BaseDialogListener() {
                        @Override
                        public void cancel(Object data) {
                            // Stops playback first if the file being deleted is the one playing.
                            if (entity.url.equals(url)) {
                                url = "";
                                utils.pause();
                            }
                            File file = new File(entity.url);
                            file.delete();
                            // Removes the row by the position captured when it was bound,
                            // refreshes every row, and shows the empty state if nothing is left.
                            mData.remove(position);
                            adapter.notifyDataSetChanged();
                            if (mData.size() == 0) {
                                showNoMessage();
                            }
                        }

                        @Override
                        public void ok(Object data) {
                            commonDialog.myDismiss();
                        }
                    });
                    commonDialog.myShow();
                });

                iv_edit.setOnClickListener(v -> {
                    // Playback of this file stops before renaming, so its play icon clears.
                    if (entity.url.equals(url)) {
                        url = "";
                        utils.pause();
                        adapter.notifyDataSetChanged();
                    }
                    nameDialog.setBaseDialogListener(new BaseDialogListener() {
                        @Override
                        public void ok(Object data) {
                            String name = (String) data;
                            // Only the in-memory entry changes here: it gets the new name and a
                            // path built from the audio folder and that name.
                            entity.name = name;
                            entity.url = File10Util.getFilePath("audio", name);
                            adapter.notifyDataSetChanged();
                        }
                    });
                    nameDialog.myShow(entity.name);
                });

                iv_share.setOnClickListener(v -> {
                    SystemShareUtils.shareFile(entity.url);
                });


                // Selects the play icon only for the row whose path matches url.
                iv_bf.setSelected(entity.url.equals(url));
            }
        };
        rlv.setAdapter(adapter);
        // Tapping the playing row stops it and clears url; tapping another row switches playback
        // to that file. Either way every row rebinds, so at most one icon stays selected.
        adapter.setRecyclerOnIntemClickListener((view, position) -> {
            if (mData.get(position).url.equals(url)) {
                url = "";
                utils.pause();
            } else {
                url = mData.get(position).url;
                utils.initUrl(url);
            }
            adapter.notifyDataSetChanged();
        });
    }


    @Override
    public void baseClick(View v) {

    }
}
