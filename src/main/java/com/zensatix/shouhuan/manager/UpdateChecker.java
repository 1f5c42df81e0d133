/*
 * Drives the in-app update: showUpdateDialog asks the user, the download button calls
 * startDownload, a DownloadThread saves the package, notifyDownloadFinished posts an
 * InstallRunnable to the handler, and installApk checks the package signature before launching the
 * system installer. The listeners, the thread and the runnable read and write this object's
 * context and progressDialog fields directly, which is why those two fields are package-private.
 * reportUser is a separate path that sends one asynchronous request through the same handler.
 */
package com.zensatix.shouhuan.manager;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.view.Gravity;
import android.widget.TextView;

import com.zensatix.shouhuan.R;
import com.zensatix.shouhuan.net.HttpUtil;
import com.zensatix.shouhuan.util.DeviceCalculator;
import com.zensatix.shouhuan.util.ToastUtil;

import java.io.File;
import java.util.Arrays;

/**
 * 显示更新对话框，下载并安装新版本
 */
public class UpdateChecker {

	
	/**
	 * Read by DownloadThread and DownloadClickListener; when it is null the download writes
	 * nothing and installApk does nothing.
	 */
	Context context;
	/**
	 * DownloadClickListener overwrites this with a new spinner dialog before calling
	 * startDownload, and InstallRunnable cancels whatever it holds.
	 */
	ProgressDialog progressDialog;
	private Handler handler;

	public UpdateChecker(Handler handler, ProgressDialog progressDialog,
			Context context) {
		this.handler = handler;
		this.progressDialog = progressDialog;
		this.context = context;
	}


	/**
	 * Posting moves the dialog cancel and installer launch from the download thread onto the
	 * handler's thread; with no handler nothing follows the download.
	 */
	final void notifyDownloadFinished() {
		if (handler != null) {
			handler.post(new InstallRunnable(this));
		}
	}

	final void installApk() {
		if (context != null) {

			File apkFile = new File(Environment
					.getExternalStorageDirectory(), context
					.getString(R.string.app_name));
			// A package that fails the signature check is deleted and never offered for install.
			if (!isSignedLikeThisApp(apkFile)) {
				apkFile.delete();
				return;
			}
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(
					Uri.fromFile(apkFile),
					"application/vnd.android.package-archive");
			context.startActivity(intent);
		}
	}

	/**
	 * True only when the archive parses, carries at least one signature, has this app's package
	 * name, and its signature array equals the installed app's array element by element in order.
	 */
	private boolean isSignedLikeThisApp(File apkFile) {
		PackageManager pm = context.getPackageManager();
		PackageInfo archive = pm.getPackageArchiveInfo(
				apkFile.getAbsolutePath(), PackageManager.GET_SIGNATURES);
		if (archive == null || archive.signatures == null
				|| archive.signatures.length == 0
				|| !context.getPackageName().equals(archive.packageName)) {
			return false;
		}
		try {
			PackageInfo installed = pm.getPackageInfo(
					context.getPackageName(), PackageManager.GET_SIGNATURES);
			return installed.signatures != null
					&& Arrays.equals(installed.signatures, archive.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}


	final void startDownload(String url) {
		if (progressDialog != null) {
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.show();
		}

		new DownloadThread(this, url).start();
	}

	/**
	 * 上报用户信息
	 * @param phoneNo
	 */
	public void reportUser(String phoneNo) {
		if (handler != null && context != null) {
			// The same value goes to encryptString, buildUrl and getAsync.
			int whichcase = 309;
			StringBuilder sb = new StringBuilder();
			// A null phoneNo is replaced by a fixed fallback uid, so the query always has both
			// keys, e.g. uid=123&id= followed by this package name.
			sb.append("uid=").append((phoneNo != null ? phoneNo : "10000000000"));
			sb.append("&id=").append(context.getPackageName());
			String encryptString = DeviceCalculator.encryptString(
					sb.toString(), whichcase);
			String url = HttpUtil.buildUrl(whichcase, encryptString);
			HttpUtil.getAsync(url, whichcase, handler);
		}
	}

	/**
	 * 提示用户升级
	 */
	public void showUpdateDialog(String newVersion, String url, String description) {
		StringBuffer buffer = new StringBuffer();
		buffer.append("\u5f53\u524d\u7248\u672c:").append(ToastUtil.getVersionName(context));
		buffer.append(" ,  " + "\u65b0\u7248\u672c:").append(newVersion + "\n");
		
		if (description != null) {
			// Each backslash in the description becomes a line break before the text is re-decoded
			// as UTF-8.
			String descriptionInfo = ToastUtil.decodeUtf8(description
					.replace("\\", "\n"));
			buffer.append(descriptionInfo + "\n");
		}
		buffer.append("\u662f\u5426\u66f4\u65b0?");

		// The positive button only cancels the dialog; the negative button starts the download.
		AlertDialog alertDialog = new AlertDialog.Builder(context)
		.setPositiveButton("\u6682\u4e0d\u66f4\u65b0", new CancelClickListener(this))
		.setNegativeButton("\u66f4\u65b0", new DownloadClickListener(this, url))
		.create();

		TextView title = new TextView(context);
		title.setGravity(Gravity.CENTER);
		title.setLayoutParams(new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,
				ActionBar.LayoutParams.MATCH_PARENT));
		title.setPadding(0, 25, 0, 25);
		title.setText(context.getString(R.string.app_update));
		title.setTextSize(18);
		alertDialog.setCustomTitle(title);

		TextView message = new TextView(context);
		message.setGravity(Gravity.LEFT);
		message.setLayoutParams(new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,
				ActionBar.LayoutParams.MATCH_PARENT));
		message.setPadding(50, 25, 50, 25);
		message.setText(buffer);
		message.setLineSpacing(3.0f, 1.2f); 
		message.setTextSize(16);

		alertDialog.setView(message);

		alertDialog.show();
	}
}
