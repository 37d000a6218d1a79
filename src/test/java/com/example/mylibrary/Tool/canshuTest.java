/*
 * Checks canshu.checkifreg, which says whether a cid counts as purchased according to the keys in
 * /tmp.f, resolving group keys through canlist.
 */
package com.example.mylibrary.Tool;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The purchase check: /tmp.f keys are cids, or groups of canlist (storage first, assets after). */
@RunWith(RobolectricTestRunner.class)
public class canshuTest {

    @Test
    public void checkifregPassesOnlyForABoughtCidOrABoughtGroupHoldingIt() {
        List<String> roots = SingleInstance.getInstance().getSdCardsList();
        // No /tmp.f yet, so no cid counts as bought.
        assertFalse(canshu.checkifreg("1", roots));

        FileUtils.writeStringFilePath("3", "/tmp.f");
        assertTrue(canshu.checkifreg("3", roots));
        assertFalse(canshu.checkifreg("1", roots));

        // g1 is "1.2" in the assets' canlist.
        FileUtils.writeStringFilePath("3.g1", "/tmp.f");
        assertTrue(canshu.checkifreg("2", roots));
        assertFalse(canshu.checkifreg("4", roots));

        // A downloaded canlist wins over the assets' one; ids match whole.
        FileUtils.writeStringFilePath("{\"g1\":\"12.4\"}", "/home/db.tmp/canlist");
        // With g1 as "12.4", cid 2 fails and cid 1 fails too, since 12 matches only whole. Only 4
        // passes.
        assertFalse(canshu.checkifreg("2", roots));
        assertFalse(canshu.checkifreg("1", roots));
        assertTrue(canshu.checkifreg("4", roots));
    }
}
