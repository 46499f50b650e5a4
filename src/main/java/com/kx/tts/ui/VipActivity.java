/*
 * Drives a VIP purchase screen on top of BasisVipActivity by filling in views, an adapter and a
 * payment callback that the base class declares. A grid lists the VIP plans and shows each price
 * only for the payment channels that payType enables. Tapping a plan passes its position to
 * setIndex. A logged-out user gets a login dialog. A logged-in user sees the expiry time from the
 * stored user, which is redrawn after the server refresh and after each login event.
 */
package com.kx.tts.ui;

import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.kx.tts.R;
import com.kx.tts.dialog.LoginDialog;
import com.kx.tts.pay.WeChatPay;
import com.kx.tts.pay.ZFBPay;
import com.yc.basis.base.CommonAdapter;
import com.yc.basis.base.ViewHolder;
import com.yc.basis.entity.LoginEventEntity;
import com.yc.basis.entity.User;
import com.yc.basis.entity.VipEntity;
import com.yc.basis.entity.WeChatPayEntity;
import com.yc.basis.http.BaseHttpListener;
import com.yc.basis.http.response.HttpCommon;
import com.yc.basis.http.response.HttpVip;
import com.yc.basis.ui.BasisVipActivity;
import com.yc.basis.utils.DataUtils;
import com.yc.basis.utils.SPUtils;
import com.yc.basis.utils.Toaster;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VipActivity extends BasisVipActivity {

    private TextView vipName;
    private TextView time;
    private GridView gv;
    private User user;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_vip);

        // Each payment branch hands the server's order data to the WeChat or Alipay SDK and then
        // hides the loading layout; error only hides it.
        typeListener = new HttpVip.PayTypeListener() {
            @Override
            public void weChat(WeChatPayEntity wxEntity) {
                WeChatPay.pay(VipActivity.this, wxEntity);
                removeLoadLayout();
            }

            @Override
            public void aliPay(String orderInfo) {
                ZFBPay.startAlipay(VipActivity.this, orderInfo);
                removeLoadLayout();
            }

            @Override
            public void error() {
                removeLoadLayout();
            }
        };

        vipName = findViewById(R.id.tv_vip_name);
        time = findViewById(R.id.tv_vip_time);

        // These views, the adapter and mData are fields declared in BasisVipActivity; they are
        // only assigned here.
        zfbZf = findViewById(R.id.tv_vip_zfb);
        wxZf = findViewById(R.id.tv_vip_wx);
        wxZfLayout = findViewById(R.id.fl_vip_wx);
        zfbZfLayout = findViewById(R.id.fl_vip_zfb);

        gv = findViewById(R.id.gv_vip);
        adapter = new CommonAdapter<VipEntity>(this, mData, R.layout.activity_vip_item) {
            @Override
            public void convert(ViewHolder holder, VipEntity entity, int position) {
                View ll = holder.getView(R.id.ll_vip_item);
                TextView name = (TextView) holder.getView(R.id.tv_vip_item_name);
                TextView zfb = (TextView) holder.getView(R.id.tv_vip_item_zfb);
                TextView wx = (TextView) holder.getView(R.id.tv_vip_item_wx);
                ImageView iv = (ImageView) holder.getView(R.id.iv_vip_tj);
                // The highlighted row is the one whose position equals index, which setIndex
                // updates when a row is tapped.
                ll.setSelected(position == index);

                name.setText(entity.name);
                zfb.setText(DataUtils.getYuan() + entity.zfbMoney);
                wx.setText(DataUtils.getYuan() + entity.wxMoney);

                wx.setVisibility(payType.isWxPay ? View.VISIBLE : View.GONE);
                zfb.setVisibility(payType.isZfbPay ? View.VISIBLE : View.GONE);
                // While rows bind, the plan whose id equals the user's vipId writes its name into
                // the header; if no plan matches, the header keeps its layout text.
                if (user != null && !DataUtils.isEmpty(user.vipId) && user.vipId.equals(entity.id)) {
                    vipName.setText(entity.name);
                }
                // The recommend badge is hidden on every row.
                iv.setVisibility(View.GONE);
            }
        };
        gv.setAdapter(adapter);

        gv.setOnItemClickListener((parent, view, position, id) -> setIndex(position));
    }

    @Override
    protected void initData() {
        super.initData();

        // When the user is logged out, user stays null and the time stays unset until a login
        // event arrives.
        if (!SPUtils.isLogin()) {
            new LoginDialog(VipActivity.this).myShow();
        } else {
            user = SPUtils.getUser();
            // The stored user is shown at once; on success it is read again from SPUtils rather
            // than taken from data.
            setTimeText(user, time);

            HttpCommon.getUserInfo(new BaseHttpListener() {
                @Override
                public void success(Object data) {
                    user = SPUtils.getUser();

                    setTimeText(user, time);
                }

                @Override
                public void error(String msg) {
                }
            });
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LoginEventEntity event) {
        // A flag of "1" means the login succeeded; any other value leaves user as it was, possibly
        // null, before the time is redrawn.
        if ("1".equals(event.flag)) {
            Toaster.toast("登录成功");
            user = SPUtils.getUser();
        } else {
            Toaster.toast("登录失败");
        }
        setTimeText(user, time);
    }

    @Override
    protected void login() {
        new LoginDialog(VipActivity.this).myShow();
    }

    @Override
    public void baseClick(View view) {
    }
}
