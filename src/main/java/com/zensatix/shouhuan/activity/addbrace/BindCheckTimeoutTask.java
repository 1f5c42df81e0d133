/*
 * Each run posts the remaining seconds to the activity's handler as what=3, counting down from 120
 * to 1; because of the post-decrement, the 121st run cancels the task and posts what=-100 instead
 * of showing 0.
 */
package com.zensatix.shouhuan.activity.addbrace;

import android.os.Message;

import java.util.TimerTask;

class BindCheckTimeoutTask extends TimerTask {
	final BindCheckActivity activity;

	private int secondsLeft = 120;

	BindCheckTimeoutTask(BindCheckActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		Message msg = new Message();
		msg.what = 3;
		msg.arg1 = secondsLeft--;
		if (secondsLeft < 0) {
			cancel();
			msg.what = -100;
		}
		activity.handler.sendMessage(msg);
	}

}
