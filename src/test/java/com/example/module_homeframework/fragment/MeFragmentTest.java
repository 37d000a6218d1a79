/*
 * Tests the me tab of the home screen. With no user, it shows the login prompt and default avatar,
 * and its third cell opens LoginActivity. Once an account is logged in and the login result
 * arrives, it shows the user and avatar. The cells then open orders, purchased courses and all
 * courses. started clicks a view and returns the class name of the activity it opened.
 */
package com.example.module_homeframework.fragment;

import android.content.Intent;
import android.widget.TextView;

import com.example.module_homeframework.R;
import com.example.module_homeframework.activity.AllCourseActivity;
import com.example.module_homeframework.activity.BuyedCourseActivity;
import com.example.module_homeframework.activity.HomePageActivity;
import com.example.mylibrary.Activity.LoginActivity;
import com.example.mylibrary.Activity.QueryOrderActivity;
import com.example.mylibrary.Tool.Accounts;
import com.obvovik.today.Waits;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class MeFragmentTest {

    private static String started(HomePageActivity home, int id) {
        home.findViewById(id).performClick();
        // getNextStartedActivity removes the intent it returns, so each call reads only the
        // activity the click just started.
        return shadowOf(home).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void meTabLogsInThroughTheThirdCellThenShowsTheUser() throws Exception {
        HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
        home.findViewById(R.id.homepage_me_btn).performClick();
        // The fragment's view is created only after the tab switch is processed, so the test waits
        // for it.
        Waits.until(() -> home.meFragment.getView() != null, 2000);
        TextView name = home.findViewById(R.id.me_username);
        assertEquals("请登录", name.getText().toString());
        assertEquals(R.drawable.default_avatar, shadowOf(((android.widget.ImageView) home.findViewById(R.id.me_headimg)).getDrawable()).getCreatedFromResId());
        home.findViewById(R.id.cell_three).performClick(); // with no user it logs in, as the avatar does (LoginActivityTest)
        Intent login = shadowOf(home).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        Accounts.logIn("13800000001", Accounts.user("13800000001")); // what LoginActivity writes, then its result
        // Result code 41 with loginST 1 makes the tab show the logged-in account's number and the
        // shouji avatar.
        shadowOf(home).receiveResult(login, 41, new Intent().putExtra("loginST", 1));
        assertEquals("13800000001", name.getText().toString());
        assertEquals(R.drawable.shouji, shadowOf(((android.widget.ImageView) home.findViewById(R.id.me_headimg)).getDrawable()).getCreatedFromResId());
        home.findViewById(R.id.homepage_home_btn).performClick();
        home.findViewById(R.id.homepage_me_btn).performClick(); // shown again: the Umeng event
        Waits.until(() -> home.meFragment.isVisible(), 2000);

        // Now that a user is logged in, the third cell opens QueryOrderActivity instead of
        // LoginActivity.
        assertEquals(QueryOrderActivity.class.getName(), started(home, R.id.cell_three));
        assertEquals(BuyedCourseActivity.class.getName(), started(home, R.id.cell_one));
        assertEquals(AllCourseActivity.class.getName(), started(home, R.id.cell_two));
    }
}
