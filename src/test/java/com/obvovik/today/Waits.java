/*
 * Lets tests wait on an app whose work finishes on background threads while the main looper is
 * paused. until idles the looper again and again and checks a condition. The other helpers find
 * views by text, send touches, lay views out, and map paths onto the first storage root, reading
 * files the way canshu looks them up.
 */
package com.obvovik.today;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.mylibrary.Tool.FileUtils;
import com.example.mylibrary.Tool.SingleInstance;
import com.example.mylibrary.Tool.canshu;

import java.io.File;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Test support: runs the main looper while background work (server calls, timers) finishes. */
public final class Waits {
    private Waits() {
    }

    /** Idles the main looper until the condition holds, for at most three times the given milliseconds of real
     *  time (room for a loaded machine). */
    public static void until(BooleanSupplier condition, long millis) {
        // The deadline is taken once, so 5000 ms allows 15000 ms of wall time, counting both
        // idling and sleeping.
        long end = System.currentTimeMillis() + 3 * millis;
        while (true) {
            // Idling comes first, so messages posted by finished background work run before the
            // condition is read. A condition that already holds returns without sleeping.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            assertTrue("condition not reached in " + millis + " ms", System.currentTimeMillis() < end);
            try {
                // Sleeping 20 ms between checks gives background threads time to post their
                // results.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The first TextView under v whose text is the given one, or null. */
    public static TextView text(View v, String text) {
        // contentEquals compares a CharSequence, which may be styled text, by its characters. The
        // search goes depth first in child order, and the first match wins.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return (TextView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView found = text(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Lets the given milliseconds pass on the device clock. */
    public static void idle(long ms) {
        // Unlike until, this advances the looper's fake clock, so delayed messages such as timers
        // fire without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Measures and lays out v at the given size in pixels. */
    public static void layout(View v, int w, int h) {
        v.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, w, h);
    }

    /** A finger's down, move or up on v, x pixels from its left, halfway down. */
    public static void touch(View v, int action, float x) {
        long t = SystemClock.uptimeMillis();
        // Down time and event time are both now. y is half the current height, so v must already
        // be laid out for the touch to land inside it.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, v.getHeight() / 2f, 0));
    }

    /** A press and release on v. */
    public static void press(View v) {
        // Both events land at x 1, so the view sees a tap at one point.
        touch(v, MotionEvent.ACTION_DOWN, 1);
        touch(v, MotionEvent.ACTION_UP, 1);
    }

    /** The drawable resource v's background was made from. */
    public static int bg(View v) {
        return shadowOf(v.getBackground()).getCreatedFromResId();
    }

    /** A file under the storage root the app writes to. */
    public static File file(String rel) {
        // Root and rel are joined by concatenation, so rel must start with a slash, as "/tmp.f"
        // does.
        return new File(SingleInstance.getInstance().getSdCardsList().get(0) + rel);
    }

    /** The text of a file the app keeps (looked up as the app does), or "" when there is none. */
    public static String read(String rel) {
        String path = canshu.CheckFilePath(rel, SingleInstance.getInstance().getSdCardsList());
        // An empty path from CheckFilePath means no root holds the file, and it yields "" without
        // reading.
        return path.equals("") ? "" : FileUtils.readfromFile(path);
    }
}
