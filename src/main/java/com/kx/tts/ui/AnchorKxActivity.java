/*
 * Shows a fixed list of five voices and returns the chosen one to the caller.
 */
package com.kx.tts.ui;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.kx.tts.R;
import com.kx.tts.adapter.AnchorKxAdapter;
import com.kx.tts.entity.IconType;
import com.yc.basis.base.BasisBaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * @功能描述: 音频人选择
 **/
public class AnchorKxActivity extends BasisBaseActivity {
    private RecyclerView rlv;
    private List<IconType> mData = new ArrayList<>();
    private AnchorKxAdapter adapter;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_anchor2);
        // Each IconType holds a display name, an icon and an ID string; the order of this list,
        // not the ID, sets the position used on click.
        mData.add(new IconType("普通女生",R.drawable.ptnvskx,"0"));
        mData.add(new IconType("度丫丫",R.drawable.kxdyy,"4"));
        mData.add(new IconType("普通男声",R.drawable.ptnskx,"1"));
        mData.add(new IconType("特别男声",R.drawable.tbnskx,"2"));
        mData.add(new IconType("度逍遥",R.drawable.dxykx,"3"));
        rlv=findViewById(R.id.rlv_anchor);
        rlv.setLayoutManager(new LinearLayoutManager(this));
        adapter = new AnchorKxAdapter(this,mData);
        rlv.setAdapter(adapter);
    }

    @Override
    protected void initData() {
        // Tapping a row returns that IconType under the "IconType" extra with RESULT_OK and closes
        // the screen; only a caller that started it for a result receives it.
        adapter.setRecyclerOnIntemClickListener((view, position) -> {
            Intent intent=new Intent();
            intent.putExtra("IconType",mData.get(position));
            setResult(RESULT_OK,intent);
            finish();
        });
    }

    /**
     * No view clicks are handled here.
     */
    @Override
    public void baseClick(View v) {

    }

}
