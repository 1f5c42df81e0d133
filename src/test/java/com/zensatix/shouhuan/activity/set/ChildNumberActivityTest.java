/*
 * Checks the SIM-number screen of device 8600000001: admin 13800000001 saves a new number, while
 * 13800000002 sees a warning and disabled controls.
 */
package com.zensatix.shouhuan.activity.set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;

import com.zensatix.shouhuan.R;
import com.zensatix.shouhuan.model.MyApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ChildNumberActivityTest extends SetTestSupport {

    @Test
    public void anAdminSetsTheSimNumberWith212AndItIsKept() throws Exception {
        final ChildNumberActivity number = (ChildNumberActivity) open(openSettings("13800000001", "123456"), R.id.set_pho_num);
        EditText phone = (EditText) number.findViewById(R.id.child_num_phonenum);
        // The field starts out holding the number the server has.
        assertEquals("13900000001", phone.getText().toString());
        phone.setText("13911112222");
        number.findViewById(R.id.childNumOK).performClick();
        // The success toast marks the end of the request. After it, the screen is finishing and
        // the number is set both on the server and on the app's current bracelet.
        waitFor(() -> "号码设置成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(number.isFinishing());
        assertEquals("13911112222", server.bracelets.get("8600000001").getString("phone"));
        assertEquals("13911112222", MyApplication.instance.getCurrentBracelet().getPhone());
    }

    @Test
    public void aNonAdminCannotEdit() throws Exception {
        ChildNumberActivity number = (ChildNumberActivity) open(openSettings("13800000002", "654321"), R.id.set_pho_num);
        assertEquals("您不是宝贝的管理员", ((TextView) number.findViewById(R.id.child_num_tv_warn)).getText().toString());
        // Both the field and the OK button are disabled, so no change can be submitted.
        assertFalse(number.findViewById(R.id.child_num_phonenum).isEnabled());
        assertFalse(number.findViewById(R.id.childNumOK).isEnabled());
    }
}
