/*
 * A TimerTask that, once more than 10000 ms have passed since activity.loadStartTime, hides the
 * progress and posts a timeout toast to the UI thread, because the timer runs off it.
 */
package com.zensatix.shouhuan.activity.addbrace;

import java.util.TimerTask;

class LookAroundTimeoutTask extends TimerTask {
	final LookAroundActivity activity;

	LookAroundTimeoutTask(LookAroundActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		if (System.currentTimeMillis() - activity.loadStartTime > 10000) {
			activity.dismissProgress();
			activity.runOnUiThread(new TimeoutToastRunnable(this));
		}
	}
}
