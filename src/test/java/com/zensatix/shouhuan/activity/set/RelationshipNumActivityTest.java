/*
 * Drives the family-number settings screen under Robolectric against the fake server's data: an
 * admin lists, adds and deletes entries, a fifth entry is refused, a failed delete can be retried,
 * and a non-admin is blocked. The helpers row and longPressAndConfirm reach into the list adapter
 * and the newest dialog, so each test reads rows and confirms deletes without a real gesture. The
 * rp array set on server.bracelets before a screen opens is what that screen loads, and the tests
 * read the same array after a submit to see what reached the server.
 */
package com.zensatix.shouhuan.activity.set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zensatix.shouhuan.R;
import com.zensatix.shouhuan.view.DeleteConfirmDialog;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RelationshipNumActivityTest extends SetTestSupport {

    /**
     * Builds a fresh row view from the adapter at the given position and returns the text of one
     * child view, so the check does not depend on rows being laid out on screen.
     */
    private static String row(Activity list, int position, int id) {
        ListView view = (ListView) list.findViewById(R.id.relationship_num_list);
        return ((TextView) view.getAdapter().getView(position, null, view).findViewById(id)).getText().toString();
    }

    private static void longPressAndConfirm(Activity list, int position) {
        ListView view = (ListView) list.findViewById(R.id.relationship_num_list);
        // Calls the long-click listener directly with a null item view, which works only as long
        // as the listener reads the position and not the view.
        view.getOnItemLongClickListener().onItemLongClick(view, null, position, position);
        // Presses OK on the newest dialog, which is expected to be the delete confirmation the
        // long press just opened.
        ShadowDialog.getLatestDialog().findViewById(R.id.dlg_del_dialog_OK).performClick();
    }

    @Test
    public void adminListsAddsAndDeletesAFamilyNumber() throws Exception {
        // Logs in with the account that is the admin watcher of bracelet 8600000001; the first row
        // is the entry the fake server starts with.
        Activity list = open(openSettings("13800000001", "123456"), R.id.set_relationship);
        assertEquals("爸爸", row(list, 0, R.id.rela_num_name));
        assertEquals("13800000001", row(list, 0, R.id.rela_num_pho));

        final Activity add = open(list, R.id.relationship_num_add);
        ((EditText) add.findViewById(R.id.rel_add_relp)).setText("外公外婆舅舅");
        ((EditText) add.findViewById(R.id.rel_add_num)).setText("13700000000");
        // 外公外婆舅舅 is six characters, one over the five-character limit the toast names, so the
        // submit is refused and the add screen stays open.
        add.findViewById(R.id.rel_add_ok).performClick();
        assertEquals("关系名不能超过5个字", ShadowToast.getTextOfLatestToast());
        ((EditText) add.findViewById(R.id.rel_add_relp)).setText("奶奶");
        add.findViewById(R.id.rel_add_ok).performClick();
        // The reply arrives asynchronously, so the test polls until it finishes the add screen.
        waitFor(add::isFinishing);
        assertEquals("添加亲情号码成功", ShadowToast.getTextOfLatestToast());
        // The new entry is sent at index 1, after the one existing entry, with id 1; joining id,
        // name and phone with spaces lets one assertion cover all three.
        JSONObject sent = server.bracelets.get("8600000001").getJSONArray("rp").getJSONObject(1);
        assertEquals("1 奶奶 13700000000", sent.getInt("id") + " " + sent.getString("name") + " " + sent.getString("phone"));

        // Finishing the add screen starts the list again, and building that started intent gives
        // the refreshed list.
        final Activity listed = start(Shadows.shadowOf(add).getNextStartedActivity());
        assertEquals("奶奶", row(listed, 1, R.id.rela_num_name));
        // Deletes the original first entry, so the list drops to one row and the new entry moves
        // to position 0.
        longPressAndConfirm(listed, 0);
        final ListView view = (ListView) listed.findViewById(R.id.relationship_num_list);
        waitFor(() -> view.getAdapter().getCount() == 1);
        assertEquals("删除提交成功", ShadowToast.getTextOfLatestToast());
        assertEquals("奶奶", row(listed, 0, R.id.rela_num_name));
        assertEquals(1, server.bracelets.get("8600000001").getJSONArray("rp").length());
    }

    @Test
    public void theLimitOfFourHoldsAndAFailedDeleteCanBeTriedAgain() throws Exception {
        // Pads the server's list from one entry to four, with ids 1 to 3, so the add button meets
        // the four-entry limit.
        JSONArray rp = server.bracelets.get("8600000001").getJSONArray("rp");
        for (int id = 1; id < 4; id++) {
            rp.put(new JSONObject().put("id", id).put("name", "亲属" + id).put("phone", "1370000000" + id));
        }
        final Activity list = open(openSettings("13800000001", "123456"), R.id.set_relationship);
        list.findViewById(R.id.relationship_num_add).performClick();
        assertEquals("亲情号码不能超过4个", ShadowToast.getTextOfLatestToast());
        // At the limit the add button only toasts and starts no activity.
        assertNull(Shadows.shadowOf(list).getNextStartedActivity());

        // Switches the shouhuan.server property to a loopback port that nothing serves, so the
        // delete requests below cannot reach the fake server.
        System.setProperty("shouhuan.server", "http://127.0.0.1:1");
        longPressAndConfirm(list, 3);
        final Dialog first = ShadowDialog.getLatestDialog();
        // Waits until the activity's canDelete flag is true again after the failed request; only
        // then is a second long press expected to open a new dialog.
        waitFor(() -> ((RelationshipNumActivity) list).canDelete);
        longPressAndConfirm(list, 3);
        // A different dialog shows the retry was offered, and the server still holds all four
        // entries because neither request reached it.
        assertNotSame(first, ShadowDialog.getLatestDialog());
        assertEquals(4, rp.length());
    }

    @Test
    public void nonAdminCanNeitherAddNorDelete() throws Exception {
        // Logs in with the second account, which is not an admin of the bracelet.
        Activity list = open(openSettings("13800000002", "654321"), R.id.set_relationship);
        assertFalse(list.findViewById(R.id.relationship_num_add).isEnabled());
        ListView view = (ListView) list.findViewById(R.id.relationship_num_list);
        view.getOnItemLongClickListener().onItemLongClick(view, null, 0, 0);
        assertEquals("您不是宝贝的管理员", ShadowToast.getTextOfLatestToast());
        // The newest dialog may be one left from earlier screens, so the check is only that no
        // delete confirmation was opened.
        assertFalse(ShadowDialog.getLatestDialog() instanceof DeleteConfirmDialog);
    }
}
