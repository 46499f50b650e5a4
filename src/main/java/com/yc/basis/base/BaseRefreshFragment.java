/*
 * The fragment form of BaseRefreshActivity's paging. getData reports through httpListener,
 * scrolling to the bottom of R.id.rlv_refresh requests pageIndex + 1, and autoRefresh restarts at
 * page 1. The scroll listener is attached before BaseFragment runs initView and initData.
 */
package com.yc.basis.base;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.yc.basis.R;
import com.yc.basis.http.BaseHttpListener;

import java.util.Collection;

/**
 * Paged list fragment, as BaseRefreshActivity: scrolling R.id.rlv_refresh to its end loads the next
 * page until a page comes back empty.
 */
public abstract class BaseRefreshFragment extends BaseFragment {

    /**
     * Page 1 means a refresh, so onSuccess gets isRefresh true.
     */
    protected int pageIndex = 1;
    private boolean loading, lastEmpty;

    protected BaseHttpListener httpListener = new BaseHttpListener() {
        @Override
        public void success(Object data) {
            loading = false;
            // An empty Collection ends paging. Any other result, including a non-Collection,
            // leaves paging open.
            lastEmpty = data instanceof Collection && ((Collection<?>) data).isEmpty();
            onSuccess(pageIndex == 1, data);
        }

        @Override
        public void error(String msg) {
            loading = false;
            // The failed page is asked for again on the next scroll.
            if (pageIndex > 1) {
                // For example, a failure on page 4 sets pageIndex to 3, so the next bottom scroll
                // asks for page 4 again.
                pageIndex--;
            }
            onFailure(msg);
        }
    };

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // rootView already exists here, because onCreateView ran earlier.
        RecyclerView rlv = findViewById(R.id.rlv_refresh);
        if (rlv != null) {
            rlv.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    // A request is sent only when scrolling down at the bottom with no request
                    // pending and paging not ended.
                    if (dy > 0 && !recyclerView.canScrollVertically(1) && !loading && !lastEmpty) {
                        pageIndex++;
                        loading = true;
                        getData();
                    }
                }
            });
        }
        // super comes last, so the listener is in place before initData runs and possibly calls
        // autoRefresh.
        super.onViewCreated(view, savedInstanceState);
    }

    public void autoRefresh() {
        pageIndex = 1;
        lastEmpty = false;
        loading = true;
        // loading is set before getData, so a scroll during the first load adds no request.
        getData();
    }

    protected abstract void getData();

    protected abstract void onSuccess(boolean isRefresh, Object data);

    protected abstract void onFailure(String msg);
}
