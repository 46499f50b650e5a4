/*
 * Home screen: a grid of ten fixed categories on top, a list of items below, a draggable floating
 * button, and a side drawer holding MeFragment. Tapping a category opens ListKxActivity with that
 * IconType; list items and the floating button both open MakeKxActivity, with the tapped OneData
 * or a blank one. The list is filled by loadData from onResume whenever mData is still empty, and
 * the adapter is told to stop on pause and close on destroy. mData is shared by the adapter and
 * the item click handler, so adapter positions index straight into it.
 */
package com.kx.tts.ui;

import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.GridView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hanbing.wltc.han;
import com.kx.tts.R;
import com.kx.tts.adapter.OneKxAdapter;
import com.kx.tts.adapter.OneTypeKxAdapter;
import com.kx.tts.entity.IconType;
import com.kx.tts.entity.OneData;
import com.kx.tts.http.HttpData;
import com.kx.tts.ui.fragment.MeFragment;
import com.yc.basis.http.BaseHttpListener;
import com.yc.basis.satusbar.StatusBarUtil;
import com.yc.basis.ui.TabMainActivity;
import com.yc.basis.utils.DeviceUtils;
import com.yc.basis.widget.MoveView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class MainActivity extends TabMainActivity {

    private GridView gv;
    private List<IconType> types = new ArrayList<>();
    /**
     * Backing list handed to OneKxAdapter; it is cleared and refilled in place so the adapter
     * keeps seeing the same instance.
     */
    private List<OneData> mData = new ArrayList<>();
    private OneTypeKxAdapter typeAdapter;
    private OneKxAdapter adapter;
    private RecyclerView rlv;
    private MeFragment meFragment;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_main);
        StatusBarUtil.setStatusBarHeight(findViewById(R.id.tv_one_title));
        findViewById(R.id.iv_main_wode).setOnClickListener(this);
        MoveView moveView = findViewById(R.id.moveView);
        moveView.setTopJl(DeviceUtils.dip2px(100), DeviceUtils.dip2px(120));
        moveView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                // Runs after the first layout pass, when the view and screen sizes are measured,
                // and then unregisters itself so it fires only once.
                moveView.smoothScrollTo(DeviceUtils.getWidth(), 1, DeviceUtils.getScreenHeight() - DeviceUtils.dip2px(200));
                // 一定要移除监听器，否则会被多次调用
                moveView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });
        moveView.setOnClickListener(this);

        // drawerLayout is inherited from the parent class rather than declared here, and must be
        // set before baseClick can open it.
        drawerLayout = findViewById(R.id.dl_main);
        getSupportFragmentManager().beginTransaction().add(R.id.fl_main_left, meFragment = new MeFragment()).commit();

        gv = findViewById(R.id.gv_one_type);

        // Each category carries a label, an icon and a string code; the first code, "241", is also
        // the one loadData fetches for the list.
        types.add(new IconType("餐饮美食", R.drawable.cymskx, "241"));
        types.add(new IconType("服装服饰", R.drawable.fzpskx, "242"));
        types.add(new IconType("活动促销", R.drawable.fzypkx, "243"));
        types.add(new IconType("母婴促销", R.drawable.lpwjkx, "244"));
        types.add(new IconType("美容美发", R.drawable.mrmfkx, "245"));
        types.add(new IconType("清仓清货", R.drawable.qcqhkx, "246"));
        types.add(new IconType("手机通讯", R.drawable.sjtxkx, "247"));
        types.add(new IconType("数码家电", R.drawable.smjdkx, "248"));
        types.add(new IconType("儿童服装", R.drawable.etfzkx, "249"));
        types.add(new IconType("鞋袜促销", R.drawable.xwcxkx, "250"));

        gv.setAdapter(typeAdapter = new OneTypeKxAdapter(this, types));

        rlv = findViewById(R.id.rlv_one);
        rlv.setLayoutManager(new LinearLayoutManager(this));
        rlv.setAdapter(adapter = new OneKxAdapter(this, mData));

        gv.setOnItemClickListener((parent, view, position, id) -> {
            Intent intent = new Intent(getApplicationContext(), ListKxActivity.class);
            // position indexes types directly, since the grid adapter was built over this same
            // list.
            intent.putExtra("IconType", types.get(position));
            startActivity(intent);
        });
        adapter.setRecyclerOnIntemClickListener((view, position) -> {
            Intent intent = new Intent(getApplicationContext(), MakeKxActivity.class);
            intent.putExtra("OneData", mData.get(position));
            startActivity(intent);
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        han.diaoyon(this);
        // Loading only when empty avoids refetching on every return, but an earlier failure or
        // empty result means a new request on the next resume.
        if (mData.size() == 0) {
            loadData();
        }
    }

    private void loadData() {
        showLoadLayout();
        // Requests page 1 of code "241"; on success the result is cast to a collection of OneData
        // without a check.
        HttpData.peiyinList(1, "241", new BaseHttpListener() {

            @Override
            public void success(Object result) {
                mData.clear();
                mData.addAll((Collection<? extends OneData>) result);
                // The adapter must be notified after the in-place refill, or the list keeps
                // showing the old rows.
                adapter.notifyDataSetChanged();
                removeLoadLayout();
            }

            @Override
            public void error(String message) {
                removeLoadLayout();
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        // The adapter is told to stop whenever the screen leaves the foreground; close in
        // onDestroy is its final teardown call.
        adapter.stop();
    }

    @Override
    protected void onDestroy() {
        adapter.close();
        super.onDestroy();
    }

    @Override
    public void baseClick(View v) {
        switch (v.getId()) {
            case R.id.moveView:
                Intent intent = new Intent(getApplicationContext(), MakeKxActivity.class);
                // A blank OneData is passed so MakeKxActivity always gets the same extra key it
                // receives from a list tap.
                intent.putExtra("OneData", new OneData());
                startActivity(intent);
                break;
            case R.id.iv_main_wode:
                // The fragment's user and VIP texts are refreshed before the drawer slides in from
                // the end side.
                meFragment.setUser();
                meFragment.setVipText();
                drawerLayout.openDrawer(Gravity.END);
                break;
        }
    }

}
