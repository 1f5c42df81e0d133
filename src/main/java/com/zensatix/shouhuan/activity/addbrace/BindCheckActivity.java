/*
 * Verification-code screen in the bracelet binding flow. From the moment the screen opens, a Timer
 * runs BindCheckTimeoutTask every second, and the resend view is unclickable while it counts.
 * Resend restarts the countdown and repeats the GET to the "url" extra. Submit sends uid, the
 * "eNum" extra and the typed code, encrypted with 110, then stops the timer. Every request reports
 * to one BindCheckHandler, and onStart restores the "userName" and "code" extras into the views.
 */
package com.zensatix.shouhuan.activity.addbrace;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zensatix.shouhuan.R;
import com.zensatix.shouhuan.model.MyApplication;
import com.zensatix.shouhuan.net.HttpTask;
import com.zensatix.shouhuan.net.HttpUtil;
import com.zensatix.shouhuan.net.executor.RequestQueue;
import com.zensatix.shouhuan.util.DeviceCalculator;
import com.zensatix.shouhuan.util.ToastUtil;
import com.zensatix.shouhuan.view.LoadingDialog;

import java.util.Timer;

import org.json.JSONObject;

/**
 * 绑定校验界面
 */
public class BindCheckActivity extends Activity implements View.OnClickListener {
    private EditText codeInput;
    TextView timeView;
    private TextView userNameView;
    /**
     * 110 serves both as the HttpTask request code and as the encryptString and buildUrl argument
     * on submit.
     */
    private final int requestCode = 110;
    private final String logTag = "BindCheck";
    /*
     * 计时器
     */
    private Timer countdownTimer;
    /*
     * JSON对象
     */
    JSONObject responseJson;
    /*
     * 异步处理器
     */
    BindCheckHandler handler;
    /**
     * 加载对话框
     */
    LoadingDialog loadingDialog;

    /**
     * Cancels any running timer first, because a cancelled java.util.Timer cannot be rescheduled
     * and two live timers would tick twice per second. The new task runs at once and then every
     * 1000 ms.
     */
    private void startCountdown() {
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
        // 计时器对象启动
        countdownTimer = new Timer();
        // 计时期间不能再次获取验证码
        timeView.setClickable(false);
        countdownTimer.schedule(new BindCheckTimeoutTask(this), 0, 1000);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 0 && resultCode == RESULT_CANCELED) {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bindCheckTime:
                // 重新获取验证码
                this.startCountdown();
                // Needs the launch intent to carry extras. The resend uses request code 109, the
                // value the add-bracelet screen uses, not this screen's 110.
                String url = getIntent().getExtras().getString("url");
                RequestQueue.executeIfOnline(new HttpTask(url, 109, this.handler,
                        "get"));
                break;
            case R.id.bind_check_return:
                setResult(RESULT_OK);
                finish();
                break;
            case R.id.bindCheckComlement:
                // 获取验证码
                String code = ToastUtil.getEditTextValue(codeInput);
                // A missing or empty code stops here with a toast, before any dialog or request.
                if (code == null || code.length() == 0) {
                    ToastUtil.showToast(BindCheckActivity.this, "验证码不能为空，请输入验证码");
                    return;
                }
                StringBuffer params = new StringBuffer();
                params.append("uid=").append(MyApplication.instance.user.getUid()).append("&eid=")
                        .append(this.getIntent().getExtras().getString("eNum"))
                        .append("&code=").append(code);
                String requestUrl = HttpUtil.buildUrl(requestCode,
                        DeviceCalculator.encryptString(params.toString(),
                                requestCode));
                // 对话框只创建一次
                if (loadingDialog == null) {
                    loadingDialog = new LoadingDialog(this, v);
                }
                loadingDialog.showLoading();
                RequestQueue.executeIfOnline(new HttpTask(requestUrl, requestCode,
                        this.handler, "get"));
                // 关闭计时器
                if (countdownTimer != null) {
                    countdownTimer.cancel();
                    countdownTimer = null;
                }
                break;
        }
    }

    @SuppressLint("HandlerLeak")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.bind_check);
        this.codeInput = (EditText) findViewById(R.id.bindCheckCode);
        this.userNameView = (TextView) findViewById(R.id.bindCheckText);
        // 初始化提示消息
        this.userNameView.setText("管理员手机上");
        this.findViewById(R.id.bindCheckComlement).setOnClickListener(this);
        this.findViewById(R.id.bind_check_return).setOnClickListener(this);
        this.timeView = (TextView) findViewById(R.id.bindCheckTime);
        this.timeView.setOnClickListener(this);
        // 不能再次获取验证码
        this.timeView.setClickable(false);
        handler = new BindCheckHandler(this);
        // 打开时已请求验证码(109)
        this.startCountdown();
    }

    @Override
    protected void onDestroy() {
        // 当对象销毁的时候需要停止计时器
        if (countdownTimer != null) {
            // The Timer's thread outlives the activity, so without this cancel the task would keep
            // firing after destroy.
            countdownTimer.cancel();
            countdownTimer = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        ToastUtil.resetState();
        super.onPause();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // 还原用户名
        String userName = getIntent().getExtras().getString("userName");
        if (userName != null) {
            this.userNameView.setText(userName);
        }
        String code = getIntent().getExtras().getString("code");
        if (code != null) {
            this.codeInput.setText(code);
        }

    }

}
