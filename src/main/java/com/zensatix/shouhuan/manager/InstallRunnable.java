/*
 * Posted by UpdateChecker when a download ends; on the handler's thread it closes the progress
 * dialog, then calls installApk.
 */
package com.zensatix.shouhuan.manager;

class InstallRunnable implements Runnable {
	
	final UpdateChecker owner;
	
	InstallRunnable(UpdateChecker updateChecker) {
		this.owner = updateChecker;
	}

	@Override
	public void run() {

		if (owner.progressDialog != null) {
			owner.progressDialog.cancel();
		}

		owner.installApk(); // 启动安装
	}
}
