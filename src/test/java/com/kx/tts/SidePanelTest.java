/*
 * Checks the drawer's side panel signed out and signed in: the name, login and VIP labels, the ad
 * switch, the contact link and the buttons that open other screens. open clicks a control, then
 * runs the drawer's slide by hand and reports whether the end drawer is open. text joins the three
 * labels with "|" so one assertion covers them all.
 */
package com.kx.tts;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.text.style.URLSpan;
import android.view.*;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import com.kx.tts.ui.*;
import com.yc.basis.entity.User;
import com.yc.basis.utils.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Job 11: the side panel (MeFragment) in MainActivity's drawer. */
@RunWith(RobolectricTestRunner.class)
public class SidePanelTest {

    /** The host draws no frames: computeScroll runs the drawer's slide. */
    static boolean open(MainActivity main, int id) {
        // The click posts work for later, so the looper is advanced a second before the slide is
        // computed.
        main.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        DrawerLayout drawer = main.findViewById(R.id.dl_main);
        drawer.computeScroll();
        shadowOf(Looper.getMainLooper()).idle();
        return drawer.isDrawerOpen(Gravity.END);
    }

    static String text(MainActivity main) {
        String s = "";
        // The name, login and VIP labels joined with "|", each followed by one.
        for (int id : new int[]{R.id.tv_me_name, R.id.tv_me_login, R.id.tv_me_vip}) s += ((TextView) main.findViewById(id)).getText() + "|";
        return s;
    }

    static String started(MainActivity main, int id) {
        main.findViewById(id).performClick();
        return shadowOf(main).getNextStartedActivity().getComponent().getShortClassName();
    }

    @Test
    public void sidePanelShowsUserVipAndLinks() {
        TestSupport.host();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View ad = main.findViewById(R.id.iv_me_vipKg);
        assertTrue(open(main, R.id.iv_main_wode));
        assertEquals("永久会员|登录|会员中心|", text(main));
        ad.performClick();
        assertEquals("开通会员后可关闭广告", ShadowToast.getTextOfLatestToast());
        // Signed out, the ad switch only shows a toast and stays off.
        assertFalse(ad.isSelected());
        URLSpan[] links = ((TextView) main.findViewById(R.id.linkTv)).getUrls();
        assertEquals(1, links.length);
        assertEquals("mailto:support@example.com", links[0].getURL());

        // A sign-in expiring a day ahead makes the panel show the name, a logout label and the
        // expiry date.
        User user = LoginTest.signIn("2", System.currentTimeMillis() + 86400000L);
        open(main, R.id.iv_main_wode);
        assertEquals("小明|退出登录|会员中心   到期时间:" + DataUtils.timeToData(user.time, "yyyy-MM-dd") + "|", text(main));
        ad.performClick();
        // For a VIP user the switch turns on and stores the choice in SPUtils.
        assertTrue(ad.isSelected() && SPUtils.getAd());
        assertEquals(".ui.VipActivity", started(main, R.id.tv_me_vip));
        assertEquals(".ui.FileKxActivity", started(main, R.id.tv_me_file));
        // The logout button closes the drawer and signs out, so the labels return to the
        // signed-out text.
        assertFalse(open(main, R.id.tv_me_login));
        assertEquals("永久会员|登录|会员中心|", text(main));
    }
}
