/*
 * Lists background-music tracks in pages and lets the user pick one, returning the downloaded file
 * to the host activity. BaseRefreshFragment drives loading: getData requests page pageIndex for
 * the category id, and results arrive in onSuccess or onFailure. setId must be called before the
 * first load, because getData sends the id as given. A tap downloads the chosen track, puts its
 * local path and name in the activity result, and finishes the activity. The adapter's utils
 * player is paused in onPause and closed in onDestroyView.
 */
package com.kx.tts.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.kx.tts.R;
import com.kx.tts.adapter.MusicKxAdapter;
import com.kx.tts.entity.MusicEntity;
import com.kx.tts.http.HttpData;
import com.kx.tts.http.OkHttpFileManager;
import com.yc.basis.base.BaseRefreshFragment;
import com.yc.basis.http.BaseHttpListener;
import com.yc.basis.utils.Toaster;

import java.util.ArrayList;
import java.util.List;

public class MusicKxFragment extends BaseRefreshFragment {

    private RecyclerView rlv;
    private MusicKxAdapter adapter;
    /**
     * The adapter is built with this same list, so a clear or addAll here followed by
     * notifyDataSetChanged is what updates the screen.
     */
    List<MusicEntity> mData = new ArrayList<>();
    private String id;

    public void setId(String id) {
        this.id = id;
    }

    @Override
    protected void initView() {
        rlv = findViewById(R.id.rlv_refresh);
        rlv.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new MusicKxAdapter(getContext(), mData);
        rlv.setAdapter(adapter);
    }

    @Override
    protected void initData() {
        adapter.setRecyclerOnIntemClickListener((view, position) -> {
            // The loading layout blocks further taps while the file downloads, and both callbacks
            // remove it.
            showLoadLayout();
            OkHttpFileManager.getInstance().downFile(mData.get(position).url, "bgAudio", new BaseHttpListener() {
                @Override
                public void success(Object result) {
                    Intent intent = new Intent();
                    // The listener's result is cast to String and passed back as the local path of
                    // the downloaded track.
                    intent.putExtra("music", (String) result);
                    intent.putExtra("name", mData.get(position).name);
                    getActivity().setResult(Activity.RESULT_OK, intent);
                    // Finishing the host makes the result set just above its outcome for whoever
                    // launched it.
                    getActivity().finish();
                    removeLoadLayout();
                }

                @Override
                public void error(String msg) {
                    Toaster.toast(msg);
                    removeLoadLayout();
                }
            });
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only an empty list triggers a reload, so coming back to the screen keeps the pages
        // already loaded.
        if (mData.size() == 0) {
            autoRefresh();
        }
    }

    @Override
    protected int setLayout() {
        return R.layout.g_refreshlayout;
    }

    @Override
    public void baseClick(View view) {

    }

    @Override
    protected void getData() {
        HttpData.peiyinBgList(pageIndex, id, httpListener);
    }

    @Override
    protected void onSuccess(boolean refresh, Object result) {
        // A refresh replaces the list, while a load-more appends the next page to it.
        if (refresh) {
            mData.clear();
        }
        mData.addAll((List<MusicEntity>) result);
        adapter.notifyDataSetChanged();
        if (mData.size() == 0) {
            showNoMessage();
        } else {
            removeNoMessage();
        }
    }

    @Override
    protected void onFailure(String msg) {
        // A failed load keeps whatever is already shown, and the empty placeholder appears only
        // when nothing has loaded.
        if (mData.size() == 0) {
            showNoMessage();
        } else {
            removeNoMessage();
        }
    }

    @Override
    public void onPause() {
        // Any preview that is playing stops when the fragment leaves the foreground.
        adapter.utils.pause();
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        // The adapter's player is released together with the view, before the base class tears the
        // view down.
        adapter.utils.close();
        super.onDestroyView();
    }
}
