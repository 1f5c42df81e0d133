/*
 * Checks the award screen's share dialog: each share row sets the static lastShared field of a
 * different class, which the test then reads. The cancel row only closes the dialog. All three
 * fields are cleared first, because static fields keep values from earlier tests in the same run.
 */
package com.zensatix.shouhuan.activity.guard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.zensatix.shouhuan.R;
import com.zensatix.shouhuan.ServerTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AwardActivityTest extends ServerTestSupport {

    /** The main screen's "common" tab, its reward row: the award screen. */
    private static Activity openAward() throws Exception {
        // Logs in as the seeded account and switches to the common tab before the reward row is
        // clicked.
        Activity main = start(login("13800000001", "123456"));
        main.findViewById(R.id.look_ard_com).performClick();
        ShadowLooper.idleMainLooper();
        main.findViewById(R.id.com_rl_reward).performClick();
        Intent award = shadowOf(main).getNextStartedActivity();
        assertEquals(AwardActivity.class.getName(), award.getComponent().getClassName());
        return start(award);
    }

    /** The share button, then one row of the share dialog; the dialog closes. */
    private static void share(Activity award, int row) {
        award.findViewById(R.id.award_tx_fenxiang).performClick();
        // The dialog under test is taken as the latest one shown, so no other dialog may open
        // between the click and this line.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(row).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void eachShareRowHandsTheTextToItsSdkAndCancelJustCloses() throws Exception {
        com.tencent.tauth.c.lastShared = null;
        com.sina.weibo.sdk.api.a.f.lastShared = null;
        com.tencent.b.b.b.b.lastShared = null;
        Activity award = openAward();

        share(award, R.id.share_dialog_cancel);
        // Cancel leaves all three fields null.
        assertNull(com.tencent.tauth.c.lastShared);
        assertNull(com.sina.weibo.sdk.api.a.f.lastShared);
        assertNull(com.tencent.b.b.b.b.lastShared);

        share(award, R.id.share_ll_qq_zone);
        assertEquals("摘要", com.tencent.tauth.c.lastShared.getString("summary"));
        ShadowLooper.idleMainLooper(); // the outcome is shown
        // The toast begins with the callback name followed by the shared JSON, with its title
        // first.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("onComplete:{\"title\":\"标题\""));

        share(award, R.id.share_ll_sina);
        com.sina.weibo.sdk.api.a.h weibo = (com.sina.weibo.sdk.api.a.h) com.sina.weibo.sdk.api.a.f.lastShared;
        assertEquals("新浪微博！ 测试", weibo.b.c.g);

        share(award, R.id.share_ll_wechat);
        assertEquals("您好！", com.tencent.b.b.b.b.lastShared.b.e.a);
    }
}
