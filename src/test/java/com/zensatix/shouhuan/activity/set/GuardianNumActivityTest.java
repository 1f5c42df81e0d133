/*
 * Checks the guardian list of device 8600000001 and that the list reloads when request307 is
 * broadcast. Each row is read as its checkbox state, admin label, phone and name, joined with |.
 */
package com.zensatix.shouhuan.activity.set;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.zensatix.shouhuan.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GuardianNumActivityTest extends SetTestSupport {

    @Test
    public void listsTheGuardiansWithTheAdminMarkedAndFollowsTheServiceBroadcast() throws Exception {
        final GuardianNumActivity guardians = (GuardianNumActivity) open(openSettings("13800000002", "654321"), R.id.set_people);
        // Only the admin's checkbox is ticked, and only the admin's label column holds 管理员.
        assertEquals("true|管理员|13800000001|爸爸", row(guardians, 0));
        assertEquals("false||13800000002|妈妈", row(guardians, 1));

        // A third watcher with an empty nickname is added on the server only, so the list can show
        // it only after fetching again.
        server.bracelets.get("8600000001").getJSONArray("watcher")
                .put(new JSONObject().put("id", "13800000003").put("nn", "").put("admin", 0));
        // The broadcast with index 0 makes the screen fetch the guardian list again.
        guardians.sendBroadcast(new Intent("request307").putExtra("index", 0));
        waitFor(() -> guardians.listView.getAdapter().getCount() == 3);
        // With an empty nickname, the name column falls back to the phone number.
        assertEquals("false||13800000003|13800000003", row(guardians, 2));
    }

    private static String row(GuardianNumActivity guardians, int position) {
        View row = guardians.listView.getAdapter().getView(position, null, guardians.listView);
        return ((CheckBox) row.findViewById(R.id.guar_num_img)).isChecked() + "|"
                + ((TextView) row.findViewById(R.id.guar_num_id)).getText() + "|"
                + ((TextView) row.findViewById(R.id.guar_num_pho)).getText() + "|"
                + ((TextView) row.findViewById(R.id.guar_num_name)).getText();
    }
}
