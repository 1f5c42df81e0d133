/*
 * Shows the toast meaning "no data updated", wrapped as a Runnable so code on other threads can
 * post it to the UI thread.
 */
package com.zensatix.shouhuan.activity.addbrace;

import com.zensatix.shouhuan.util.ToastUtil;

class NoDataToastRunnable implements Runnable {
	final LookAroundActivity activity;

	NoDataToastRunnable(LookAroundActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		ToastUtil.showToast(activity, "没有数据更新");
	}
}
