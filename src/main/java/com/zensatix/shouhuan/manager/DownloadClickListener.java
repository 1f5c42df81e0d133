/*
 * Handles the download button of the update prompt: it gives the owner a new spinner progress
 * dialog, starts downloading the stored url, then closes the prompt.
 */
package com.zensatix.shouhuan.manager;

import android.app.ProgressDialog;
import android.content.DialogInterface;

class DownloadClickListener implements android.content.DialogInterface.OnClickListener {
	final UpdateChecker owner;
	private final String url; 

	DownloadClickListener(UpdateChecker updateChecker, String url) {
		this.owner = updateChecker;
		this.url = url;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Must happen before startDownload, which shows whatever progressDialog holds when it is
		// called.
		owner.progressDialog = new ProgressDialog(owner.context);
		owner.progressDialog.setTitle("\u6b63\u5728\u4e0b\u8f7d");
		owner.progressDialog.setMessage("\u8bf7\u7a0d\u5019...");
		owner.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		owner.startDownload(url);
		dialog.cancel();
	}
}
