/*
 * The base for the app's activities. onCreate calls initView and then initData, and setContentView
 * also looks up the title bar. Loading and empty-list overlays are made lazily, kept and added
 * over android.R.id.content. Every overlay change goes through onMain, so show and remove can be
 * called from any thread. BaseFragment shares the static overlay helpers.
 */
package com.yc.basis.base;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.yc.basis.R;
import com.yc.basis.widget.TitleLayout;

/**
 * Base screen: initView() then initData() in onCreate, clicks go to baseClick, and the loading /
 * empty-list overlays laid over android.R.id.content.
 */
public abstract class BasisBaseActivity extends FragmentActivity implements View.OnClickListener {

    /**
     * A single static handler bound to the main looper, which onMain uses to post work.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    protected TitleLayout titleLayout;
    private View loadView, noMessageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView runs right after super.onCreate, so the layout has to be set inside it for
        // initData to find views.
        initView();
        initData();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // titleLayout is null for layouts without R.id.titleLayout.
        titleLayout = findViewById(R.id.titleLayout);
    }

    protected abstract void initView();

    protected abstract void initData();

    public abstract void baseClick(View v);

    @Override
    public void onClick(View v) {
        baseClick(v);
    }

    public void showLoadLayout() {
        // The content frame is used as the parent. It is a FrameLayout, so the centring gravity
        // applies.
        onMain(() -> loadView = addOverlay(findViewById(android.R.id.content), loadView, true));
    }

    public void removeLoadLayout() {
        onMain(() -> removeOverlay(loadView));
    }

    public void showNoMessage() {
        onMain(() -> noMessageView = addOverlay(findViewById(android.R.id.content), noMessageView, false));
    }

    public void removeNoMessage() {
        onMain(() -> removeOverlay(noMessageView));
    }

    /**
     * Runs the action at once on the main thread. From any other thread it is posted and runs
     * later, so the change is not visible when the call returns.
     */
    static void onMain(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            MAIN.post(r);
        }
    }

    /**
     * Adds the overlay (made on first use) to parent: the loading one covers parent and takes its
     * touches, with a ProgressBar in its centre; the "暂无数据" text is centred.
     */
    static View addOverlay(ViewGroup parent, View view, boolean loading) {
        // The view is built only on first use. The returned view is kept by the caller, so later
        // shows reuse it.
        if (view == null) {
            if (loading) {
                FrameLayout cover = new FrameLayout(parent.getContext());
                cover.setClickable(true);
                cover.addView(new ProgressBar(parent.getContext()), new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
                view = cover;
            } else {
                TextView tv = new TextView(parent.getContext());
                tv.setText("暂无数据");
                tv.setTextSize(15);
                // getColor with a null theme reads the plain resource colour.
                tv.setTextColor(parent.getResources().getColor(R.color.text_gray, null));
                view = tv;
            }
        }
        // The parent check keeps a second show from adding the same view twice, which addView
        // would reject with IllegalStateException.
        if (view.getParent() == null) {
            // The loading cover fills the parent; the empty-list text only wraps its content.
            int size = loading ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT;
            parent.addView(view, new FrameLayout.LayoutParams(size, size, Gravity.CENTER));
        }
        return view;
    }

    static void removeOverlay(View view) {
        // Does nothing if the overlay was never made or is already detached.
        if (view != null && view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }
}
