package com.zensatix.shouhuan.view;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.View;

/**
 * Modal "loading" dialog shown while a request runs. anchor is the view that started the request
 * and may be null.
 */
public class LoadingDialog extends ProgressDialog {

	public LoadingDialog(Context context, View anchor) {
		super(context);
		setMessage("加载中...");
		setCancelable(false);
	}

	public void showLoading() {
		show();
	}

	public void hideLoading() {
		dismiss();
	}
}
