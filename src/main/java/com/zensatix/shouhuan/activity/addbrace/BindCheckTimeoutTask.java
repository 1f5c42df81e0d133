package com.zensatix.shouhuan.activity.addbrace;

import java.util.TimerTask;

class BindCheckTimeoutTask extends TimerTask {
	final BindCheckActivity activity;

	BindCheckTimeoutTask(BindCheckActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
	}

}
