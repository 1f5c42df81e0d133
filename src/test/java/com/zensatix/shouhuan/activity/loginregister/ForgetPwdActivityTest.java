/*
 * Covers the password reset screen opened from Login. Asking for a code starts a countdown.
 * Submitting the code the stub server issued, with a new password, changes the stored password and
 * returns to Login with the id filled in. Refusals and an unreachable server each end in a toast.
 * open and submit are split so a test can use different ids and codes for each step.
 */
package com.zensatix.shouhuan.activity.loginregister;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.zensatix.shouhuan.R;
import com.zensatix.shouhuan.ServerTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;


@RunWith(RobolectricTestRunner.class)
public class ForgetPwdActivityTest extends ServerTestSupport {

    /** Opens the reset screen from Login with the id entered. */
    private static ForgetPwdActivity open(String uid) throws Exception {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        login.findViewById(R.id.forgetpwd).performClick();
        // The reset screen is reached through Login's forget link, and the intent that link starts
        // is launched by hand.
        ForgetPwdActivity reset = (ForgetPwdActivity) start(Shadows.shadowOf(login).getNextStartedActivity());
        ((EditText) reset.findViewById(R.id.forget_pwd_num)).setText(uid);
        return reset;
    }

    /**
     * Types the same password into both fields, so a mismatch is never the cause of a failure
     * here.
     */
    private static void submit(ForgetPwdActivity reset, String code, String pwd) {
        ((EditText) reset.findViewById(R.id.forget_checkCode)).setText(code);
        ((EditText) reset.findViewById(R.id.forget_SetPwd)).setText(pwd);
        ((EditText) reset.findViewById(R.id.forget_SetPwdAgain)).setText(pwd);
        reset.findViewById(R.id.forget_OK).performClick();
    }

    @Test
    public void codeStartsTheCountdownAndTheResetChangesThePassword() throws Exception {
        final ForgetPwdActivity reset = open("13800000001");
        reset.findViewById(R.id.forget_obtainCheckcode).performClick();
        // The pattern matches 100 through 120: for example 118 matches, while 99 or 121 would not,
        // which shows the countdown text has begun.
        waitFor(() -> reset.obtainCodeView.getText().toString().matches("1[01][0-9]|120"));
        assertEquals("获取验证码成功", ShadowToast.getTextOfLatestToast());
        // The code view cannot be tapped while the countdown runs.
        assertFalse(reset.obtainCodeView.isClickable());

        // The stub keeps the code it issued for each id, so the test can submit the real one.
        submit(reset, server.resetCodes.get("13800000001"), "new888");
        waitFor(() -> Shadows.shadowOf(reset).peekNextStartedActivity() != null);
        Intent next = Shadows.shadowOf(reset).getNextStartedActivity();
        assertEquals(Login.class.getName(), next.getComponent().getClassName());
        assertTrue(reset.isFinishing());
        Login login = (Login) start(next);
        assertEquals("13800000001", ((EditText) login.findViewById(R.id.num)).getText().toString());

        // The old password now fails and the new one succeeds against the stub.
        assertNull(login("13800000001", "123456"));
        assertNotNull(login("13800000001", "new888"));
    }

    @Test
    public void aNewPasswordWithAmpersandPlusOrEqualsIsSetAsTyped() throws Exception {
        final ForgetPwdActivity reset = open("13800000001");
        reset.findViewById(R.id.forget_obtainCheckcode).performClick();
        // Waits for the stub to issue the code rather than for the countdown text.
        waitFor(() -> server.resetCodes.containsKey("13800000001"));
        submit(reset, server.resetCodes.get("13800000001"), "n&8+8=8");
        waitFor(() -> Shadows.shadowOf(reset).peekNextStartedActivity() != null);
        // The stored password equals the typed one, so &, + and = reach the server unchanged.
        assertEquals("n&8+8=8", server.accounts.get("13800000001").getString("password"));
    }

    @Test
    public void serverRefusalsAndUnreachableServerShowAMessage() throws Exception {
        // 112 -2: no such user; no countdown, the code view stays tappable
        final ForgetPwdActivity unknown = open("13899999999");
        unknown.findViewById(R.id.forget_obtainCheckcode).performClick();
        waitFor(() -> "用户不存在".equals(ShadowToast.getTextOfLatestToast()));
        // No timer is created when the code request is refused.
        assertNull(unknown.countdownTimer);
        assertTrue(unknown.obtainCodeView.isClickable());

        // 113 -2: a wrong code; the loading dialog closes
        final ForgetPwdActivity wrong = open("13800000001");
        submit(wrong, "000000", "new888");
        // The loading dialog closing marks the end of the request.
        waitFor(() -> !wrong.loadingDialog.isShowing());
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        // After a refusal no screen is started.
        assertNull(Shadows.shadowOf(wrong).getNextStartedActivity());

        // 113 -1: no server answers
        pointAtNoServer();
        final ForgetPwdActivity offline = open("13800000001");
        submit(offline, "000000", "new888");
        waitFor(() -> !offline.loadingDialog.isShowing());
        assertEquals("操作失败", ShadowToast.getTextOfLatestToast());
        // The stub password is still the seeded one.
        assertEquals("123456", server.accounts.get("13800000001").getString("password"));
    }
}
