/*
 * Registration screen that collects login name, nickname, password twice and phone number. It
 * validates them in order and then sends an encrypted request of type 108, while a separate
 * request of type 102 asks for a verification code. Both requests go through RequestQueue with
 * resultHandler as the reply target, and RegisterResultHandler reads and updates this activity's
 * package-visible fields. A 120-second countdown runs on a Timer whose task posts to
 * countdownHandler, which rewrites countdownText. The countdown starts in onCreate and restarts
 * after each successful code request.
 */
package com.zensatix.shouhuan.activity.loginregister;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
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

@SuppressLint("HandlerLeak")
public class RegisterCheckActivity extends Activity implements View.OnClickListener {

    /**
     * The value 108 serves as the request type for encryption, URL building and the HttpTask. It
     * is also the arg1 code that RegisterResultHandler matches.
     */
    private final int registerType = 108;

    private String nickname;
    private String phone;
    private EditText passwordEdit;// 密码
    private EditText confirmPasswordEdit;// 再次填写密码
    /**
     * Package-visible so RegisterResultHandler can put the registered uid and password into the
     * current user after success.
     */
    String password;// 密码明文
    String userName;

    private TextView phoneText;
  
    private String requestUrl;

    // 倒计时
    Timer countdownTimer;
    TextView countdownText;

    // 返回结果处理
    RegisterResultHandler resultHandler;
    // 倒计时控制的handler
    Handler countdownHandler;

    // loading
    LoadingDialog loadingDialog;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.back:
            startActivity(new Intent(this, Login.class));
            this.finish();
            break;
        case R.id.regCheckComlement:
            passwordEdit = (EditText) findViewById(R.id.LogCheckSetPwd);
            confirmPasswordEdit = (EditText) findViewById(R.id.logCheckSetPwdAgain);
            password = passwordEdit.getText().toString().trim();
            String passwordSure = confirmPasswordEdit.getText().toString()
                    .trim();
            userName = ToastUtil.getEditTextValue((EditText) findViewById(R.id.regUserName));
            nickname = ToastUtil.getEditTextValue((EditText) findViewById(R.id.regUserNickname));
            phone = ToastUtil.getEditTextValue((EditText) findViewById(R.id.regPhoneNum));
            // Checks run in a fixed order and stop at the first failure with a toast. The loading
            // dialog is shown and the request sent only when every check passes.
            if (userName == null || userName.equals("")) {
                ToastUtil.showToast(RegisterCheckActivity.this, "请输入您的登录名");
                break;
            }
            if (nickname == null || nickname.equals("")) {
                ToastUtil.showToast(RegisterCheckActivity.this, "请输入您的昵称");
                break;
            }
            if (password == null || password.equals("")) {
                ToastUtil.showToast(RegisterCheckActivity.this, "请输入您的密码");
                break;
            }
            if (passwordSure == null || passwordSure.equals("")) {
                ToastUtil.showToast(RegisterCheckActivity.this, "请再次输入您的密码");
                break;
            }
            if (!password.equals(passwordSure)) {
                ToastUtil.showToast(RegisterCheckActivity.this, "两次输入的密码不一致");
                break;
            }
            if (phone == null || phone.equals("")) {
                ToastUtil.showToast(RegisterCheckActivity.this, "请输入您的手机号码");
                break;
            }

            // The dialog is created once and reused. RegisterResultHandler dismisses it when the
            // 108 reply succeeds or fails.
            if (loadingDialog == null) {
                loadingDialog = new LoadingDialog(this, v);
            }
            loadingDialog.show();

            // Nickname, phone and password pass through ToastUtil.urlEncode. The whole query
            // string is then encrypted with the type code and built into the URL.
            StringBuffer buf = new StringBuffer();
            buf.append("uid=").append(userName).append("&nickname=")
                    .append(ToastUtil.urlEncode(nickname)).append("&mobile=").append(ToastUtil.urlEncode(phone))
                    .append("&password=").append(ToastUtil.urlEncode(password));
            String content = DeviceCalculator.encryptString(buf.toString(), registerType);
            requestUrl = HttpUtil.buildUrl(registerType, content);
            RequestQueue.executeIfOnline(new HttpTask(requestUrl,
                    registerType, resultHandler, "get"));

            break;
        case R.id.logCheckTime:
            // 获取验证码
            phone = ToastUtil.getEditTextValue((EditText) findViewById(R.id.regPhoneNum));
            RequestQueue.executeIfOnline(new HttpTask(HttpUtil.buildUrl(102,
                    DeviceCalculator.encryptString("uid=" + ToastUtil.urlEncode(phone), 102)), 102, resultHandler, "get"));
            break;
        default:
            break;
        }

    }

    // 开启倒计时的方法
    final void startCountdown() {
        // Cancelling the old timer keeps a single task ticking. A new Timer is needed because a
        // cancelled Timer cannot schedule again.
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
        countdownTimer = new Timer();
        countdownText.setClickable(false);
        // Delay 0 and period 1000 ms, so the text shows 120 almost at once and then drops by one
        // each second.
        countdownTimer.schedule(new RegisterCountdownTask(this), 0, 1000);
    }

    private String getPhoneExtra() {
        return getIntent().getStringExtra("pho");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_check);

        findViewById(R.id.regCheckComlement).setOnClickListener(this);

        findViewById(R.id.back).setOnClickListener(this);

        countdownText = (TextView) findViewById(R.id.logCheckTime);
        countdownText.setClickable(false);
        countdownText.setOnClickListener(this);
        
        View regUserName = findViewById(R.id.regUserName); 
        regUserName.setOnFocusChangeListener(new RegisterFocusListener(this));
        
        phoneText = (TextView) findViewById(R.id.logCheckText);
        // The label keeps its layout text and has the phone from the launching intent appended. A
        // missing "pho" extra appends "null".
        phoneText.setText(ToastUtil.getTextViewValue(phoneText) + getPhoneExtra());

        // Both handlers are created before startCountdown, because the first tick runs immediately
        // and posts to countdownHandler.
        resultHandler = new RegisterResultHandler(this);
        countdownHandler = new RegisterCountdownHandler(this);
       
        startCountdown();

    }

    // 注销倒计时
    @Override
    protected void onDestroy() {
        // onCreate always assigns the timer and nothing shown sets it to null before this point.
        // Cancelling stops the task from posting to this activity's handler after destroy.
        countdownTimer.cancel();
        countdownTimer = null;
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 监听到返回键的事件，系统会回到登录界面
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back opens Login and finishes this screen. No other key is handled here.
            startActivity(new Intent(this, Login.class));
            this.finish();
        }

        return false;
    }

    @Override
    protected void onPause() {
        ToastUtil.resetState();
        super.onPause();
    }

}
