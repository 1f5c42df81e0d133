/*
 * Handles replies to registration requests, told apart by arg1: 102 requests a verification code
 * and 108 registers. When what is 1, the message carries raw response text to parse. what 2 marks
 * success, and -2 and -1 mark failure, where each code restores its own UI state.
 */
package com.zensatix.shouhuan.activity.loginregister;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.zensatix.shouhuan.entity.UserInfo;
import com.zensatix.shouhuan.model.MyApplication;
import com.zensatix.shouhuan.util.DeviceParser;
import com.zensatix.shouhuan.util.ToastUtil;

class RegisterResultHandler extends Handler {

    final RegisterCheckActivity activity;

    RegisterResultHandler(RegisterCheckActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {

        switch (msg.what) {
        case 1:
            // Both codes go through handleServerData with activity.resultHandler, which is this
            // same handler, so the parser's reply comes back here.
            if (msg.arg1 == 102) {
                // 解析获取验证码后返回的状态码的数据
                DeviceParser.handleServerData(msg.obj.toString(),
                        activity.resultHandler, 102);

            } else if (msg.arg1 == 108) {
                DeviceParser.handleServerData(msg.obj.toString(),
                        activity.resultHandler, 108);

            }
            break;
        case 2:
            if (msg.arg1 == 102) {
                // A successful code request restarts the countdown, which makes the get-code view
                // unclickable again.
                activity.startCountdown();
                ToastUtil.showToast(activity, "获取验证码成功");
                break;
            }
            if (msg.arg1 == 108) {
                activity.loadingDialog.dismiss();
                // Registration success stores the new uid and password with status "1" as the
                // current user, then opens Login and closes this screen. Unlike a code request, no
                // toast is shown.
                UserInfo userInfo = new UserInfo();
                userInfo.setUid(activity.userName);
                userInfo.setPassword(activity.password);
                userInfo.setStatus("1");
                MyApplication.instance.user = userInfo;
                Intent intent = new Intent(activity, Login.class);
                activity.startActivity(intent);
                activity.finish();
            }
            break;

        case -2:
            if (msg.arg1 == 102) {
                activity.countdownText.setClickable(true);
            } else if (msg.arg1 == 108) {
                activity.loadingDialog.dismiss();
            }
            // For -2 a null obj shows nothing, while -1 falls back to a generic failure toast.
            if (msg.obj != null) {
                ToastUtil.showToast(activity, msg.obj.toString());
            }
            break;

        case -1:
            if (msg.arg1 == 102) {
                activity.countdownText.setClickable(true);
            } else if (msg.arg1 == 108) {
                activity.loadingDialog.dismiss();
            }
            if (msg.obj != null) {
                ToastUtil.showToast(activity, msg.obj.toString());
            } else {
                ToastUtil.showToast(activity, "操作失败");
            }
            break;
        }
        super.handleMessage(msg);
    }

}
