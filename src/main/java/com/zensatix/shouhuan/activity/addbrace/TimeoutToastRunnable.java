/*
 * Shows the toast meaning "request timed out" on the activity held by its LookAroundTimeoutTask;
 * it is posted through runOnUiThread because the timer runs off the UI thread.
 */
package com.zensatix.shouhuan.activity.addbrace;

import com.zensatix.shouhuan.util.ToastUtil;

class TimeoutToastRunnable implements Runnable {
	final LookAroundTimeoutTask task;

	TimeoutToastRunnable(LookAroundTimeoutTask task) {
		this.task = task;
	}

	@Override
	public void run() {
		ToastUtil.showToast(task.activity, "请求超时");
	}
}
