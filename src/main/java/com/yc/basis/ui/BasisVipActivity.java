/*
 * Base VIP purchase screen whose views and adapter come from the subclass. initData registers on
 * EventBus, wires the two pay buttons, loads the plans into mData and the enabled pay types, and
 * redraws the list after each. A pay tap orders mData at index with the tapped type; a PayEntity
 * event refetches the user. The EventBus registration is undone in onDestroy.
 */
package com.yc.basis.ui;

import android.view.View;
import android.widget.TextView;

import com.yc.basis.base.BasisBaseActivity;
import com.yc.basis.base.CommonAdapter;
import com.yc.basis.entity.PayEntity;
import com.yc.basis.entity.PayTypeEntity;
import com.yc.basis.entity.User;
import com.yc.basis.entity.VipEntity;
import com.yc.basis.http.BaseHttpListener;
import com.yc.basis.http.response.HttpCommon;
import com.yc.basis.http.response.HttpVip;
import com.yc.basis.utils.DataUtils;
import com.yc.basis.utils.MyLog;
import com.yc.basis.utils.SPUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * VIP purchase screen: the subclass finds the views and makes the adapter in initView; this loads
 * the plans and pay types, selects a plan and orders it with the chosen pay type.
 */
public abstract class BasisVipActivity extends BasisBaseActivity {

    /**
     * Receives the order result; passed unchanged to HttpVip.pay.
     */
    protected HttpVip.PayTypeListener typeListener;
    protected TextView zfbZf, wxZf;
    protected View wxZfLayout, zfbZfLayout;
    protected CommonAdapter<VipEntity> adapter;
    protected List<VipEntity> mData = new ArrayList<>();
    /**
     * Selected plan position in mData; starts at 0 and is changed here only by setIndex.
     */
    protected int index;
    /**
     * Starts with both flags false and is replaced by the pay-type answer.
     */
    protected PayTypeEntity payType = new PayTypeEntity();

    @Override
    protected void initData() {
        EventBus.getDefault().register(this);
        zfbZf.setOnClickListener(v -> pay("zfb"));
        wxZf.setOnClickListener(v -> pay("wx"));

        HttpVip.vipList(new BaseHttpListener() {
            @Override
            public void success(Object data) {
                mData.clear();
                mData.addAll((Collection<? extends VipEntity>) data);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void error(String msg) {
                MyLog.e("vip-list: " + msg);
            }
        });
        HttpVip.payType(new BaseHttpListener() {
            @Override
            public void success(Object data) {
                payType = (PayTypeEntity) data;
                wxZfLayout.setVisibility(payType.isWxPay ? View.VISIBLE : View.GONE);
                zfbZfLayout.setVisibility(payType.isZfbPay ? View.VISIBLE : View.GONE);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void error(String msg) {
                MyLog.e("pay-type: " + msg);
            }
        });
    }

    private void pay(String type) {
        // Logged-out users are sent to the subclass's login instead of ordering.
        if (!SPUtils.isLogin()) {
            login();
            return;
        }
        // No order before the plan list has loaded; mData.get(index) would otherwise fail on an
        // empty list.
        if (mData.isEmpty()) {
            return;
        }
        showLoadLayout();
        HttpVip.pay(mData.get(index).id, type, typeListener);
    }

    public void setIndex(int index) {
        this.index = index;
        // Redraws the list so the adapter can mark the new selection.
        adapter.notifyDataSetChanged();
    }

    public void setTimeText(User user, TextView tv) {
        if (user == null) {
            tv.setText("未登录");
        } else if (!SPUtils.isVip()) {
            tv.setText("未开通会员");
        } else if (user.time > 1000) {
            tv.setText("到期时间:" + DataUtils.timeToData(user.time, "yyyy-MM-dd"));
        } else {
            tv.setText("永久会员");
        }
    }

    protected abstract void login();

    /**
     * After a payment the stored user (VIP plan and expiry) is fetched again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPayEvent(PayEntity entity) {
        // Refetches and stores the user; success only redraws the list.
        HttpCommon.getUserInfo(new BaseHttpListener() {
            @Override
            public void success(Object data) {
                adapter.notifyDataSetChanged();
            }

            @Override
            public void error(String msg) {
                MyLog.e("user-info after " + entity.msg + ": " + msg);
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Unregistered before super.onDestroy so no further PayEntity reaches a destroyed screen.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
