/*
 * Lets the user choose background music and returns it to the caller. A horizontal category strip
 * and a pager hold one MusicKxFragment per category; tapping a category highlights it, scrolls it
 * to the center and switches the page. The title button, once storage permission is held, opens
 * SelectAudioKxActivity for a local file. That result is passed back as "music" and "name" extras
 * and the activity finishes.
 */
package com.kx.tts.ui;

import android.Manifest;
import android.content.Intent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.kx.tts.R;
import com.kx.tts.adapter.MusicTypeKxAdapter;
import com.kx.tts.entity.IconType;
import com.kx.tts.ui.fragment.MusicKxFragment;
import com.yc.basis.base.BaseFragment;
import com.yc.basis.base.BasisBaseActivity;
import com.yc.basis.utils.PermissionUtils;
import com.yc.basis.widget.CenterLayoutManager;
import com.yc.basis.widget.ViewPagerFixed;

import java.util.ArrayList;
import java.util.List;

public class MusicKxActivity extends BasisBaseActivity {
    private RecyclerView type;
    /**
     * Request code for the local file picker, kept apart from the permission request code 11010.
     */
    private final int musicCode = 2003;
    private ViewPagerFixed pager;
    private FragmentPagerAdapter adapter;
    private List<IconType> types = new ArrayList<>();
    private MusicTypeKxAdapter typeAdapter;
    private List<BaseFragment> fragments = new ArrayList<>();
    private CenterLayoutManager centerLayoutManager;


    @Override
    protected void initView() {
        setContentView(R.layout.activity_music2);
        type = findViewById(R.id.rlv_music_type);
        centerLayoutManager = new CenterLayoutManager(this, CenterLayoutManager.HORIZONTAL, false);
        type.setLayoutManager(centerLayoutManager);

        // The order of this list fixes both the strip order and the page order; each id is handed
        // to its fragment through setId.
        types.add(new IconType("节日祝福", "1"));
        types.add(new IconType("轻音乐", "2"));
        types.add(new IconType("钢琴曲", "3"));
        types.add(new IconType("轻快活泼", "4"));
        types.add(new IconType("动感舞曲", "252"));

        typeAdapter = new MusicTypeKxAdapter(this, types);
        type.setAdapter(typeAdapter);

        for (int i = 0; i < types.size(); i++) {
            MusicKxFragment f = new MusicKxFragment();
            f.setId(types.get(i).id);
            fragments.add(f);
        }

        pager = findViewById(R.id.vp_music);
        // Only the visible fragment is resumed. POSITION_NONE makes the pager treat every page as
        // changed whenever the adapter is notified.
        adapter = new FragmentPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @NonNull
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public int getItemPosition(@NonNull Object object) {
                return POSITION_NONE;
            }
        };


    }


    @Override
    protected void initData() {


        pager.setAdapter(adapter);
        // The offscreen limit equals the page count, so every category page stays loaded after it
        // is created.
        pager.setOffscreenPageLimit(fragments.size());
        pager.setMove(false);


        titleLayout.setRightTvClick(view -> {
            if (isPermission())
            startActivityForResult(new Intent(getApplicationContext(), SelectAudioKxActivity.class), musicCode);
        });



        typeAdapter.setRecyclerOnIntemClickListener((v, position) -> {
            // Stores the tapped index and redraws the strip, then moves the pager to the matching
            // page.
            typeAdapter.index = position;
            typeAdapter.notifyDataSetChanged();
            centerLayoutManager.smoothScrollToPosition(type, new RecyclerView.State(), position);

            pager.setCurrentItem(position);
        });

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Opens the picker once permission 11010 is granted, so the tap that triggered the request
        // still takes effect.
        if (requestCode == 11010)
            if (PermissionUtils.verificationPermission(this,permissions))
                startActivityForResult(new Intent(getApplicationContext(), SelectAudioKxActivity.class), musicCode);
    }

    /**
     * Returns whether both storage permissions are held; otherwise it requests them with code
     * 11010 and the shown reason.
     */
    private boolean isPermission() {
        return PermissionUtils.isPermission(this, "该操作需要存储权限，用于获取本地音频", new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 11010);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Forwards the chosen file, renaming "audioPath" to the "music" key that the caller reads.
        if (requestCode == musicCode && resultCode == RESULT_OK) {
            Intent intent = new Intent();
            intent.putExtra("music", data.getStringExtra("audioPath"));
            intent.putExtra("name",data.getStringExtra("name"));
            setResult(RESULT_OK, intent);
            finish();
        }
    }


    @Override
    public void baseClick(View v) {

    }
}
