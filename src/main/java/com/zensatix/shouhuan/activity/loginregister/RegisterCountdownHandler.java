/*
 * Applies registration countdown messages to countdownText. When what is 1, the remaining seconds
 * are shown. When what is -100, the timer is stopped and the view restored so another code can be
 * requested.
 */
package com.zensatix.shouhuan.activity.loginregister;

import android.os.Handler;
import android.os.Message;

import com.zensatix.shouhuan.util.ToastUtil;

class RegisterCountdownHandler extends Handler {

    final RegisterCheckActivity activity;

    RegisterCountdownHandler(RegisterCheckActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
        case -100:
            // Cancelling stops further -100 ticks from this timer. The null check covers a timer
            // that was never assigned.
            if (activity.countdownTimer != null) {
                activity.countdownTimer.cancel();
            }
            ToastUtil.showToast(activity, "输入验证码失败,请重新获取");
            activity.countdownText.setText("获取验证码");
            activity.countdownText.setClickable(true);

            break;
        case 1:
            activity.countdownText.setText("" + msg.arg1);
            break;
        default:
            break;
        }
        super.handleMessage(msg);
    }

}
