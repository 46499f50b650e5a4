/*
 * Covers signing in: the login dialog's QQ, WeChat and phone options, then the phone screen's code
 * sending, countdown, agreement check and wrong-code refusal, then the rules SPUtils applies to a
 * stored account. call() turns any request taking a BaseHttpListener into a blocking helper that
 * returns "ok" or the error text. signIn() writes a token and a user directly so isVip can be
 * checked without a payment.
 */
package com.kx.tts;

import static com.kx.tts.TestSupport.until;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.*;

import com.kx.tts.ui.*;
import com.yc.basis.entity.User;
import com.yc.basis.http.*;
import com.yc.basis.http.response.HttpCommon;
import com.yc.basis.utils.SPUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import java.time.Duration;
import java.util.function.Consumer;

import apiserver.ApiServer;

/** Job 10; the stored account's rules (HttpCommon, SPUtils). */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    static void toast(String text) {
        until(() -> ShadowToast.showedToast(text)); // earlier tests' screens may toast too
    }

    static Dialog dialog(MainActivity main) {
        // The login button is reached through iv_main_wode, so both taps are needed each time the
        // dialog is wanted.
        main.findViewById(R.id.iv_main_wode).performClick();
        main.findViewById(R.id.tv_me_login).performClick();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void loginDialogAndPhoneLogin() {
        TestSupport.host();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        dialog(main).findViewById(R.id.iv_login_qq).performClick();
        toast("QQ登录失败");
        dialog(main).findViewById(R.id.iv_login_wx).performClick();
        toast("请先安装微信");
        dialog(main).findViewById(R.id.iv_dialog_cancel).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        dialog(main).findViewById(R.id.iv_login_sj).performClick();
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        EditText phone = a.findViewById(R.id.et_login_phone), code = a.findViewById(R.id.et_login_yzm);
        TextView send = a.findViewById(R.id.tv_login_send), xy = a.findViewById(R.id.tv_login_xy);
        String number = "13800010010";
        // Dropping the first digit leaves ten digits, which the screen refuses before sending
        // anything.
        phone.setText(number.substring(1));
        send.performClick();
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        phone.setText(number);
        send.performClick();
        toast("发送成功");
        // After 58 of the 60 seconds, the button shows one or two seconds left and stays disabled;
        // two more seconds end the countdown and enable it again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(58));
        assertTrue(send.getText().toString().matches("[12]S") && !send.isEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue("获取".equals(send.getText().toString()) && send.isEnabled());

        String sms = ApiServer.lastCode(number);
        code.setText(sms);
        a.findViewById(R.id.tv_login_dl).performClick();
        assertEquals("请先阅读和同意协议", ShadowToast.getTextOfLatestToast());
        // Tapping the agreement text counts as agreeing. Its two ClickableSpans then open the user
        // agreement at BasisInfo.ip plus zc.html and the privacy policy at BasisInfo.ip plus
        // xy.html, in that order.
        xy.performClick();
        for (String w : new String[]{"用户协议", "隐私政策"}) {
            int i = xy.getText().toString().indexOf(w);
            ((Spanned) xy.getText()).getSpans(i, i, ClickableSpan.class)[0].onClick(xy);
        }
        Intent zcPage = shadowOf(a.getApplication()).getNextStartedActivity(), xyPage = shadowOf(a.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW + BasisInfo.ip + "xy.html" + BasisInfo.ip + "zc.html", xyPage.getAction() + xyPage.getData() + zcPage.getData());
        // Only the sixth character is changed to a different digit, so the refusal can come only
        // from the wrong code.
        code.setText(sms.substring(0, 5) + (sms.charAt(5) == '0' ? 1 : 0));
        a.findViewById(R.id.tv_login_dl).performClick();
        toast("验证码错误");
        assertFalse(a.isFinishing());
        code.setText(sms);
        a.findViewById(R.id.tv_login_dl).performClick();
        toast("登录成功");
        assertTrue(a.isFinishing());
        assertEquals("用户0010 用户0010|退出登录|会员中心|", SPUtils.getUser().name + " " + SidePanelTest.text(main));
    }

    /** "ok" or the error. */
    static String call(Consumer<BaseHttpListener> request) {
        String[] answer = new String[1];
        request.accept(new BaseHttpListener() {
            public void success(Object o) {
                answer[0] = "ok";
            }

            public void error(String msg) {
                answer[0] = msg;
            }
        });
        until(() -> answer[0] != null);
        return answer[0];
    }

    /** An account as after paying (the server stand-in never marks one paid). */
    static User signIn(String vipId, long time) {
        User user = new User();
        user.name = "小明";
        user.vipId = vipId;
        user.time = time;
        SPUtils.setToken("token");
        SPUtils.setUser(user);
        return user;
    }

    @Test
    public void accountStorageVipRuleAndLogout() {
        TestSupport.host();
        String phone = "13800010013";
        call(l -> HttpCommon.sms(phone, l));
        assertEquals("ok", call(l -> HttpCommon.mobileLogin(phone, ApiServer.lastCode(phone), l)));
        User user = SPUtils.getUser();
        assertTrue(SPUtils.isLogin() && !SPUtils.isVip() && user.photo.endsWith("files/user.png") && user.name.equals("用户0013"));

        String vip = "";
        // Times 0 and 1000 mean no end and count as VIP. 1001 and one second ago are ends already
        // past and do not count. One minute ahead counts. The last sign-in, with an empty vipId,
        // is never VIP.
        for (long time : new long[]{0, 1000, 1001, System.currentTimeMillis() - 1000, System.currentTimeMillis() + 60000}) {
            signIn("1", time);
            vip += SPUtils.isVip() + " ";
        }
        signIn("", 0);
        // agree is set just before logout to show that logout leaves it in place.
        SPUtils.setAgree(true);
        assertEquals("true true false false true false", vip + SPUtils.isVip());
        SPUtils.logout();
        assertTrue(SPUtils.getUser() == null && !SPUtils.isLogin() && !SPUtils.isVip() && SPUtils.getAgree());
    }
}
