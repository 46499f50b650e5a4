/*
 * Shows a paged list of items for the category passed in as an "IconType" extra, loaded through
 * BaseRefreshActivity. getData requests the current pageIndex for the category's id. onSuccess
 * replaces the list on a refresh and appends on later pages, and tapping an item opens
 * MakeKxActivity with that OneData.
 */
package com.kx.tts.ui;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.kx.tts.R;
import com.kx.tts.adapter.OneKxAdapter;
import com.kx.tts.entity.IconType;
import com.kx.tts.entity.OneData;
import com.kx.tts.http.HttpData;
import com.yc.basis.base.BaseRefreshActivity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class ListKxActivity extends BaseRefreshActivity {
    private RecyclerView rlv;
    private IconType iconType;
    private List<OneData> mData = new ArrayList<>();
    private OneKxAdapter adapter;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_list);
        // The extra must be present, because initData reads iconType.name and getData reads
        // iconType.id.
        iconType = (IconType) getIntent().getSerializableExtra("IconType");
        rlv = findViewById(R.id.rlv_refresh);
        rlv.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    protected void initData() {
        adapter = new OneKxAdapter(this, mData);
        rlv.setAdapter(adapter);

        titleLayout.setTitleText(iconType.name);

        adapter.setRecyclerOnIntemClickListener((view, position) -> {
            Intent intent = new Intent(getApplicationContext(), MakeKxActivity.class);
            intent.putExtra("OneData", mData.get(position));
            startActivity(intent);
        });
        // Called last, after the adapter and its click listener are set.
        autoRefresh();
    }

    @Override
    public void baseClick(View v) {

    }

    @Override
    protected void getData() {
        HttpData.peiyinList(pageIndex,iconType.id,httpListener);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Tells the adapter to stop whenever the screen leaves the foreground; onDestroy closes
        // it.
        adapter.stop();
    }

    @Override
    protected void onDestroy() {
        adapter.close();
        super.onDestroy();
    }

    @Override
    protected void onSuccess(boolean isRefresh, Object o) {
        if (isRefresh) {
            mData.clear();
        }
        // The result is cast without a check, so o must be a collection of OneData.
        mData.addAll((Collection<? extends OneData>) o);
        adapter.notifyDataSetChanged();
    }

    /**
     * Failures leave the current list unchanged.
     */
    @Override
    protected void onFailure(String msg) {

    }
}
