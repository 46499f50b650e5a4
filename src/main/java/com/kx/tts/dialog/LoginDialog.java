/*
 * Offers login choices in a dialog anchored to the bottom of the screen: QQ login, WeChat login,
 * or opening a login screen, plus a cancel button. The dialog is its own click listener, and every
 * branch, cancel included, dismisses it after starting its action. The static login helper builds
 * and shows a new dialog.
 */
package com.kx.tts.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;

import com.kx.tts.R;
import com.kx.tts.pay.WeChatPay;
import com.kx.tts.ui.LoginActivity;
import com.yc.basis.dialog.BaseDialog;
import com.yc.basis.qq.QqUtils;

public class LoginDialog extends BaseDialog implements  View.OnClickListener {

    public LoginDialog(Context context) {
        super(context);
    }

    @Override
    protected void initView() {
        setContentView(R.layout.dialog_login);
        setWidth();
        setGravity(Gravity.BOTTOM);
        findViewById(R.id.iv_login_qq).setOnClickListener(this);
        findViewById(R.id.iv_login_wx).setOnClickListener(this);
        findViewById(R.id.iv_login_sj).setOnClickListener(this);
        findViewById(R.id.iv_dialog_cancel).setOnClickListener(this);
    }

    public static void login(Context context){
        new LoginDialog(context).myShow();
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.iv_login_qq:
                // The context is cast to Activity here, so this branch needs the dialog's context
                // to be an Activity, or it throws ClassCastException.
                QqUtils.getInstance().login((Activity) context);
                myDismiss();
                break;
            case R.id.iv_login_wx:
                WeChatPay.weChatLogin(context);
                myDismiss();
                break;
            case R.id.iv_login_sj:
                context.startActivity(new Intent(context, LoginActivity.class));
                myDismiss();
                break;
            case R.id.iv_dialog_cancel:
                myDismiss();
                break;

        }
    }
}
