/*
 * Base "me" panel fragment: initView binds the layout's photo, name, login, VIP and ad-switch
 * views and handles their clicks in baseClick, while the subclass renders the texts through
 * setUser and setVipText. Those two run on start, after logout, after an ad toggle and on every
 * LoginEventEntity, so the panel follows login state set elsewhere. The EventBus registration in
 * initData is undone in onDestroyView.
 */
package com.yc.basis.ui.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.yc.basis.R;
import com.yc.basis.base.BaseFragment;
import com.yc.basis.entity.LoginEventEntity;
import com.yc.basis.utils.SPUtils;
import com.yc.basis.utils.Toaster;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * User panel: photo and name, login/logout, VIP centre and the ad switch; the subclass fills in the
 * user and VIP texts and opens the login and VIP screens.
 */
public abstract class MeBasisFragment extends BaseFragment {

    protected ImageView userPhoto, vipKg;
    protected TextView userName, login, vip;

    @Override
    protected int setLayout() {
        return R.layout.fragment_me;
    }

    @Override
    protected void initView() {
        userPhoto = findViewById(R.id.iv_me_photo);
        userName = findViewById(R.id.tv_me_name);
        login = findViewById(R.id.tv_me_login);
        vip = findViewById(R.id.tv_me_vip);
        vipKg = findViewById(R.id.iv_me_vipKg);
        login.setOnClickListener(this);
        vip.setOnClickListener(this);
        vipKg.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        setUser();
        setVipText();
        EventBus.getDefault().register(this);
    }

    public abstract void setUser();

    public abstract void setVipText();

    protected abstract void login();

    protected abstract void startVipActivity();

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginEvent(LoginEventEntity entity) {
        setUser();
        setVipText();
    }

    @Override
    public void baseClick(View v) {
        if (v == login) {
            // The login view toggles: when logged in it logs out and redraws at once, since this
            // path posts no LoginEventEntity.
            if (SPUtils.isLogin()) {
                SPUtils.logout();
                setUser();
                setVipText();
            } else {
                login();
            }
        } else if (v == vip) {
            startVipActivity();
        } else if (v == vipKg) {
            // The ad switch flips the stored ad flag only for VIPs; others get a toast and nothing
            // changes.
            if (SPUtils.isVip()) {
                SPUtils.setAd(!SPUtils.getAd());
                setVipText();
            } else {
                Toaster.toast("开通会员后可关闭广告");
            }
        }
    }

    @Override
    public void onDestroyView() {
        // Unregistered with the view, matching initData, so login events don't reach destroyed
        // views.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }
}
