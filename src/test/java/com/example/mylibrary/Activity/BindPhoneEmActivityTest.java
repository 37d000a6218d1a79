/*
 * Tests binding a phone or email to a third-party openID. open builds the screen with an openID
 * extra and a unionid of "u" plus that openID. askCode first types a malformed account and expects
 * the refusal toast. It then types a valid account, waits for the button to turn disabled and
 * reads the code field by reflection. bind types a code and taps the login button. The tests cover
 * a successful bind, an account already bound elsewhere, failed connections, and the countdown
 * stopping when the screen closes.
 */
package com.example.mylibrary.Activity;

import android.content.Context;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;

import com.example.mylibrary.R;
import com.obvovik.today.Waits;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class BindPhoneEmActivityTest {

    static BindPhoneEmActivity open(String openID) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BindPhoneEmActivity.class)
                .putExtra("openID", openID).putExtra("unionid", "u" + openID);
        return Robolectric.buildActivity(BindPhoneEmActivity.class, intent).setup().get();
    }

    /** Types the account, taps 获取验证码; returns the code the server sent (what the SMS or mail brings). */
    static String askCode(BindPhoneEmActivity a, String wrong, String account, String refusal) {
        EditText account_ = a.findViewById(R.id.et_bind_pe);
        Button get = a.findViewById(R.id.bt_bind_ma);
        account_.setText(wrong);
        get.performClick();
        // A malformed account is refused with a toast before any request is made.
        assertEquals(refusal, ShadowToast.getTextOfLatestToast());
        account_.setText(account);
        get.performClick();
        // The button turns disabled once the countdown starts; the test relies on the code field
        // being set by then.
        Waits.until(() -> !get.isEnabled(), 5000);
        return ReflectionHelpers.getField(a, "code");
    }

    static void bind(BindPhoneEmActivity a, String code) {
        ((EditText) a.findViewById(R.id.et_bind_ma)).setText(code);
        a.findViewById(R.id.bt_bind_login).performClick();
    }

    @Test
    public void aWeChatUserBindsAnEmail() {
        BindPhoneEmActivity a = open("oWX_demo_1002");
        // ll_em switches the form to email.
        a.findViewById(R.id.ll_em).performClick();
        String code = askCode(a, "i6.reader@example", "i6.reader@example.com", "请正确填写邮箱格式");
        // Appending a digit makes the code wrong, and the screen answers 验证码错误.
        bind(a, code + "0");
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        bind(a, code);
        // A progress dialog shows while the request runs and is gone once the screen finishes.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        Waits.until(a::isFinishing, 5000);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Success finishes with result 101, returns the uid, and stores LOGIN as "1" in the config
        // preferences.
        assertEquals(101, shadowOf(a).getResultCode());
        assertEquals("1002", shadowOf(a).getResultIntent().getStringExtra("uid"));
        assertEquals("1", a.getSharedPreferences("config", Context.MODE_PRIVATE).getString("LOGIN", ""));
    }

    @Test
    public void aPhoneBoundToAnotherWeChatIsRefused() {
        BindPhoneEmActivity a = open("oWX_i6_other");
        bind(a, askCode(a, "1380000000", "13800000002", "请正确填写手机号"));
        Waits.until(() -> "该手机已被绑定，请使用邮箱或手机号登陆".equals(ShadowToast.getTextOfLatestToast()), 5000);
        assertFalse(a.isFinishing());
    }

    @Test
    public void failedRequestsSaySo() {
        BindPhoneEmActivity a = open("oWX_i6_offline");
        String code = askCode(a, "1380000000", "13900000091", "请正确填写手机号");
        // Within this block both binding and a new code request end in 无法连接到网络！ and the screen
        // stays open.
        LoginActivityTest.onlyReachable("", () -> {
            bind(a, code);
            Waits.until(() -> "无法连接到网络！".equals(ShadowToast.getTextOfLatestToast()), 5000);
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
            assertFalse(a.isFinishing());
            a.findViewById(R.id.ll_em).performClick();
            ((EditText) a.findViewById(R.id.et_bind_pe)).setText("i6.offline@example.com");
            // The old toast is cleared so the wait can only match the one from the new request.
            ShadowToast.reset();
            a.findViewById(R.id.bt_bind_ma).performClick();
            Waits.until(() -> "无法连接到网络！".equals(ShadowToast.getTextOfLatestToast()), 5000);
        });
    }

    @Test
    public void theClosedScreenStopsItsCountdown() throws InterruptedException {
        ActivityController<BindPhoneEmActivity> c = Robolectric.buildActivity(BindPhoneEmActivity.class).setup();
        c.get().findViewById(R.id.iv_bind_close).performClick();
        c.pause().stop().destroy();
        // The sleeps and the idle give any pending countdown message time to arrive; after destroy
        // none for MSG_BTNTRUE may remain.
        Thread.sleep(100);
        Waits.idle(0);
        Thread.sleep(1500);
        assertFalse(c.get().handler.hasMessages(BindPhoneEmActivity.MSG_BTNTRUE));
    }
}
