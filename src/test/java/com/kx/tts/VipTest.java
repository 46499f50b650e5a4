/*
 * Runs VipActivity under Robolectric after TestSupport.host and checks the plan grid, the login
 * dialog, a login by sms code and the failed payments. It also checks the text setTimeText writes
 * for a far expiry, two small times and a null user. plan reads a row the way the grid would draw
 * it, so a test can compare rows as plain strings.
 */
package com.kx.tts;

import static com.kx.tts.LoginTest.toast;
import static com.kx.tts.TestSupport.until;
import static org.junit.Assert.*;

import android.view.View;
import android.widget.*;

import com.kx.tts.ui.VipActivity;
import com.yc.basis.entity.User;
import com.yc.basis.http.response.HttpCommon;
import com.yc.basis.utils.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import apiserver.ApiServer;

/** Job 12, and BasisVipActivity.setTimeText's rule. */
@RunWith(RobolectricTestRunner.class)
public class VipTest {

    /**
     * Draws row i through the adapter with no recycled view. It puts "*" first when ll_vip_item is
     * selected, then joins the name, zfb price and wx price, e.g. "*月度会员¥19.9¥19.9" for the
     * selected first row.
     */
    static String plan(GridView gv, int i) {
        View row = gv.getAdapter().getView(i, null, gv);
        String s = row.findViewById(R.id.ll_vip_item).isSelected() ? "*" : "";
        for (int id : new int[]{R.id.tv_vip_item_name, R.id.tv_vip_item_zfb, R.id.tv_vip_item_wx}) s += ((TextView) row.findViewById(id)).getText();
        return s;
    }

    @Test
    public void vipPlansLoginAndUnpaidPayments() {
        TestSupport.host();
        VipActivity a = Robolectric.buildActivity(VipActivity.class).setup().get();
        GridView gv = a.findViewById(R.id.gv_vip);
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.iv_login_sj).isShown());
        // Rows are read only once the adapter holds three plans and the wx pay entry is visible.
        until(() -> gv.getAdapter().getCount() == 3 && a.findViewById(R.id.fl_vip_wx).getVisibility() == View.VISIBLE);
        assertEquals("*月度会员¥19.9¥19.9", plan(gv, 0));
        // Clicking position 1 moves the "*" marker from the first row to the second, as the next
        // assert shows.
        gv.performItemClick(null, 1, 1);
        assertEquals("月度会员¥19.9¥19.9 *年度会员¥68¥68", plan(gv, 0) + " " + plan(gv, 1));
        ShadowDialog.getLatestDialog().dismiss();
        // With the login dialog dismissed, a zfb tap while logged out must bring up a dialog
        // again.
        a.findViewById(R.id.tv_vip_zfb).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        String p = "13800010012";
        LoginTest.call(l -> HttpCommon.sms(p, l));
        // Logs in with the code the server kept for this phone, read through ApiServer.lastCode.
        LoginTest.call(l -> HttpCommon.mobileLogin(p, ApiServer.lastCode(p), l));
        toast("登录成功");
        assertEquals("未开通会员", "" + ((TextView) a.findViewById(R.id.tv_vip_time)).getText());
        a.findViewById(R.id.tv_vip_zfb).performClick();
        toast("支付失败");
        // Drops the zfb failure toast so the wx check cannot pass on it.
        ShadowToast.reset();
        a.findViewById(R.id.tv_vip_wx).performClick();
        toast("支付失败");
    }

    @Test
    public void setTimeTextBranchesAndCurrentPlan() {
        TestSupport.host();
        // Signs in with vipId "2" and an expiry 86400000 ms (one day) ahead, which setup shows as
        // a dated expiry.
        User user = LoginTest.signIn("2", System.currentTimeMillis() + 86400000L);
        VipActivity a = Robolectric.buildActivity(VipActivity.class).setup().get();
        TextView time = a.findViewById(R.id.tv_vip_time), name = a.findViewById(R.id.tv_vip_name);
        until(() -> "年度会员".equals(name.getText().toString()));
        String shown = time.getText() + "|";
        // The times 1000 and 5000 give "永久会员" and then "未开通会员", and the null user at the end gives
        // "未登录". The four texts are joined with "|".
        for (long t : new long[]{1000, 5000}) {
            a.setTimeText(LoginTest.signIn("2", t), time);
            shown += time.getText() + "|";
        }
        a.setTimeText(null, time);
        assertEquals("到期时间:" + DataUtils.timeToData(user.time, "yyyy-MM-dd") + "|永久会员|未开通会员|未登录", shown + time.getText());
    }
}
