/*
 * Tests the home screen in three ways. First, how a stored home package is replaced once the
 * server's arrives. Second, browsing the catalogue in the big-image and small-image list styles
 * and opening a course. Third, that a recycled list row ends up showing its own image, not one
 * from a load that finished late. The first test delays the download by wrapping the shared OSS
 * client in a proxy and restores it afterwards. The last test drives the two list adapters
 * directly, with a fixed mix of memory-cached, stored and absent images.
 */
package com.example.module_homeframework.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.sdk.android.oss.OSS;
import com.example.module_homeframework.R;
import com.example.module_homeframework.adapter.HomeListAdapterOne;
import com.example.module_homeframework.adapter.HomeListAdapterTwo;
import com.example.module_homeframework.bean.HomePageBean;
import com.example.module_homeframework.tools.BitMapUtils;
import com.example.module_homeframework.tools.LruCacheUtil;
import com.example.mylibrary.Activity.MyApplication;
import com.example.mylibrary.ProjectDate.ProjectInfo;
import com.example.mylibrary.Tool.FileUtils;
import com.obvovik.today.Waits;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class HomePageActivityTest {

    /**
     * Waits.bg gives the view's background, compared below against drawable resource ids to see
     * which bottom button is highlighted.
     */
    static int bg(HomePageActivity a, int id) {
        return Waits.bg(a.findViewById(id));
    }

    @Test
    public void theHomePackageArrivesFromTheServerAndTheListShowsIt() throws Exception {
        // An older package on the storage, and the server's one held back until the home tab has shown the old one.
        FileUtils.writeStringFilePath("[{\"caption\":\"旧\",\"p\":[]}]", "/home/sy/txt");
        OSS real = MyApplication.oss;
        CountDownLatch gate = new CountDownLatch(1);
        // Every call goes through to the real client, but asyncGetObject blocks its calling thread
        // until the latch opens, so the first screen is built from the stored package.
        MyApplication.oss = (OSS) Proxy.newProxyInstance(OSS.class.getClassLoader(), new Class<?>[]{OSS.class}, (p, m, args) -> {
            if (m.getName().equals("asyncGetObject")) gate.await();
            return m.invoke(real, args);
        });
        try {
            HomePageActivity a = Robolectric.buildActivity(HomePageActivity.class).setup().get();
            LinearLayout tabs = a.findViewById(R.id.fragmenthome_header_tap);
            ListView list = a.findViewById(R.id.fragmenthome_list);
            // Before the download is released, the tabs come from the stored package, whose only
            // caption is 旧.
            assertNotNull(Waits.text(tabs, "旧"));
            assertEquals(R.drawable.circle_ff8d15, bg(a, R.id.homepage_home_btn));
            assertEquals(R.drawable.circle_606060, bg(a, R.id.homepage_task_btn));
            assertEquals(R.drawable.circle_606060, bg(a, R.id.homepage_me_btn));

            // Releases the held download; the tabs then switch to the server package's captions
            // and the old one goes away.
            gate.countDown();
            Waits.until(() -> Waits.text(tabs, "推荐") != null, 10000);
            assertNotNull(Waits.text(tabs, "精选"));
            assertNull(Waits.text(tabs, "旧"));
            // The list's adapter is wrapped in a HeaderViewListAdapter, so the count is taken from
            // the inner adapter: four rows from the server's package.
            assertEquals(4, ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount());

            // Switching to the me tab moves the highlight from the home button to the me button.
            a.findViewById(R.id.homepage_me_btn).performClick();
            assertEquals(R.drawable.circle_ff8d15, bg(a, R.id.homepage_me_btn));
            assertEquals(R.drawable.circle_606060, bg(a, R.id.homepage_home_btn));
        } finally {
            // Opening the latch again is harmless once it is at zero, and it keeps any blocked
            // call from hanging if an assertion failed. The static client is put back so that
            // later tests get the real one.
            gate.countDown();
            MyApplication.oss = real;
        }
    }

    @Test
    public void browseTheCatalogueInBothStylesAndOpenACourse() {
        HomePageActivity a = Robolectric.buildActivity(HomePageActivity.class).setup().get();
        LinearLayout tabs = a.findViewById(R.id.fragmenthome_header_tap);
        ListView list = a.findViewById(R.id.fragmenthome_list);
        // The downloaded home package is saved to /Osstemp/homeTmp; the short idle after it lets
        // the screen apply the package.
        Waits.until(() -> Waits.file("/Osstemp/homeTmp").exists(), 10000);
        Waits.idle(100);
        TextView second = Waits.text(tabs, "精选");
        second.performClick();
        Waits.idle(100);
        // Tapping the 精选 tab scrolls the list to that tab's section, which starts at list position
        // 2, and makes the tab bold.
        assertEquals(2, list.getFirstVisiblePosition());
        assertEquals(Typeface.DEFAULT_BOLD, second.getTypeface());

        // Big images (the default): a press and release on a course's image opens it once the rebound ends.
        Waits.press(list.getChildAt(0).findViewById(R.id.homepage_list_cell_one_im));
        // The pause lets the image's rebound end; only then does the press open the course.
        Waits.idle(500);
        // getNextStartedActivity removes the intent it returns, so later checks see only
        // activities started afterwards.
        Intent open = shadowOf(a).getNextStartedActivity();
        assertEquals(IndexPageActivity.class.getName(), open.getComponent().getClassName());
        // Cid, isvip and verInfo are the extras IndexPageActivityTest.extras builds when it starts
        // the index itself.
        assertEquals("3", open.getStringExtra("Cid"));
        assertEquals("1", open.getStringExtra("isvip"));
        assertEquals(ProjectInfo.getVersionName(), open.getStringExtra("verInfo"));

        // Small rounded images with titles.
        a.findViewById(R.id.fragmenthome_type_one).performClick();
        // After the style switch, selecting a tab rebuilds the list with HomeListAdapterTwo.
        Waits.text(tabs, "推荐").performClick();
        Waits.idle(100);
        assertTrue(((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter() instanceof HomeListAdapterTwo);
        assertNotNull(Waits.text(list, "日常口语"));
        ImageView small = list.getChildAt(0).findViewById(R.id.fragmenthome_listtwo_im);
        // The small image loads in the background, so the test waits for a drawable to appear.
        Waits.until(() -> small.getDrawable() != null, 5000);
        // Clicking list position 1 opens the course with Cid 2.
        list.performItemClick(list.getChildAt(1), 1, 1);
        assertEquals("2", shadowOf(a).getNextStartedActivity().getStringExtra("Cid"));

        // fragmenthome_type_two switches back to the big-image cells of HomeListAdapterOne.
        a.findViewById(R.id.fragmenthome_type_two).performClick();
        Waits.idle(100);
        assertNotNull(list.getChildAt(0).findViewById(R.id.homepage_list_cell_one_im));
    }

    @Test
    public void aRecycledRowShowsItsOwnImageOrNoneInBothStyles() throws Exception {
        // Row a's images are in memory, row b's load from the storage, row c's are nowhere.
        File dir = Waits.file("/home/sy/img");
        dir.mkdirs();
        // Row b's two images are copied from the app's assets into storage under rb names. Row a's
        // keys exist only in the memory cache, and nothing is stored for row c.
        Files.copy(Paths.get("src/main/assets/home/sy/img/b2.png"), new File(dir, "rb1.png").toPath());
        Files.copy(Paths.get("src/main/assets/home/sy/img/s2.png"), new File(dir, "rb2.png").toPath());
        // A single 4x4 bitmap is used for both of row a's images; assertSame later checks for this
        // exact object.
        Bitmap a = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        LruCacheUtil.getInstance().addBitmapToMemoryCache("home/sy/img/ra1.png", a);
        LruCacheUtil.getInstance().addBitmapToMemoryCache("home/sy/img/ra2.png", a);
        HomePageBean home = new HomePageBean(RuntimeEnvironment.getApplication());
        ArrayList<HomePageBean.HomePagerDetailBean> rows = new ArrayList<>();
        for (String r : new String[]{"ra", "rb", "rc"}) {
            // The keys are spelled as the bean reads them. For row ra, for example, this gives
            // ra2.png and ra1.png, which match the cache keys home/sy/img/ra2.png and
            // home/sy/img/ra1.png.
            rows.add(home.new HomePagerDetailBean(new JSONObject().put("samllImg", r + "2.png").put("bigImg", r + "1.png").put("title", r).put("cid", "1")));
        }
        BaseAdapter[] adapters = {new HomeListAdapterOne(rows, RuntimeEnvironment.getApplication(), null), new HomeListAdapterTwo(rows, RuntimeEnvironment.getApplication())};
        int[] images = {R.id.homepage_list_cell_one_im, R.id.fragmenthome_listtwo_im};
        for (int i = 0; i < 2; i++) {
            // One view is created for row a and then rebound to b, c and a again, as ListView does
            // when it recycles views.
            View v = adapters[i].getView(0, null, null);
            ImageView im = v.findViewById(images[i]);
            adapters[i].getView(1, v, null);
            // Row b's image is not in memory, so the image is cleared at once instead of keeping
            // row a's bitmap while b's image loads.
            assertNull(im.getDrawable());
            adapters[i].getView(2, v, null);
            adapters[i].getView(0, v, null); // a again before b's and c's loads end
            // Waits until no live thread's class name starts with BitMapUtils' class name, so the
            // background loads for b and c have ended. Their results posted to the main looper
            // then run on the idle call below.
            Waits.until(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t.getClass().getName().startsWith(BitMapUtils.class.getName())), 5000);
            shadowOf(Looper.getMainLooper()).idle();
            // Even after b's late load has been delivered, the view, now bound to row a, must show
            // a's own cached bitmap in both styles.
            assertSame(a, ((BitmapDrawable) im.getDrawable()).getBitmap());
        }
    }
}
