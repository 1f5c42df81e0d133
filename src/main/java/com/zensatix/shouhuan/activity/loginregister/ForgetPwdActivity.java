/*
 * Password-reset screen. The user enters a phone number, requests a check code, then submits that
 * code with the new password typed twice. Each request builds a query string, encrypts it with
 * DeviceCalculator under its request code (112 for the check code, 113 for the reset), wraps it
 * with HttpUtil.buildUrl, and sends it with ForgetPwdResultHandler as the callback. startCountdown
 * and savePhoneNumber are not called in this class; they and the package-private fields stay
 * reachable from ForgetPwdCountdownTask and the handlers built with this activity.
 */
package com.zensatix.shouhuan.activity.loginregister;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zensatix.shouhuan.R;
import com.zensatix.shouhuan.net.HttpTask;
import com.zensatix.shouhuan.net.HttpUtil;
import com.zensatix.shouhuan.net.executor.RequestQueue;
import com.zensatix.shouhuan.util.DeviceCalculator;
import com.zensatix.shouhuan.util.ToastUtil;
import com.zensatix.shouhuan.view.LoadingDialog;

import java.util.Timer;

/**
 * 忘记密码的编辑界面
 *
 */
public class ForgetPwdActivity extends Activity implements View.OnClickListener
{
    /**
     * Debug TAG
     */
    private final String TAG = ForgetPwdActivity.class.getSimpleName();

    // 用户名
    String username;

    // 密码
    String password;

    // 请求码
    private final int requestCode = 113;

    // 倒计时
    Timer countdownTimer;

    // 异步Handler
    Handler handler;

    // 请求手机验证码
    TextView obtainCodeView;

    // 请求过程等待界面
    LoadingDialog loadingDialog;

    // 忘记密码回调
    ForgetPwdResultHandler callback;
    private EditText phoneEdit;
    private EditText codeEdit;
    private EditText pwdEdit;
    private EditText pwdAgainEdit;

    /**
     * 开始倒计时
     */
    final void startCountdown()
    {
        // Cancelling the previous timer first means a second call never leaves two countdowns
        // ticking at once.
        if (countdownTimer != null)
        {
            countdownTimer.cancel();
        }
        countdownTimer = new Timer();
        // This method never makes the button clickable again.
        obtainCodeView.setClickable(false);
        // The first tick runs immediately (delay 0), then every 1000 ms, on the Timer's own
        // background thread rather than the UI thread.
        countdownTimer.schedule(new ForgetPwdCountdownTask(this), 0, 1000);
    }

    /**
     * 请求手机验证码
     * 
     * @param code
     *            验证码
     * @param type
     *            请求码
     */
    private void requestCheckCode(final String code, final int type)
    {
        // The URL is built before the empty check, so encryption runs even when the phone field is
        // empty.
        final String uid = ToastUtil.getEditTextValue(phoneEdit);
        // 获取url
        String url = HttpUtil.buildUrl(112,
                DeviceCalculator.encryptString("uid=" + uid, 112));
        // 手机为空
        if (uid == null || uid.length() == 0)
        {
            ToastUtil.showToast(this, "请输入用户名");
        }
        // 手机不为空
        else
        {
            // This request goes through HttpUtil.getAsync rather than the RequestQueue used for
            // the reset, and no loading dialog is shown.
            HttpUtil.getAsync(url, 112, callback);
        }
    }

    /**
     * 提交新密码
     */
    private void submitNewPassword()
    {
        // 获取输入的密码
        password = ToastUtil.getEditTextValue(pwdEdit);
        String passwordAgain = ToastUtil.getEditTextValue(pwdAgainEdit);
        final String pwdCode = ToastUtil.getEditTextValue(codeEdit);
        // 获取用户名
        username = ToastUtil.getEditTextValue(phoneEdit);
        // 用户名为空
        if (username == null || username.equals(""))
        {
            // Checks run in the order username, code, password, repeated password, match, and only
            // the first failure is toasted.
            ToastUtil.showToast(this, "请输入用户名");
        }
        // 验证码为空
        else if (pwdCode == null || pwdCode.equals(""))
        {
            ToastUtil.showToast(this, "请输入验证码");
        }
        else
        {
            // 密码为空
            if (password == null || password.equals(""))
            {
                ToastUtil.showToast(this, "请输入密码");
            }
            // 第二次输入的密码为空
            else if (passwordAgain == null || passwordAgain.equals(""))
            {
                ToastUtil.showToast(this, "请再次输入密码");
            }
            // 两次输入的密码不符
            else if (!password.equals(passwordAgain))
            {
                ToastUtil.showToast(this, "两次输入的密码不一致");
            }
            // 正常
            else
            {
                // Only the password is URL-encoded; the username and code go in as typed. For
                // example, password a&b gives uid=123&code=4567&password=a%26b.
                StringBuffer params = new StringBuffer();
                params.append("uid=").append(username).append("&code=").append(pwdCode)
                        .append("&password=").append(ToastUtil.urlEncode(password));
                // 重置密码的协议
                String resetUrl = HttpUtil.buildUrl(requestCode,
                        DeviceCalculator.encryptString(params.toString(), requestCode));
                // 显示等待界面
                if (loadingDialog == null)
                {
                    // The dialog is anchored to the obtain-code view and created only once, then
                    // reused for later submissions.
                    loadingDialog = new LoadingDialog(this, findViewById(R.id.forget_obtainCheckcode));
                }
                loadingDialog.showLoading();
                // 重置密码
                RequestQueue.executeIfOnline(new HttpTask(resetUrl, requestCode, callback, "get"));
            }
        }
    }

    /**
     * 保存记录的手机号
     */
    final void savePhoneNumber()
    {
        // 获取编辑对象
        SharedPreferences.Editor editor = getSharedPreferences("setting", MODE_PRIVATE).edit();
        // The number is written under the same keys Login reads in onResume. Setting remState to 0
        // means Login will not refill a saved password.
        editor.putString("phoneNumber", phoneEdit.getText().toString());
        editor.putInt("remState", 0);
        // commit writes synchronously, so the next screen reads the new values.
        editor.commit();
    }

    @Override
    public void onClick(final View v)
    {
        switch (v.getId())
        {
        // 返回登陆
        case R.id.back:
            // A fresh Login is started because Login finishes itself when it opens this screen, so
            // there is none to return to.
            startActivity(new Intent(this, Login.class));
            finish();
            break;
        // 请求验证码
        case R.id.forget_obtainCheckcode:
            // The method reads the phone field itself and sends with the fixed request code 112.
            requestCheckCode(null, 112);
            break;
        // 提交新密码
        case R.id.forget_OK:
            submitNewPassword();
            break;
        default:
            break;
        }
    }

    @SuppressLint("HandlerLeak")
    @Override
    protected void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.forget_password);

        // 初始化控件
        phoneEdit = (EditText) findViewById(R.id.forget_pwd_num);
        codeEdit = (EditText) findViewById(R.id.forget_checkCode);
        pwdEdit = (EditText) findViewById(R.id.forget_SetPwd);
        pwdAgainEdit = (EditText) findViewById(R.id.forget_SetPwdAgain);
        obtainCodeView = (TextView) findViewById(R.id.forget_obtainCheckcode);
        findViewById(R.id.back).setOnClickListener(this);

        // In Android, setOnClickListener on the next line makes the view clickable again, so taps
        // still reach onClick.
        obtainCodeView.setClickable(false);
        obtainCodeView.setOnClickListener(this);
        findViewById(R.id.forget_OK).setOnClickListener(this);
        // callback must exist before either request path runs, since both pass it.
        callback = new ForgetPwdResultHandler(this);
        handler = new ForgetPwdHandler(this);
    }

    @Override
    protected void onDestroy()
    {
        // 取消Timer
        if (countdownTimer != null)
        {
            // Cancelling stops further timer ticks from touching this activity after it is
            // destroyed.
            countdownTimer.cancel();
            countdownTimer = null;
        }
        super.onDestroy();
    }

    /**
     * 返回键的监听
     */
    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event)
    {
        // 是返回键
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            // Back is handled the same way as the back view. The method returns false even after
            // finishing.
            startActivity(new Intent(this, Login.class));
            finish();
        }
        return false;
    }

    @Override
    protected void onPause()
    {
        // 重置状态
        ToastUtil.resetState();
        super.onPause();
    }
}
