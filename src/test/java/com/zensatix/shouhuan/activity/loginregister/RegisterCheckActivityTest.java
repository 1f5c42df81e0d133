/*
 * Drives the registration screen end to end against the test server from ServerTestSupport. Each
 * case opens Login, taps its register button, fills the form and submits, then checks the stored
 * account, the latest toast, the loading dialog and which activity starts next. The fill helpers
 * do the whole open-and-submit sequence, so the code after them sees a form that has already been
 * sent. Outcomes that depend on a server answer are asserted only after a waitFor condition holds.
 * The mismatch case asserts at once, because that case is refused before any request.
 */
package com.zensatix.shouhuan.activity.loginregister;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.zensatix.shouhuan.R;
import com.zensatix.shouhuan.ServerTestSupport;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;


@RunWith(RobolectricTestRunner.class)
public class RegisterCheckActivityTest extends ServerTestSupport {

    /** Opens the register screen from Login and fills it in. */
    private static RegisterCheckActivity fill(String uid, String pwd, String pwdAgain) throws Exception {
        // Callers that pass no phone register with 13900000009, a number that differs from the
        // account id.
        return fill(uid, pwd, pwdAgain, "13900000009");
    }

    private static RegisterCheckActivity fill(String uid, String pwd, String pwdAgain, String phone) throws Exception {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        login.findViewById(R.id.register).performClick();
        // The register screen is started from the intent Login recorded rather than built
        // directly, so a number typed on Login reaches it as it would in the app; the third test
        // relies on that.
        RegisterCheckActivity reg = (RegisterCheckActivity) start(Shadows.shadowOf(login).getNextStartedActivity());
        ((EditText) reg.findViewById(R.id.regUserName)).setText(uid);
        ((EditText) reg.findViewById(R.id.regUserNickname)).setText("小红");
        ((EditText) reg.findViewById(R.id.LogCheckSetPwd)).setText(pwd);
        ((EditText) reg.findViewById(R.id.logCheckSetPwdAgain)).setText(pwdAgain);
        ((EditText) reg.findViewById(R.id.regPhoneNum)).setText(phone);
        // Submitting is part of the helper, so callers get the screen back after the click, with
        // any request already under way.
        reg.findViewById(R.id.regCheckComlement).performClick();
        return reg;
    }

    @Test
    public void newAccountIsStoredAndTheUserIsBackOnLogin() throws Exception {
        final RegisterCheckActivity reg = fill("13800000009", "abc123", "abc123");
        // Success shows as the screen starting its next activity; the server's account and the
        // dialog are checked only after that.
        waitFor(() -> Shadows.shadowOf(reg).peekNextStartedActivity() != null);
        Intent next = Shadows.shadowOf(reg).getNextStartedActivity();
        assertEquals(Login.class.getName(), next.getComponent().getClassName());
        JSONObject account = server.accounts.get("13800000009");
        assertEquals("abc123", account.getString("password"));
        assertEquals("小红", account.getString("nickname"));
        // The loading dialog must exist by now and must have been dismissed once the answer
        // arrived.
        assertFalse(reg.loadingDialog.isShowing());
        // Logging in with the new credentials shows that the stored password is one the login path
        // accepts.
        assertNotNull(login("13800000009", "abc123"));
    }

    @Test
    public void aPasswordAndNumberWithAmpersandPlusOrEqualsAreStoredAsTypedAndTheLoginTakesThePassword() throws Exception {
        // &, + and = carry meaning in URL and form encoding, so a password and a number containing
        // them check that both reach the server exactly as typed.
        fill("13800000009", "a&b+c=1", "a&b+c=1", "+8613900000009");
        waitFor(() -> server.accounts.containsKey("13800000009"));
        assertEquals("a&b+c=1", server.accounts.get("13800000009").getString("password"));
        assertEquals("+8613900000009", server.accounts.get("13800000009").getString("mobile"));
        assertNotNull(login("13800000009", "a&b+c=1"));
    }

    @Test
    public void theCodeIsAskedForTheTypedNumberOfTheAccountTypedOnLogin() throws Exception {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        ((EditText) login.findViewById(R.id.num)).setText("13900000009");
        login.findViewById(R.id.register).performClick();
        final RegisterCheckActivity reg = (RegisterCheckActivity) start(Shadows.shadowOf(login).getNextStartedActivity());
        // The number typed on Login is shown as the label of the register screen.
        assertEquals("手机号码：13900000009", ((TextView) reg.findViewById(R.id.logCheckText)).getText().toString());

        ((EditText) reg.findViewById(R.id.regPhoneNum)).setText("13900000009");
        reg.countdownText.performClick();
        waitFor(() -> "获取验证码成功".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(reg.countdownText.isClickable()); // counting down again

        ((EditText) reg.findViewById(R.id.regPhoneNum)).setText("");
        // With the number field emptied, the click is refused with a toast and the countdown text
        // becomes clickable again instead of counting down.
        reg.countdownText.performClick();
        waitFor(() -> reg.countdownText.isClickable());
        assertEquals("请输入手机号码", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void passwordMismatchIsRefusedBeforeAnyRequest() throws Exception {
        RegisterCheckActivity reg = fill("13800000009", "abc123", "abc124");
        assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
        // A null dialog shows the mismatch was caught before the loading dialog was ever created.
        assertNull(reg.loadingDialog);
        assertNull(Shadows.shadowOf(reg).getNextStartedActivity());
        assertFalse(server.accounts.containsKey("13800000009"));
    }

    @Test
    public void serverRefusalAndUnreachableServerCloseTheDialogWithAMessage() throws Exception {
        // -2: the id is taken
        final RegisterCheckActivity taken = fill("13800000001", "abc123", "abc123");
        // 13800000001 already exists on the test server, so the registration is refused: the
        // dialog closes and no screen starts.
        waitFor(() -> !taken.loadingDialog.isShowing());
        assertEquals("该用户已存在", ShadowToast.getTextOfLatestToast());
        assertNull(Shadows.shadowOf(taken).getNextStartedActivity());

        // -1: no server answers
        pointAtNoServer();
        final RegisterCheckActivity offline = fill("13800000009", "abc123", "abc123");
        waitFor(() -> !offline.loadingDialog.isShowing());
        assertEquals("操作失败", ShadowToast.getTextOfLatestToast());
        assertFalse(server.accounts.containsKey("13800000009"));
    }
}
