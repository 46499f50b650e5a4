/*
 * The base for the app's fragments. It wraps the subclass layout in a FrameLayout root and runs
 * initView, then initData, once the view exists. The loading and empty overlays are built and
 * attached through BasisBaseActivity's static helpers on the main thread. findViewById searches
 * this root, so it only works from onCreateView onward.
 */
package com.yc.basis.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

/**
 * Base fragment: inflates setLayout() into a FrameLayout root (which also holds the loading and
 * empty-list overlays), then runs initView() and initData().
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener {

    private FrameLayout rootView;
    private View loadView, noMessageView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The FrameLayout root lets overlays stack on top of the inflated layout.
        rootView = new FrameLayout(inflater.getContext());
        // attachToRoot is true, so the layout becomes a child of rootView.
        inflater.inflate(setLayout(), rootView, true);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Both hooks run after onCreateView, so findViewById already finds the layout's views.
        initView();
        initData();
    }

    protected abstract int setLayout();

    protected abstract void initView();

    protected abstract void initData();

    public abstract void baseClick(View v);

    @Override
    public void onClick(View v) {
        baseClick(v);
    }

    public <T extends View> T findViewById(int id) {
        // Throws NullPointerException if called before onCreateView has set rootView.
        return rootView.findViewById(id);
    }

    public void showLoadLayout() {
        // The overlay is made on first use and then kept in loadView. Later calls reuse the same
        // view.
        BasisBaseActivity.onMain(() -> loadView = BasisBaseActivity.addOverlay(rootView, loadView, true));
    }

    public void removeLoadLayout() {
        // Detaches the overlay but keeps it for the next show. Nothing happens if it was never
        // shown.
        BasisBaseActivity.onMain(() -> BasisBaseActivity.removeOverlay(loadView));
    }

    public void showNoMessage() {
        BasisBaseActivity.onMain(() -> noMessageView = BasisBaseActivity.addOverlay(rootView, noMessageView, false));
    }

    public void removeNoMessage() {
        BasisBaseActivity.onMain(() -> BasisBaseActivity.removeOverlay(noMessageView));
    }
}
