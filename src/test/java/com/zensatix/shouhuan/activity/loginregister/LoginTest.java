/*
 * Exercises the Login screen against the stub server from ServerTestSupport. A seeded account logs
 * in and loads its user and bracelets. A wrong password or an unreachable server each shows a
 * toast and re-enables the button. The remember-password box decides what refills on the next
 * start. The version check shows no dialog for a matching or failing answer, and a first back
 * press only shows a toast. login returns the started intent, or null.
 */
package com.zensatix.shouhuan.activity.loginregister;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.view.KeyEvent;
import android.widget.CheckBox;
import android.widget.EditText;

import com.zensatix.shouhuan.R;
import com.zensatix.shouhuan.ServerTestSupport;
import com.zensatix.shouhuan.activity.addbrace.LookAroundActivity;
import com.zensatix.shouhuan.model.MyApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;


@RunWith(RobolectricTestRunner.class)
public class LoginTest extends ServerTestSupport {

    @Test
    public void seededAccountLogsInAndOpensTheMainScreenWithItsBracelets() throws Exception {
        // The seeded account 13800000001 with password 123456 carries the nickname and the single
        // bracelet 8600000001 on the stub.
        Intent next = login("13800000001", "123456");
        assertNotNull(next);
        assertEquals(LookAroundActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("13800000001", MyApplication.instance.user.getUid());
        assertEquals("爸爸", MyApplication.instance.user.getNickname());
        assertEquals(1, MyApplication.instance.bracelets.size());
        assertEquals("8600000001", MyApplication.instance.bracelets.get(0).getEid());
        // Starting the returned intent gives the main screen.
        assertEquals(LookAroundActivity.class, start(next).getClass());
    }

    /** login() returns null only once the button is enabled again (else it times out). */
    @Test
    public void wrongPasswordShowsTheServersMessageAndReenablesTheButton() throws Exception {
        // The stub refuses the wrong password, and its message is what the toast shows.
        assertNull(login("13800000001", "000000"));
        assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void unreachableServerShowsNoInternetAndReenablesTheButton() throws Exception {
        // With no server, the toast uses the app's login_no_internet string instead of a server
        // message.
        pointAtNoServer();
        assertNull(login("13800000001", "123456"));
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.login_no_internet),
                ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void rememberPasswordRefillsBothFieldsOnTheNextStart() throws Exception {
        ActivityController<Login> first = Robolectric.buildActivity(Login.class).setup();
        ((EditText) first.get().findViewById(R.id.num)).setText("13800000001");
        ((EditText) first.get().findViewById(R.id.pws)).setText("123456");
        ((CheckBox) first.get().findViewById(R.id.autoLogin)).setChecked(true);
        // The fields and checkbox are set before the pause, stop and destroy that end this screen;
        // the next Login built reads them back.
        first.pause().stop().destroy();

        ActivityController<Login> second = Robolectric.buildActivity(Login.class).setup();
        assertEquals("13800000001", ((EditText) second.get().findViewById(R.id.num)).getText().toString());
        assertEquals("123456", ((EditText) second.get().findViewById(R.id.pws)).getText().toString());
        assertEquals(true, ((CheckBox) second.get().findViewById(R.id.autoLogin)).isChecked());

        // unticked: only the id comes back
        ((CheckBox) second.get().findViewById(R.id.autoLogin)).setChecked(false);
        second.pause().stop().destroy();
        Login third = Robolectric.buildActivity(Login.class).setup().get();
        assertEquals("13800000001", ((EditText) third.findViewById(R.id.num)).getText().toString());
        assertEquals("", ((EditText) third.findViewById(R.id.pws)).getText().toString());
    }

    @Test
    public void sameVersionOnTheServerShowsNoUpdateDialogAndAServerErrorShowsItsMessage() throws Exception {
        final Login login = Robolectric.buildActivity(Login.class).setup().get();
        // The version check is asynchronous; idling the main looper after the answer lets any
        // dialog it would post appear.
        waitFor(() -> login.versionJson != null);
        ShadowLooper.idleMainLooper();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        server.version = null; // the stub then fails the request
        Robolectric.buildActivity(Login.class).setup();
        // The failed request shows its toast and still opens no update dialog.
        waitFor(() -> "请求无效".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void firstBackPressShowsPressAgainToast() throws Exception {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        // A single back key-down event; the toast is compared to the escaped text, and the screen
        // stays open.
        login.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("\u518d\u6309\u4e00\u6b21\u9000\u51fa\u7a0b\u5e8f", ShadowToast.getTextOfLatestToast());
        assertEquals(false, login.isFinishing());
    }
}
