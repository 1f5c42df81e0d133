/*
 * Checks the add-bracelet path for a bracelet with no admin. A new account enters the number on
 * the add screen opened from Settings and is sent to the relation screen for a result with request
 * code 0, where it picks a relation and binds. Afterward the app's bracelet list and the stub
 * server's watcher list must both show the user as admin with the chosen nickname. Feeding the
 * relation screen's result back then closes the add screen.
 */
package com.zensatix.shouhuan.activity.addbrace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.zensatix.shouhuan.R;
import com.zensatix.shouhuan.ServerTestSupport;
import com.zensatix.shouhuan.model.MyApplication;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class RelationshipActivityTest extends ServerTestSupport {

    @Test
    public void aBraceletWithoutAdminAsksTheRelationAndBindsTheUserAsAdmin() throws Exception {
        server.accounts.put("13800000003", new JSONObject().put("password", "111111").put("nickname", "外婆"));
        final AddBaraceletActivity add = AddBaraceletActivityTest.openAdd(
                AddBaraceletActivityTest.openSettings("13800000003", "111111").get());
        ((EditText) add.findViewById(R.id.addBraceletNum)).setText("8600000002");
        add.findViewById(R.id.addBraceletOK).performClick();
        // The add request completes off the main thread, so the test polls until the add screen
        // has started the relation screen for a result with code 0.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(add).peekNextStartedActivityForResult().requestCode == 0;
            }
        });
        Intent relationIntent = shadowOf(add).getNextStartedActivityForResult().intent;
        final RelationshipActivity relation = (RelationshipActivity) start(relationIntent);

        // Tapping a preset relation writes its label into relationShipOther, and that label is
        // what ends up as the watcher's nn on the stub.
        relation.findViewById(R.id.relationShipGrandpa).performClick();
        assertEquals("爷爷", ((TextView) relation.findViewById(R.id.relationShipOther)).getText().toString());
        relation.findViewById(R.id.bindComlement).performClick();
        // Binding is asynchronous; the relation screen finishing marks its end.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return relation.isFinishing();
            }
        });
        assertEquals(1, MyApplication.instance.bracelets.size());
        assertEquals("8600000002", MyApplication.instance.getCurrentBracelet().getEid());
        assertEquals(1, MyApplication.instance.getCurrentBracelet().getType());
        assertEquals(1, MyApplication.instance.getCurrentBracelet().getAdmin());
        JSONArray watchers = server.bracelets.get("8600000002").getJSONArray("watcher");
        assertEquals("13800000003", watchers.getJSONObject(0).getString("id"));
        assertEquals(1, watchers.getJSONObject(0).getInt("admin"));
        assertEquals("爷爷", watchers.getJSONObject(0).getString("nn"));
        // Hands the relation screen's result code to the add screen, which then finishes.
        shadowOf(add).receiveResult(relationIntent, shadowOf(relation).getResultCode(), null);
        assertTrue(add.isFinishing());
    }
}
