/*
 * Handles replies to the two forgot-password requests, told apart by arg1: 112 requests a
 * verification code and 113 sets the new password. When what is 1, the message carries raw
 * response text, which goes to DeviceParser together with activity.callback and the same request
 * code. what 2 marks success, and -2 and -1 mark failure for that request code.
 */
package com.zensatix.shouhuan.activity.loginregister;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.zensatix.shouhuan.entity.UserInfo;
import com.zensatix.shouhuan.model.MyApplication;
import com.zensatix.shouhuan.util.DeviceParser;
import com.zensatix.shouhuan.util.ToastUtil;

@SuppressLint("HandlerLeak")
class ForgetPwdResultHandler extends Handler {

    final ForgetPwdActivity activity;

    ForgetPwdResultHandler(ForgetPwdActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {

        switch (msg.what) {
        case 1:
            switch (msg.arg1) {
            // Code 112 uses the simple-result parser and 113 uses the general server-data parser.
            // Any other arg1 is ignored.
            case 112:
                DeviceParser.parseSimpleResult(msg.obj.toString(),
                        activity.callback, 112);
                break;
            case 113:

                DeviceParser.handleServerData(msg.obj.toString(), activity.callback,
                        113);
                break;
            }
            break;
        case 2:
            if (msg.arg1 == 112) {
                // A successful code request restarts the activity's countdown and shows a success
                // toast.
                activity.startCountdown();
                ToastUtil.showToast(activity, "获取验证码成功");
                break;
            }
            if (msg.arg1 == 113) {
                activity.loadingDialog.dismiss();
                // A successful password reset stores a fresh user as the app's current user, with
                // the entered username, the new password and status "1". It then opens Login,
                // saves the phone number and closes this screen.
                UserInfo user = new UserInfo();
                user.setUid(activity.username);
                user.setPassword(activity.password);
                user.setStatus("1");
                MyApplication.instance.user = user;

                Intent intent = new Intent(activity, Login.class);
                activity.startActivity(intent);
                ToastUtil.showToast(activity, "密码设置成功");
                activity.savePhoneNumber();
                activity.finish();
                break;
            }
            break;

        case -2:
            // -2 and -1 get the same handling. For 112 the get-code view is made clickable again,
            // and for 113 the loading dialog is dismissed. A toast then shows obj, or a generic
            // failure text when obj is null.
            if (msg.arg1 == 112) {
                activity.obtainCodeView.setClickable(true);
            } else if (msg.arg1 == 113) {
                activity.loadingDialog.dismiss();
            }
            if (msg.obj != null) {
                ToastUtil.showToast(activity, msg.obj.toString());
            } else {
                ToastUtil.showToast(activity, "操作失败");
            }
            break;
        case -1:
            if (msg.arg1 == 112) {
                activity.obtainCodeView.setClickable(true);
            } else if (msg.arg1 == 113) {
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
