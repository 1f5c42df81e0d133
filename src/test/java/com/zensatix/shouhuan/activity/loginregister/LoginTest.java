package com.zensatix.shouhuan.activity.loginregister;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;

import com.zensatix.shouhuan.ServerTestSupport;
import com.zensatix.shouhuan.activity.addbrace.LookAroundActivity;
import com.zensatix.shouhuan.model.MyApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginTest extends ServerTestSupport {

    @Test
    public void seededAccountLogsInAndOpensTheMainScreenWithItsBracelets() throws Exception {
        Intent next = login("13800000001", "123456");
        assertNotNull(next);
        assertEquals(LookAroundActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("13800000001", MyApplication.instance.user.getUid());
        assertEquals(1, MyApplication.instance.bracelets.size());
        assertEquals("8600000001", MyApplication.instance.bracelets.get(0).getTitle());
    }
}
