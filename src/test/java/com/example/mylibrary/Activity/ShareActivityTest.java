/*
 * Tests the share screen's red packets. Each share is answered by building WXEntryActivity from
 * the intent the screen started. The server grants an amount shown in tv_money, and the record and
 * withdraw buttons then report the packet count and the total. The user stored by
 * LoginActivityTest.logIn decides who is credited and which account a withdrawal names.
 */
package com.example.mylibrary.Activity;

import com.example.mylibrary.R;
import com.obvovik.today.Waits;
import com.obvovik.today.wxapi.WXEntryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import java.math.BigDecimal;
import java.util.List;

import static com.example.mylibrary.Activity.LoginActivityTest.logIn;
import static com.example.mylibrary.Activity.QueryOrderActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class ShareActivityTest {

    static ShareActivity open() {
        return Robolectric.buildActivity(ShareActivity.class).setup().get();
    }

    /** Taps a share button; WeChat's answer comes back through WXEntryActivity. */
    static void share(ShareActivity a, int button) {
        a.findViewById(button).performClick();
        // getNextStartedActivity removes the started intent, which is replayed into
        // WXEntryActivity to deliver the share result.
        Robolectric.buildActivity(WXEntryActivity.class, shadowOf(a).getNextStartedActivity()).setup();
    }

    /** Taps the button and waits until the text view changes or a toast shows. */
    static void tap(ShareActivity a, int button, int shows) {
        String before = text(a, shows);
        ShadowToast.reset();
        a.findViewById(button).performClick();
        // before is taken ahead of the click and the toast is cleared, so only a change caused by
        // this tap ends the wait.
        Waits.until(() -> ShadowToast.getTextOfLatestToast() != null || !before.equals(text(a, shows)), 5000);
    }

    static BigDecimal money(String shown) {
        // Strips all but digits and dots: "a1.5b" gives 1.5. A text with no digits leaves "", on
        // which BigDecimal throws NumberFormatException.
        return new BigDecimal(shown.replaceAll("[^0-9.]", ""));
    }

    @Test
    public void sharesGrantRedPacketsThatAreCountedAndWithdrawn() {
        logIn("13900000081");
        ShareActivity a = open();
        ShadowToast.reset();
        share(a, R.id.share_friend);
        Waits.until(() -> "分享成功，获得红包".equals(ShadowToast.getTextOfLatestToast()), 5000);
        BigDecimal first = money(text(a, R.id.tv_money));
        ShadowToast.reset();
        share(a, R.id.share_pengyouquan);
        Waits.until(() -> ShadowToast.getTextOfLatestToast() != null, 5000);
        // The second amount is read once any toast has appeared, then added to the first to give
        // the expected total.
        BigDecimal total = first.add(money(text(a, R.id.tv_money)));

        tap(a, R.id.jilu, R.id.tv_jilu);
        assertEquals("共2个红包", text(a, R.id.tv_jilu));
        tap(a, R.id.tixian, R.id.tv_tixian);
        // The total keeps BigDecimal's scale, so 1.5 plus 2.25 must show as 3.75 in the text. A
        // second withdrawal of the same packets must be refused.
        assertEquals("体现" + total + "元", text(a, R.id.tv_tixian));
        tap(a, R.id.tixian, R.id.tv_tixian);
        assertEquals("体现失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aWithdrawalGoesToTheUsersOwnAccount() {
        logIn("13900000082");
        tap(open(), R.id.tixian, R.id.tv_tixian);
        // PostParams is a static field read by reflection, so it holds the parameters the screen
        // built last. The account must be the logged-in phone.
        List<NameValuePair> sent = ReflectionHelpers.getStaticField(ShareActivity.class, "PostParams");
        assertTrue(sent.toString(), sent.contains(new BasicNameValuePair("account", "13900000082")));
    }

    @Test
    public void withNoUserNothingIsGranted() {
        ShareActivity a = open();
        share(a, R.id.share_friend);
        // With no user, the refusal shows only in the log under tag TLog, so the wait watches
        // ShadowLog rather than toasts.
        Waits.until(() -> ShadowLog.getLogsForTag("TLog").stream().anyMatch(i -> i.msg.equals("33333====请先登录")), 5000);
        tap(a, R.id.jilu, R.id.tv_jilu);
        assertEquals("查询失败", ShadowToast.getTextOfLatestToast());
        assertEquals("", text(a, R.id.tv_money));
    }
}
