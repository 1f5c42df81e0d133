/*
 * Timer task that runs a 120-second countdown for the forgot-password screen. It posts each tick
 * as a message to the activity's handler, so the screen is updated on that handler's thread and
 * not on the timer thread.
 */
package com.zensatix.shouhuan.activity.loginregister;

import android.os.Message;

import java.util.TimerTask;

class ForgetPwdCountdownTask extends TimerTask {
    final ForgetPwdActivity activity;

    private int secondsLeft = 120;

    ForgetPwdCountdownTask(ForgetPwdActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void run() {

        Message msg = new Message();
        msg.what = 1;
        // The decrement comes after the read, so the first run shows 120 and the run that shows 1
        // leaves 0. The next run drops the count to -1 and sends what -100 instead, which makes
        // 121 runs in all.
        msg.arg1 = secondsLeft--;
        if (secondsLeft >= 0) {
            activity.handler.sendMessage(msg);
        } else {
            msg = new Message();
            msg.what = -100;
            activity.handler.sendMessage(msg);

        }
    }

}
