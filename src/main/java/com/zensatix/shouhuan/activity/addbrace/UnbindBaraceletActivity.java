/*
 * Unbinds the current bracelet from the logged-in user. onCreate collects the bracelet's other
 * guardians, defaults the successor to the first of them, and reads uid, eid and the admin flag
 * from the application. onResume fills a NumberPicker with those guardians. The OK button sends
 * request 111, either plain or with a newadmin parameter, and UnbindCallback receives the reply.
 * When the flag is 1 and other guardians remain, the picked guardian goes out as newadmin;
 * otherwise only uid and eid are sent.
 */
package com.zensatix.shouhuan.activity.addbrace;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.NumberPicker;

import com.zensatix.shouhuan.R;
import com.zensatix.shouhuan.bean.GuardianInfo;
import com.zensatix.shouhuan.model.MyApplication;
import com.zensatix.shouhuan.net.HttpTask;
import com.zensatix.shouhuan.net.HttpUtil;
import com.zensatix.shouhuan.net.executor.RequestQueue;
import com.zensatix.shouhuan.util.DeviceCalculator;
import com.zensatix.shouhuan.util.ToastUtil;
import com.zensatix.shouhuan.view.LoadingDialog;

import java.util.List;

public class UnbindBaraceletActivity extends Activity implements View.OnClickListener {

	/**
	 * One code serves to encrypt the query, build the URL and tag the HttpTask.
	 */
	private final int requestCode = 111;
	private String userId;
	private String deviceId;
	private String encodedRequest;
	private Dialog progressDialog;
	LoadingDialog progressView;
	UnbindCallback callback;
	String newAdminId;
	private NumberPicker adminPicker;

	/**
	 * Picker value i maps to bindings.get(i), after the current user's own entry has been removed.
	 */
	List bindings; // of type GuardianInfo

	/**
	 * Taken from the current bracelet's getAdmin(); onClick acts only on 1 and 0.
	 */
	private int adminFlag;

	// 移除自己(类型为GuardianInfo)
	private void removeOwnBinding() {
		bindings = (List) MyApplication.session.getCurrentBracelet().getGuardians().clone();
		// An empty list makes onResume hide the picker and onClick take the plain unbind path.
		if (bindings == null || bindings.size() < 1) {
			return;
		}
		// Only the first entry whose id equals the user's uid is removed; the method returns right
		// after remove, so the for-each iterator never advances over the changed list.
		for (Object object : bindings) {
			GuardianInfo gi = (GuardianInfo) object;
			String tempId = gi.getId();
			if (tempId.equals(MyApplication.session.user.getUid())) {
				bindings.remove(gi);
				return;
			}
		}
	}

	private void unbindBracelet() {
		// The query "uid=...&eid=..." is encrypted with code 111 and then turned into the request
		// URL.
		StringBuffer sb = new StringBuffer();
		sb.append("uid=").append(userId).append("&eid=").append(deviceId);
		encodedRequest = DeviceCalculator.encryptString(sb.toString(),
				requestCode);
		encodedRequest = HttpUtil.buildUrl(requestCode, encodedRequest);

		// The loading dialog is created once, anchored to the OK button, and reused on later
		// clicks.
		if (progressView == null) {
			progressView = new LoadingDialog(this, findViewById(R.id.unbind_OK));
		}
		progressView.show();

		HttpTask request = new HttpTask(encodedRequest, requestCode, callback,
				"get");
		// callback is the UnbindCallback created at the end of onCreate, which handles the reply.
		RequestQueue.executeIfOnline(request);
	}

	private void unbindWithNewAdmin() {
		StringBuffer sb = new StringBuffer();
		// Same request as unbindBracelet plus newadmin, which holds the guardian picked in the
		// picker or the default set in onCreate.
		sb.append("uid=").append(userId).append("&eid=").append(deviceId)
				.append("&newadmin=").append(newAdminId);
		encodedRequest = DeviceCalculator.encryptString(sb.toString(),
				requestCode);
		encodedRequest = HttpUtil.buildUrl(requestCode, encodedRequest);

		if (progressView == null) {
			progressView = new LoadingDialog(this, findViewById(R.id.unbind_OK));
		}
		progressView.show();

		HttpTask request = new HttpTask(encodedRequest, requestCode, callback,
				"get");
		RequestQueue.executeIfOnline(request);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.unbind_OK:
			// With flag 1, the picked guardian is sent as newadmin only when guardians other than
			// the user remain. Flag 1 with none left, or flag 0, sends the plain unbind. Any other
			// flag value sends nothing.
			if(adminFlag==1){
				if (bindings == null || bindings.size() <= 0) {
					unbindBracelet();
				} else {
					this.unbindWithNewAdmin();
				}
			}else if(adminFlag==0){
				unbindBracelet();
			}
			break;
		case R.id.unbind_brace_return:
			// There is no break, so execution continues into the cancel case; both buttons end by
			// finishing the screen.
			this.finish();
		case R.id.unbind_cancel:
			this.finish();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.unbind_baracelet);
		adminPicker = (NumberPicker) findViewById(R.id.np_admin);
		adminPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
		adminPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {

			@Override
			public void onValueChange(NumberPicker picker, int oldVal,
					int newVal) {
				// newVal is a picker index in 0..size-1, which lines up with bindings' positions
				// because onResume sets that range.
				GuardianInfo gi = (GuardianInfo) bindings.get(newVal);
				newAdminId = String.valueOf(gi.getId());
			}
		});

		// Must run before the default below, so the default never picks the current user.
		this.removeOwnBinding();
		// default to the first remaining guardian, matching the picker's initial value
		if (bindings != null && bindings.size() != 0) {
			// onValueChange fires only when the value changes, so without this default newAdminId
			// would stay null if the user keeps the first entry.
			GuardianInfo gi = (GuardianInfo) this.bindings.get(0);
			newAdminId = String.valueOf(gi.getId());
		}
		userId = ((MyApplication) getApplication()).user.getUid();
		deviceId = ((MyApplication) getApplication()).getCurrentBracelet().getEid();
		adminFlag = ((MyApplication) getApplication()).getCurrentBracelet()
				.getAdmin();
		findViewById(R.id.unbind_OK).setOnClickListener(this);
		findViewById(R.id.unbind_brace_return).setOnClickListener(this);
		findViewById(R.id.unbind_cancel).setOnClickListener(this);
		// Created last, but requests are sent only from onClick, after onCreate has finished.
		callback = new UnbindCallback(this);
	}

	@Override
	protected void onDestroy() {
		if (progressDialog != null) {
			if (progressDialog.isShowing()) {
				progressDialog.cancel();
			}
			progressDialog = null;
		}
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key finishes the screen; false is returned for every key.
		if (keyCode == KeyEvent.KEYCODE_BACK)// 点击的后退键
			finish();
		return false;
	}

	protected void onPause() {
		ToastUtil.resetState();
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, rebuilding the labels from bindings, which is set only in
		// onCreate.
		if (bindings == null || bindings.size() == 0) {
			adminPicker.setVisibility(View.INVISIBLE);
			this.findViewById(R.id.tv_select_notice).setVisibility(View.INVISIBLE);
		} else {
			adminPicker.setVisibility(View.VISIBLE);
			adminPicker.setMinValue(0);
			// With 3 guardians the picker offers values 0, 1 and 2.
			adminPicker.setMaxValue(bindings.size()-1);
			String[] displayedValues = new String[bindings.size()];
			for (int i = 0; i < bindings.size(); i++) {
				GuardianInfo gi = (GuardianInfo) bindings.get(i);
				String name = gi.getNickname();
				// A guardian without a nickname shows its id alone; otherwise the label is the
				// nickname, four spaces, then the id.
				if (name == null) {
					displayedValues[i] = gi.getId();
				} else {
					displayedValues[i] = new StringBuilder(String.valueOf(name))
							.append("    ").append(gi.getId()).toString();
				}

			}
			adminPicker.setDisplayedValues(displayedValues);
		}
	}

}
