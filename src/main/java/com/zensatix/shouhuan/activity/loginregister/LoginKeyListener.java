package com.zensatix.shouhuan.activity.loginregister;

import android.content.DialogInterface;
import android.view.KeyEvent;

// 对话框的按键监听
class LoginKeyListener implements DialogInterface.OnKeyListener {
    /**
     * Activity whose login button is restored.
     */
    final Login activity;

    LoginKeyListener(Login activity) {
        this.activity = activity;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

        // 返回键时恢复登录按钮
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back re-enables the login button so the user can try again once the dialog goes
            // away.
            activity.loginButton.setClickable(true);
            activity.loginButton.setEnabled(true);
        }
        // Returning false leaves the key unconsumed, so the dialog still handles Back itself.
        return false;
    }
}
