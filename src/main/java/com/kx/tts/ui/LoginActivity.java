/*
 * Phone-number login screen: the user requests an SMS code, types it in, ticks the agreement line
 * and submits. initView binds the views and builds the agreement sentence, initData turns that
 * sentence into styled text with two tappable phrases and resets the stored agreement flag, and
 * baseClick routes the three clickable views. The agreement flag lives in SPUtils rather than in a
 * field, so both the tick drawable and the login check read it from there. A 60-second countdown,
 * started only after the SMS request succeeds, locks the send button and is cancelled in
 * onDestroy.
 */
package com.kx.tts.ui;

import android.os.CountDownTimer;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.kx.tts.R;
import com.yc.basis.base.BasisBaseActivity;
import com.yc.basis.http.BaseHttpListener;
import com.yc.basis.http.BasisInfo;
import com.yc.basis.http.response.HttpCommon;
import com.yc.basis.utils.DrawableUtil;
import com.yc.basis.utils.SPUtils;
import com.yc.basis.utils.Toaster;

public class LoginActivity extends BasisBaseActivity {

    /**
     * Countdown for the send button; created by time() and cancelled in onDestroy, null until the
     * first successful SMS request.
     */
    private CountDownTimer timer;
    private TextView send;
    private EditText phone, yzm;
    private TextView xy;
    /**
     * Both phrases must appear word for word inside value, since initData finds their span ranges
     * by searching for them.
     */
    private String userAgreement = "用户协议";
    private String privacyPolicy = "隐私政策";
    private String value;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_login);
        phone = findViewById(R.id.et_login_phone);
        yzm = findViewById(R.id.et_login_yzm);
        send = findViewById(R.id.tv_login_send);
        xy = findViewById(R.id.tv_login_xy);
        // Sentence shown in xy; its user-agreement and privacy-policy phrases become the
        // clickable, coloured parts.
        value = "我已阅读并同意" + getString(R.string.app_name) + userAgreement + "与" + privacyPolicy;

        send.setOnClickListener(this);
        xy.setOnClickListener(this);
        findViewById(R.id.tv_login_dl).setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // indexOf takes the first match, so if the app name itself contained either phrase the
        // span would land inside the name instead.
        int agreementIndex = value.indexOf(userAgreement);
        int privacyIndex = value.indexOf(privacyPolicy);
        SpannableString spannable = new SpannableString(value);
        spannable.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // Disabling xy for 200 ms keeps this tap from also reaching xy's own click handler
                // in baseClick, which would otherwise flip the agreement flag while the page
                // opens.
                xy.setEnabled(false);
                BasisInfo.startXY();
                xy.postDelayed(() -> {
                    xy.setEnabled(true);
                }, 200);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Keeps the colour set by the ForegroundColorSpan below but drops the default link
                // underline.
                ds.setUnderlineText(false);
            }
        }, agreementIndex, agreementIndex + userAgreement.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                xy.setEnabled(false);
                BasisInfo.startZC();
                xy.postDelayed(() -> {
                    xy.setEnabled(true);
                }, 200);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }
        }, privacyIndex, privacyIndex + privacyPolicy.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.main_color)), agreementIndex, agreementIndex + userAgreement.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.main_color)), privacyIndex, privacyIndex + privacyPolicy.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        xy.setText(spannable);
        // A transparent highlight stops a block from being painted over a tapped phrase; the
        // LinkMovementMethod set next is what lets the ClickableSpans receive taps.
        xy.setHighlightColor(getResources().getColor(R.color.color_00000000));
        xy.setMovementMethod(LinkMovementMethod.getInstance());
        // The stored flag is cleared on every entry, so the box starts unticked and login is
        // refused until the user taps xy again.
        SPUtils.setAgree(false);
        if (SPUtils.getAgree()) {
            DrawableUtil.drawableLeft(xy, R.drawable.login_y);
        } else {
            DrawableUtil.drawableLeft(xy, R.drawable.login_n);
        }
    }

    private void time() {
        // Ticks every second for 60 seconds; integer division shows whole seconds left, e.g. 42500
        // ms remaining displays "42S".
        timer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                send.setEnabled(false);
                send.setText((millisUntilFinished / 1000) + "S");
            }

            @Override
            public void onFinish() {
                // Re-enables the button and restores its original label once the minute is over.
                send.setEnabled(true);
                send.setText("获取");
            }
        }.start();
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops pending ticks from touching send after the screen is gone.
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void baseClick(View v) {
        switch (v.getId()) {
            case R.id.tv_login_send:
                // Only the length is checked, so any 11 characters pass.
                if (phone.getText().toString().length() != 11) {
                    Toaster.toast("请输入正确的手机号");
                    return;
                }
                showLoadLayout();
                HttpCommon.sms(phone.getText().toString(), new BaseHttpListener() {

                    @Override
                    public void success(Object result) {
                        // The countdown starts only on success, so a failed request leaves the
                        // button usable for another try.
                        time();
                        Toaster.toast("发送成功");
                        removeLoadLayout();
                    }

                    @Override
                    public void error(String message) {
                        removeLoadLayout();
                    }
                });
                break;
            case R.id.tv_login_dl:
                if (phone.getText().toString().length() != 11) {
                    Toaster.toast("请输入正确的手机号");
                    return;
                }
                // The code must be exactly 6 characters, and the agreement flag must be set before
                // any request is made.
                if (yzm.getText().toString().length() != 6) {
                    Toaster.toast("请输入正确的验证码");
                    return;
                }
                if (!SPUtils.getAgree()) {
                    Toaster.toast("请先阅读和同意协议");
                    return;
                }
                showLoadLayout();
                HttpCommon.mobileLogin(phone.getText().toString(), yzm.getText().toString(), new BaseHttpListener() {
                    @Override
                    public void success(Object result) {
                        Toaster.toast("登录成功");
                        // Closing the screen on success returns the user to the screen beneath it.
                        finish();
                        removeLoadLayout();
                    }

                    @Override
                    public void error(String message) {
                        removeLoadLayout();
                    }
                });
                break;
            case R.id.tv_login_xy:
                // Toggles the stored flag and swaps the left drawable so the tick image always
                // matches it.
                if (SPUtils.getAgree()) {
                    DrawableUtil.drawableLeft(xy, R.drawable.login_n);
                    SPUtils.setAgree(false);
                } else {
                    DrawableUtil.drawableLeft(xy, R.drawable.login_y);
                    SPUtils.setAgree(true);
                }
                break;
        }
    }

}
