/*
 * Timer task for the registration countdown that posts one message per run to the activity's
 * countdownHandler. Counting starts at 120.
 */
package com.zensatix.shouhuan.activity.loginregister;

import android.os.Message;

import java.util.TimerTask;

class RegisterCountdownTask extends TimerTask {

    final RegisterCheckActivity activity;

    private int secondsLeft = 120;

    RegisterCountdownTask(RegisterCheckActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {

        Message msg = new Message();
        msg.what = 1;
        // The decrement comes after the read, so runs show 120 down to 1. The 121st run takes the
        // count to -1 and sends what -100, and so does every run after it until the timer is
        // cancelled.
        msg.arg1 = secondsLeft--;
        if (secondsLeft >= 0) {
            activity.countdownHandler.sendMessage(msg);
        } else {
            msg = new Message();
            msg.what = -100;

            activity.countdownHandler.sendMessage(msg);
        }
    }

}
