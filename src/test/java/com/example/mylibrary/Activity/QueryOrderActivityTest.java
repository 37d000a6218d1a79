/*
 * Tests the order lookup screen for a logged-in user. The user switches between the two payment
 * images, queries an order number and binds it. After that, the purchase key shows in /tmp.f and
 * unlocks a unit. Login and purchase checks come from LoginActivityTest's helpers. text is shared
 * with ShareActivityTest.
 */
package com.example.mylibrary.Activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.example.mylibrary.R;
import com.obvovik.today.Waits;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowToast;

import static com.example.mylibrary.Activity.LoginActivityTest.bought;
import static com.example.mylibrary.Activity.LoginActivityTest.logIn;
import static com.example.mylibrary.Activity.LoginActivityTest.opensUnlocked;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class QueryOrderActivityTest {

    static QueryOrderActivity open() {
        return Robolectric.buildActivity(QueryOrderActivity.class).setup().get();
    }

    /** Types the number and taps 查询; waits for the answer. */
    static void query(QueryOrderActivity a, String number) {
        ((EditText) a.findViewById(R.id.et_query_order)).setText(number);
        // Reset first, so no earlier toast can satisfy the wait. The wait then ends on either a
        // toast or a visible bind button, which covers both a refused query and a found order.
        ShadowToast.reset();
        a.findViewById(R.id.bt_query).performClick();
        Waits.until(() -> ShadowToast.getTextOfLatestToast() != null
                || a.findViewById(R.id.bt_query_bind).getVisibility() == View.VISIBLE, 5000);
    }

    static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void aSeededOrderIsLookedUpAndBound() {
        logIn("13900000071");
        QueryOrderActivity a = open();
        // Both payment images must have loaded. ll_wx hides the first and shows the second, and
        // ll_zb brings the first back.
        SubsamplingScaleImageView zfb = a.findViewById(R.id.iv_query_back), wx = a.findViewById(R.id.iv_query_backwx);
        assertTrue(zfb.hasImage() && wx.hasImage());
        a.findViewById(R.id.ll_wx).performClick();
        assertEquals(View.GONE, zfb.getVisibility());
        assertEquals(View.VISIBLE, wx.getVisibility());
        a.findViewById(R.id.ll_zb).performClick();
        assertEquals(View.VISIBLE, zfb.getVisibility());

        // Three cases in turn: an empty number is refused, an unknown number reports failure, and
        // a known one fills in name, price and time.
        query(a, "");
        assertEquals("订单号不能为空", ShadowToast.getTextOfLatestToast());
        query(a, "201903059999");
        assertEquals("查询失败", ShadowToast.getTextOfLatestToast());
        query(a, "201903050005");
        assertEquals("词汇阅读套餐", text(a, R.id.tv_query_name));
        assertEquals("¥ 58.00元", text(a, R.id.tv_query_money));
        assertTrue(text(a, R.id.tv_query_time).startsWith("2019-03-0"));
        a.findViewById(R.id.bt_query_bind).performClick();
        // A successful bind closes the screen, so the test waits for isFinishing before reading
        // the toast.
        Waits.until(a::isFinishing, 5000);
        assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
        assertTrue(bought("g2"));
        assertTrue(opensUnlocked("4", "The Ant and the Dove"));

        // Someone else cannot bind the same order.
        logIn("13900000072");
        // The second login replaced the stored user. Binding the order that the first user already
        // holds must fail, and the screen stays open.
        QueryOrderActivity other = open();
        query(other, "201903050005");
        // Reset after the query, so the wait below is met only by the toast from the bind.
        ShadowToast.reset();
        other.findViewById(R.id.bt_query_bind).performClick();
        Waits.until(() -> "绑定失败".equals(ShadowToast.getTextOfLatestToast()), 5000);
        assertTrue(!other.isFinishing());
    }
}
