package com.zensatix.shouhuan.view;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.View;

/**
 * Modal "loading" dialog shown while a request runs. anchor is the view that started the request
 * and may be null.
 */
public class LoadingDialog extends ProgressDialog {
	private View anchor;

	public LoadingDialog(Context context, View anchor) {
		super(context);
		this.anchor = anchor;
		setMessage("加载中...");
		setCancelable(false);
		setCanceledOnTouchOutside(false);
	}

	public void showLoading() {
		show();
	}

	public void hideLoading() {
		dismiss();
	}
}
