/*
 * Applies countdown messages to the forgot-password screen. When what is 1, the remaining seconds
 * are written into the get-code view. When what is -100, the countdown ends and the view is made
 * clickable so a new code can be requested.
 */
package com.zensatix.shouhuan.activity.loginregister;

import android.os.Handler;
import android.os.Message;

import com.zensatix.shouhuan.util.ToastUtil;

class ForgetPwdHandler extends Handler {

    final ForgetPwdActivity activity;

    ForgetPwdHandler(ForgetPwdActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
        case -100:
            // Cancelling stops the timer, so -100 is not sent again on later ticks. The null check
            // covers a timer that was never assigned.
            if (activity.countdownTimer != null) {
                activity.countdownTimer.cancel();
            }
            ToastUtil.showToast(activity, "输入验证码失败,请重新获取");
            activity.obtainCodeView.setText("获取验证码");
            activity.obtainCodeView.setClickable(true);
            break;
        case 1:
            activity.obtainCodeView.setText(""+msg.arg1);
            break;
        default:
            break;
        }
        super.handleMessage(msg);

    }

}
