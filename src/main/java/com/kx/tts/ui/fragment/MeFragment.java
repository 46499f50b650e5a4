/*
 * Shows the user profile screen, using views inherited from MeBasisFragment. A guest gets a
 * default avatar and a login prompt; a logged-in user gets their stored photo, name and a logout
 * label. The VIP line shows an expiry date when one is stored, and clicks open the login dialog,
 * the VIP page or the file page.
 */
package com.kx.tts.ui.fragment;

import android.content.Intent;
import android.text.util.Linkify;
import android.view.View;
import android.widget.TextView;

import com.kx.tts.R;
import com.kx.tts.dialog.LoginDialog;
import com.kx.tts.ui.FileKxActivity;
import com.kx.tts.ui.MainActivity;
import com.kx.tts.ui.VipActivity;
import com.yc.basis.entity.User;
import com.yc.basis.ui.fragment.MeBasisFragment;
import com.yc.basis.utils.DataUtils;
import com.yc.basis.utils.GlideUtil;
import com.yc.basis.utils.SPUtils;

public class MeFragment extends MeBasisFragment {

    @Override
    protected void initView() {
        super.initView();
        // The cast assumes the host is MainActivity; its close() is called before the file screen
        // opens.
        findViewById(R.id.tv_me_file).setOnClickListener((view) -> {
            ((MainActivity) getActivity()).close();
            startActivity(new Intent(getContext(), FileKxActivity.class));
        });
        TextView linkTv = findViewById(R.id.linkTv);
        Linkify.addLinks(linkTv, Linkify.ALL);
    }

    @Override
    public void setUser() {
        // An empty stored token counts as logged out, whatever else is cached in SPUtils.
        if (DataUtils.isEmpty(SPUtils.getToken())) {
            userPhoto.setImageResource(R.drawable.user_default);
            userName.setText("永久会员");
            login.setText("登录");
        } else {
            User user = SPUtils.getUser();
            GlideUtil.userPhoto(user.photo, userPhoto);
            userName.setText(user.name);
            login.setText("退出登录");
        }
    }

    @Override
    public void setVipText() {
        if (SPUtils.isVip()) {
            // The switch reflects the stored ad setting only for VIPs; non-VIPs always see it
            // unselected.
            vipKg.setSelected(SPUtils.getAd());
            long time = SPUtils.getUser().time;
            // Values of 1000 or less count as having no expiry date, so a time of 0 shows just
            // "会员中心".
            if (time > 1000L) {
                vip.setText("会员中心   到期时间:" + DataUtils.timeToData(time, "yyyy-MM-dd"));
            } else {
                vip.setText("会员中心");
            }
        } else {
            vipKg.setSelected(false);
            vip.setText("会员中心");
        }
    }

    @Override
    protected void login() {
        if (!SPUtils.isLogin()) {
            // A logged-in user gets nothing from this method, so the dialog never opens twice for
            // a logged-in session.
            new LoginDialog(getActivity()).myShow();
        }
    }

    @Override
    protected void startVipActivity() {
        startActivity(new Intent(getContext(), VipActivity.class));
    }

    @Override
    public void baseClick(View view) {
        // Every click handled by the base class is followed by the host activity's close().
        super.baseClick(view);
        ((MainActivity) getActivity()).close();
    }
}
