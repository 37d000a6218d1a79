/*
 * Robolectric tests that drive the login screen through its views as a user would. The looper is
 * paused, so Waits.until has to idle it while network answers arrive. The helpers build on each
 * other: phonePage opens the screen and switches to the phone form, and askCode fills in the phone
 * and reads back the code the activity stored. logIn chains both, submits the form and waits for
 * the screen to finish. A login leaves state in ProjectInfo and in files such as /no_err and
 * /tmp.f. bought, the other test classes and later steps of the same test read that state back.
 */
package com.example.mylibrary.Activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.example.module_homeframework.activity.HomePageActivity;
import com.example.module_homeframework.activity.IndexPageActivity;
import com.example.module_homeframework.activity.IndexPageActivityTest;
import com.example.mylibrary.ProjectDate.ProjectInfo;
import com.example.mylibrary.View.LoginView;
import com.obvovik.today.Waits;
import com.obvovik.today.wxapi.WXEntryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class LoginActivityTest {

    /**
     * The target is named explicitly, so callers can add extras such as outTradeNo before the
     * screen is built.
     */
    static Intent loginIntent() {
        return new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class);
    }

    /** Opens the login screen and, once the WeChat check has answered, taps 手机快速登录. */
    static LoginActivity phonePage(Intent intent) {
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        LoginView v = a.loginView;
        // Waits for wx_go to become visible, which marks the startup check as answered, before
        // switching to the phone form. The 5000 ms limit allows up to 15 s of real time, because
        // Waits triples it.
        Waits.until(() -> v.wx_go.getVisibility() == View.VISIBLE, 5000);
        v.mob_go.performClick();
        return a;
    }

    /** Types the phone, taps 获取验证码 and returns the code the server sent (what the SMS brings). */
    static String askCode(LoginActivity a, String phone) {
        LoginView v = a.loginView;
        v.mod_input.setText(phone);
        v.yanzheng_btn.performClick();
        // Only after the button has gone disabled is the private field Str_Yanzhengma read by
        // reflection, in place of an SMS. The name must match LoginActivity's field, or getField
        // fails.
        Waits.until(() -> !v.yanzheng_btn.isEnabled(), 5000);
        return ReflectionHelpers.getField(a, "Str_Yanzhengma");
    }

    /** A whole phone login; returns the screen, finished. */
    static LoginActivity logIn(Intent intent, String phone) {
        LoginActivity a = phonePage(intent);
        a.loginView.yanzheng_input.setText(askCode(a, phone));
        a.loginView.moblogin_btn.performClick();
        // isFinishing turns true once the activity has called finish. From then on, the result
        // code and intent it set can be read through shadowOf.
        Waits.until(a::isFinishing, 5000);
        return a;
    }

    /**
     * Overload for callers that only need a logged-in user. It drops the screen and returns the id
     * ProjectInfo now holds. QueryOrderActivityTest and ShareActivityTest set up their users this
     * way.
     */
    static String logIn(String phone) {
        logIn(loginIntent(), phone);
        return ProjectInfo.getUserId();
    }

    static boolean bought(String key) {
        // /tmp.f holds purchase keys joined by dots, so "3.g1" splits into 3 and g1. The split
        // takes a regex, hence the escaped dot. Keys match whole, so 3 is not bought when only 13
        // is listed.
        return Arrays.asList(Waits.read("/tmp.f").split("\\.")).contains(key);
    }

    /** Opens the course as the home list does and taps its locked unit: true when a study screen opens. */
    static boolean opensUnlocked(String cid, String lockedCaption) {
        // Opens course cid through IndexPageActivityTest's helper and presses the row with the
        // given caption. If the row starts no activity, getNextStartedActivity stays null and the
        // result is false.
        IndexPageActivity index = IndexPageActivityTest.open(cid, "1");
        Waits.press(IndexPageActivityTest.row(index, lockedCaption));
        return shadowOf(index).getNextStartedActivity() != null;
    }

    /** On the home screen, the Me tab's avatar: the intent of the login screen it starts. */
    static Intent avatar(HomePageActivity home) {
        home.findViewById(com.example.module_homeframework.R.id.homepage_me_btn).performClick();
        // me_headimg exists only once the Me tab is showing, so its lookup is awaited before the
        // tap. getNextStartedActivity removes the intent it returns, so it can be read only once.
        Waits.until(() -> home.findViewById(com.example.module_homeframework.R.id.me_headimg) != null, 2000);
        home.findViewById(com.example.module_homeframework.R.id.me_headimg).performClick();
        return shadowOf(home).getNextStartedActivity();
    }

    /** Runs r while the listed hosts alone can be reached (all others refuse the connection). */
    static void onlyReachable(String hosts, Runnable r) {
        System.setProperty("socksProxyHost", "127.0.0.1");
        System.setProperty("socksProxyPort", "1");
        System.setProperty("socksNonProxyHosts", hosts);
        try {
            r.run();
        } finally {
            // Cleared in finally, so a failing assertion inside r cannot leave the proxy set for
            // later tests in the same JVM.
            System.clearProperty("socksProxyHost");
            System.clearProperty("socksProxyPort");
            System.clearProperty("socksNonProxyHosts");
        }
    }

    @Test
    public void phoneLoginFromTheMeTab() {
        HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
        // Before login, the Words 2 unit of course 3 must not open. The same check at the end of
        // the test shows that the login unlocks it.
        assertFalse(opensUnlocked("3", "Words 2"));
        Intent started = avatar(home);
        TextView name = home.findViewById(com.example.module_homeframework.R.id.me_username);
        assertEquals("请登录", name.getText().toString());

        LoginActivity a = phonePage(started);
        LoginView v = a.loginView;
        // Ten digits, one short of eleven: the screen answers with the length toast at once,
        // without any wait on the looper.
        v.mod_input.setText("1380000000");
        v.yanzheng_btn.performClick();
        assertEquals("手机号必须是11位数字！", ShadowToast.getTextOfLatestToast());
        String code = askCode(a, "13800000001");
        // Appending a digit yields a code that surely differs from the one sent. The login is
        // refused with a toast and the activity stays open.
        v.yanzheng_input.setText(code + "1");
        v.moblogin_btn.performClick();
        assertEquals("请填写正确的验证码！", ShadowToast.getTextOfLatestToast());
        v.yanzheng_input.setText(code);
        v.moblogin_btn.performClick();
        Waits.until(a::isFinishing, 5000);

        // The screen must finish with result code 41 and loginST set to 1. receiveResult hands
        // that same result to HomePageActivity, which must then show the phone as the user name.
        assertEquals(41, shadowOf(a).getResultCode());
        assertEquals(1, shadowOf(a).getResultIntent().getIntExtra("loginST", 0));
        shadowOf(home).receiveResult(started, 41, shadowOf(a).getResultIntent());
        assertEquals("13800000001", name.getText().toString());
        // The login wrote user id 1001 to /no_err and the purchase keys to /tmp.f. This user owns
        // course 3, so the unit that was locked now opens.
        assertEquals("1001", Waits.read("/no_err"));
        assertTrue(bought("3"));
        assertTrue(opensUnlocked("3", "Words 2"));
    }

    @Test
    public void eachCodeRequestGetsANewCode() {
        // Two separate screens ask for a code for the same phone, and the second screen must
        // refuse the first code. So only the most recent code counts.
        String first = askCode(phonePage(loginIntent()), "13900000061");
        LoginActivity again = phonePage(loginIntent());
        String second = askCode(again, "13900000061");
        assertNotEquals(first, second);
        again.loginView.yanzheng_input.setText(first);
        again.loginView.moblogin_btn.performClick();
        assertEquals("请填写正确的验证码！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void weChatButtonComesBackAfterTheDeniedAnswer() {
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class, loginIntent()).setup().get();
        LoginView v = a.loginView;
        Waits.until(() -> v.wx_go.getVisibility() == View.VISIBLE, 5000);
        // Tapping wx_go relabels it while loading and starts WXEntryActivity. Building that
        // activity from the started intent plays the reply, and once the entry finishes, the label
        // and the enabled state must be restored.
        v.wx_go.performClick();
        assertEquals("微信加载中...", v.wx_go.getText().toString());
        Intent answer = shadowOf(a).getNextStartedActivity();
        assertEquals(WXEntryActivity.class.getName(), answer.getComponent().getClassName());
        Activity entry = Robolectric.buildActivity(WXEntryActivity.class, answer).setup().get();
        assertTrue(entry.isFinishing());
        assertEquals("微信快速登录", v.wx_go.getText().toString());
        assertTrue(v.wx_go.isEnabled());
    }

    @Test
    public void anOrderPaidBeforeLoginIsBoundToTheUser() {
        // The outTradeNo extra makes the login also bind that order to the user. The first user
        // succeeds and gets g1, which unlocks At the Shop in course 1.
        Intent paid = loginIntent().putExtra("outTradeNo", "201903040004");
        assertEquals(1, shadowOf(logIn(paid, "13900000062")).getResultIntent().getIntExtra("loginST", 0));
        assertTrue(bought("g1"));
        assertTrue(opensUnlocked("1", "At the Shop"));

        // The same order again, by another user: the server refuses it and the screen goes back.
        LoginActivity other = logIn(paid, "13900000063");
        assertEquals("绑定用户失败！", ShadowToast.getTextOfLatestToast());
        // The default of getIntExtra is always the opposite of the expected value (0 above, 1
        // here). A missing loginST extra therefore fails the assertion instead of passing it.
        assertEquals(0, shadowOf(other).getResultIntent().getIntExtra("loginST", 1));
    }

    @Test
    public void failedRequests() {
        // No network: the WeChat check fails and says so.
        onlyReachable("", () -> {
            // Built inside the runnable, so its startup check runs while no host is reachable.
            LoginActivity a = Robolectric.buildActivity(LoginActivity.class, loginIntent()).setup().get();
            Waits.until(() -> "无法连接到网络！".equals(ShadowToast.getTextOfLatestToast()), 5000);
            assertEquals(View.GONE, a.loginView.wx_go.getVisibility());
            // The code request fails too: whatever code is typed, no login is asked for.
            LoginView v = a.loginView;
            v.mob_go.performClick();
            v.mod_input.setText("13900000065");
            v.yanzheng_input.setText("123456");
            // Reset so that the awaited toast is the one from the code request, not the identical
            // one left by the startup check.
            ShadowToast.reset();
            v.yanzheng_btn.performClick();
            Waits.until(() -> "无法连接到网络！".equals(ShadowToast.getTextOfLatestToast()), 5000);
            // The refusal toast is asserted without any wait, so it is decided on the screen
            // itself.
            v.moblogin_btn.performClick();
            assertEquals("请填写正确的验证码！", ShadowToast.getTextOfLatestToast());
        });
        // The account server answers but the score store cannot be reached: the login is undone.
        onlyReachable("api.service.example", () -> {
            LoginActivity a = phonePage(loginIntent());
            a.loginView.yanzheng_input.setText(askCode(a, "13900000064"));
            a.loginView.moblogin_btn.performClick();
            Waits.until(() -> "登陆失败，请重新登陆！".equals(ShadowToast.getTextOfLatestToast()), 5000);
            // After the failure, the screen stays open, ProjectInfo holds no user id and the code
            // field is empty, so a new code has to be requested.
            assertFalse(a.isFinishing());
            assertEquals("", ProjectInfo.getUserId());
            assertEquals("", a.loginView.yanzheng_input.getText().toString());
        });
    }
}
