/*
 * Timer task that posts message 400 to SetAllActivity's handler, so the popup guide is shown on
 * the handler's thread rather than on the timer thread.
 */
package com.zensatix.shouhuan.activity.set;

import java.util.TimerTask;

/**
 * 延时任务
 *
 */
class DelayedMessageTask extends TimerTask {

	final SetAllActivity activity;

	DelayedMessageTask(SetAllActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
        activity.handler.sendEmptyMessage(400);
    }
}
