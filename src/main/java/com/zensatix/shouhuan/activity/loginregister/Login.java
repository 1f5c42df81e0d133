/*
 * Login screen. onCreate checks connectivity and stores the result in
 * MyApplication.instance.networkConnected, which gates the login tap. doLogin builds a
 * uid/password query, encrypts it with DeviceCalculator under request code 311, queues an HttpTask
 * whose replies go to LoginHandler, and shows a cancelable progress dialog. The setting
 * preferences carry phoneNumber, password and remState across launches: onPause writes them and
 * onResume reads them back. The password is kept only while remState is 1.
 */
package com.zensatix.shouhuan.activity.loginregister;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.zensatix.shouhuan.R;
import com.zensatix.shouhuan.net.HttpTask;
import com.zensatix.shouhuan.net.HttpUtil;
import com.zensatix.shouhuan.net.executor.RequestQueue;
import com.zensatix.shouhuan.manager.UpdateChecker;
import com.zensatix.shouhuan.model.MyApplication;
import com.zensatix.shouhuan.util.DeviceCalculator;
import com.zensatix.shouhuan.util.ToastUtil;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 登陆界面
 *
 */
public class Login extends Activity implements View.OnClickListener, View.OnFocusChangeListener,
        CompoundButton.OnCheckedChangeListener
{
    /**
     * 等待对话框
     */
    private ProgressDialog waitDialog;

    /**
     * 登陆等待对话框
     */
    ProgressDialog loginDialog;

    /**
     * 返回键，上次点击的时间
     */
    private long lastKeyTime = 0;

    /**
     * 用户名编辑框
     */
    EditText accountEdit = null;

    /**
     * 密码编辑框
     */
    EditText passwordEdit = null;

    /**
     * 记住密码的状态
     */
    private int remState = 0;

    /**
     * 登陆消息处理Handler
     */
    LoginHandler handler = null;

    /**
     * 启动时调用的检查对象
     */
    UpdateChecker updateChecker;

    /**
     * 自动登陆复选框
     */
    private CheckBox autoLoginBox = null;

    /**
     * 登陆按钮
     */
    Button loginButton = null;

    /**
     * 删除用户名的按钮
     */
    private Button clearAccountButton = null;

    /**
     * 删除密码的按钮
     */
    private Button clearPasswordButton = null;

    /**
     * 检测网络状态
     */
    private ConnectivityManager connectivityManager = null;

    /**
     * 网络状态信息
     */
    private NetworkInfo networkInfo = null;

    /**
     * 版本信息
     */
    JSONObject versionJson;


    /**
     * 记录用户名
     */
    String account = null;

    /**
     * 记录密码
     */
    String pwd = null;

    /**
     * 设备列表
     */
    JSONArray deviceList;

    /**
     * 登陆返回的昵称
     */
    String nickname = null;

    /**
     * 登陆返回的手机号
     */
    String mobile = null;

    /**
     * 执行登陆操作
     * 
     * @param userName
     *            用户名
     * @param password
     *            密码
     */
    private void doLogin(final String userName, final String password)
    {
        String url;
        // 用户名已输入
        if (userName != null && userName.length() != 0)
        {
            // 密码已输入
            if (password != null && password.length() != 0)
            {
                StringBuffer params = new StringBuffer();
                // Only the password is URL-encoded; the trimmed user name goes in as typed. For
                // example, password p@ss gives uid=alice&password=p%40ss.
                params.append("uid=").append(userName).append("&password=").append(ToastUtil.urlEncode(password));
                url = HttpUtil.buildUrl(311, DeviceCalculator.encryptString(params.toString(), 311));
                // 设置登陆按钮不可点击
                loginButton.setClickable(false);
                // Disabling the button stops repeated taps from queueing a second login. Nothing
                // in this class enables it again.
                loginButton.setEnabled(false);
                try
                {
                    // 执行登陆操作
                    RequestQueue.executeIfOnline(new HttpTask(url, 311, handler, "get"));
                    // The dialog is shown only after queueing succeeds. If building or queueing
                    // the task throws, the dialog never appears and the handler receives an empty
                    // message with what 1000 instead.
                    showLoginDialog();
                }
                catch (Exception ex)
                {
                    ex.printStackTrace();
                    handler.sendEmptyMessage(1000);
                }
            }
            else
            {
                ToastUtil.showToast(this, "请输入密码");
            }
        }
        else
        {
            ToastUtil.showToast(this, "请输入用户名");
        }
    }

    /**
     * 登陆过程中，显示登陆等待界面
     */
    private void showLoginDialog()
    {
        loginDialog = new ProgressDialog(this);
        loginDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        loginDialog.setMessage("正在登陆……");
        loginDialog.setIndeterminate(false);
        // The back key can cancel the dialog but an outside touch cannot. Key presses reach
        // LoginKeyListener first.
        loginDialog.setCancelable(true);
        loginDialog.setCanceledOnTouchOutside(false);
        loginDialog.setOnKeyListener(new LoginKeyListener(this));
        loginDialog.show();
    }

    /**
     * 获取文本框的输入值
     * 
     * @param text
     *            文本框
     * @return 输入的文本（字符串）
     */
    public String getTrimmedText(final TextView text)
    {
        // Because the text is trimmed, a field holding only spaces counts as empty in doLogin.
        return text.getText().toString().trim();
    }

    /**
     * 恢复记住密码的状态
     */
    public void restoreRemState()
    {
        SharedPreferences preference = getSharedPreferences("setting", MODE_PRIVATE);
        // When the saved value is 1, setChecked fires onCheckedChanged, which sets remState to 1
        // again.
        remState = preference.getInt("remState", 0);
        // 设置记住密码为可用
        if (remState == 1)
        {
            autoLoginBox.setChecked(true);
        }
    }

    @Override
    public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked)
    {
        if (isChecked)
        {
            remState = 1;
        }
        else
        {
            remState = 0;
        }
    }

    @Override
    public void onClick(final View v)
    {
        switch (v.getId())
        {
        // 登陆
        case R.id.login:
            // Within this class the flag is set only in onCreate; it is not refreshed before each
            // tap.
            if (MyApplication.instance.networkConnected)
            {
                doLogin(getTrimmedText(accountEdit), getTrimmedText(passwordEdit));
            }
            else
            {
                ToastUtil.showToast(this, "网络已经断开");
            }
            break;
        // 注册
        case R.id.register:
            // The typed account is passed under the pho extra, and this screen finishes.
            startActivity(new Intent(this, RegisterCheckActivity.class).putExtra("pho", getTrimmedText(accountEdit)));
            finish();
            break;
        // 忘记密码
        case R.id.forgetpwd:
            startActivity(new Intent(this, ForgetPwdActivity.class));
            finish();
            break;
        case R.id.login_bt_account_delete:
        	if (accountEdit != null)
        	{
        		// The clear-account button empties both fields, while the clear-password button
        		// empties only the password.
        		accountEdit.setText("");
            	passwordEdit.setText("");
        	}
            break;
        case R.id.login_bt_password_delete:
        	if (passwordEdit != null)
        	{
        		passwordEdit.setText("");
        	}
            break;
        default:
            break;
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.login);
        // 检测网络状态
        connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when no network is active; the next check treats that
        // as disconnected.
        networkInfo = connectivityManager.getActiveNetworkInfo();
        // 没有网络
        if (networkInfo == null)
        {
            MyApplication.instance.networkConnected = false;
        }
        else
        {
            MyApplication.instance.networkConnected = networkInfo.isConnected();
        }
        // 获取控件
        handler = new LoginHandler(this);
        updateChecker = new UpdateChecker(handler, waitDialog, this);
        accountEdit = (EditText) findViewById(R.id.num);
        accountEdit.setOnFocusChangeListener(this);
        passwordEdit = (EditText) findViewById(R.id.pws);
        passwordEdit.setOnFocusChangeListener(this);
        clearAccountButton = (Button) findViewById(R.id.login_bt_account_delete);
        clearAccountButton.setOnClickListener(this);
        clearPasswordButton = (Button) findViewById(R.id.login_bt_password_delete);
        clearPasswordButton.setOnClickListener(this);
        loginButton = (Button) findViewById(R.id.login);
        loginButton.setOnClickListener(this);
        findViewById(R.id.register).setOnClickListener(this);
        findViewById(R.id.forgetpwd).setOnClickListener(this);
        autoLoginBox = (CheckBox) findViewById(R.id.autoLogin);
        autoLoginBox.setOnCheckedChangeListener(this);
        // This runs after the checkbox listener is set, so a saved remState of 1 also passes
        // through onCheckedChanged.
        restoreRemState();
    }

    @Override
    public void onDestroy()
    {
        // A dialog still showing is cancelled so that it does not outlive the activity's window.
        if (loginDialog != null)
        {
            if (loginDialog.isShowing())
            {
                loginDialog.cancel();
            }
            loginDialog = null;
        }
        super.onDestroy();
    }

    @Override
    public void onFocusChange(final View v, final boolean hasFocus)
    {
        // 获取焦点
        if (hasFocus)
        {
            // 用户名获取焦点
            if (v.equals(accountEdit))
            {
                // Each clear button is visible only while its own field has focus.
                clearAccountButton.setVisibility(View.VISIBLE);
            }
            // 密码获取焦点
            else if (v.equals(passwordEdit))
            {
                clearPasswordButton.setVisibility(View.VISIBLE);
            }
        }
        // 失去焦点
        else
        {
            if (v.equals(accountEdit))
            {
                clearAccountButton.setVisibility(View.INVISIBLE);
            }
            else if (v.equals(passwordEdit))
            {
                clearPasswordButton.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event)
    {
        // Java evaluates arguments left to right, so the old lastKeyTime is passed second and the
        // field is then set to now and passed third. For example, old 5000 and new 6200 give a gap
        // of 1200 ms.
        ToastUtil.handleBackKey(keyCode, lastKeyTime, (lastKeyTime = System.currentTimeMillis()), this);
        return false;
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        ToastUtil.resetState();
        // 获取编辑对象
        SharedPreferences.Editor editor = getSharedPreferences("setting", MODE_PRIVATE).edit();
        // The account is saved whatever remState is, so the number is refilled on the next visit
        // even when the password is not remembered.
        editor.putString("phoneNumber", accountEdit.getText().toString());
        if (remState == 1)
        {
            editor.putString("password", passwordEdit.getText().toString());
        }
        else
        {
            // With remState 0, any previously saved password is removed rather than left in the
            // preferences.
            editor.remove("password");
        }
        editor.putInt("remState", remState);
        // commit writes synchronously, so the next screen or launch reads these values.
        editor.commit();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        SharedPreferences preferences = getSharedPreferences("setting", MODE_PRIVATE);
        // onResume runs after onCreate, so remState is read again here. With remState 0 the
        // password field is left as it is.
        remState = preferences.getInt("remState", 0);
        String phone = preferences.getString("phoneNumber", "");
        accountEdit.setText(phone);
        // Puts the cursor at the end of the restored number.
        accountEdit.setSelection(phone.length());
        // 设置记住密码
        if (remState == 1)
        {
            String password = preferences.getString("password", "");
            passwordEdit.setText(password);
            // Puts the cursor at the end of the restored password.
            passwordEdit.setSelection(password.length());
        }
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        // This runs on every start, including returns from other activities, and always passes
        // null.
        updateChecker.reportUser(null);
    }
}
