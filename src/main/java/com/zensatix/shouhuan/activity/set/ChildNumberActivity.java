/*
 * Edits the phone number stored for the current bracelet. onCreate fills the field from the
 * bracelet and locks it for non-admins. On confirm, a non-empty number is packed with the user and
 * device ids into an encrypted query, and an HttpTask with code 212 goes to
 * RequestQueue.executeIfOnline while a LoadingDialog shows. ChildNumberHandler receives the
 * response.
 */
package com.zensatix.shouhuan.activity.set;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zensatix.shouhuan.R;
import com.zensatix.shouhuan.bean.Bracelet;
import com.zensatix.shouhuan.net.HttpTask;
import com.zensatix.shouhuan.net.HttpUtil;
import com.zensatix.shouhuan.net.executor.RequestQueue;
import com.zensatix.shouhuan.model.MyApplication;
import com.zensatix.shouhuan.util.DeviceCalculator;
import com.zensatix.shouhuan.util.ToastUtil;
import com.zensatix.shouhuan.view.LoadingDialog;

/**
 * 子女设置界面
 */
public class ChildNumberActivity extends Activity implements View.OnClickListener {

	private TextView okButton;
	EditText phoneEdit;
	private String phoneNumber;
	ChildNumberHandler responseCallback;
	LoadingDialog loadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.child_num);
		phoneEdit = (EditText) this.findViewById(R.id.child_num_phonenum);
		okButton = (TextView) this.findViewById(R.id.childNumOK);
		okButton.setOnClickListener(this);
		findViewById(R.id.childNumReturn).setOnClickListener(this);
		// 设置响应处理器
		responseCallback = new ChildNumberHandler(this);
		// 加载当前的手机号码
		this.showCurrentNumber();
	}

	/**
	 * 加载当前的手机号码
	 */
	private void showCurrentNumber() {
		Bracelet bracelet = MyApplication.instance.getCurrentBracelet();
		// This local variable shadows the phoneNumber field, which onClick sets later.
		String phoneNumber = bracelet.getPhone();
		int admin = bracelet.getAdmin();
		if (phoneNumber != null) {
			phoneEdit.setText(phoneNumber);
		} else {
			// The placeholder is written only for non-admins, whose field is disabled below; an
			// admin with no stored number sees an empty field.
			if (admin == 0) {
				phoneEdit.setText("未设置手机号码");
			}
		}
		// Admin value 0 makes the screen read-only; any other value leaves it editable.
		if (admin == 0) {
			TextView warnText = (TextView) findViewById(R.id.child_num_tv_warn);
			warnText.setText("您不是宝贝的管理员");
			warnText.setTextColor(Color.RED);
			phoneEdit.setEnabled(false);
			okButton.setClickable(false);
			okButton.setEnabled(false);
		}
	}

	/**
	 * 构建提交请求
	 */
	private String buildRequest() {
		StringBuffer sb = new StringBuffer();
		// Reads the edit field again rather than the phoneNumber field; the code 212 here matches
		// the one given to the HttpTask.
		sb.append("uid=").append(MyApplication.instance.user.getUid())
				.append("&eid=").append(MyApplication.instance.getCurrentBracelet().getEid())
				.append("&phone=").append(ToastUtil.getEditTextValue(phoneEdit));

		return HttpUtil.buildUrl(212, DeviceCalculator.encryptString(sb.toString(), 212));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.childNumReturn:
			this.finish();
			break;
		case R.id.childNumOK:
			phoneNumber = ToastUtil.getEditTextValue(phoneEdit);
			// Only emptiness is checked; the text is sent as entered.
			if (phoneNumber == null || phoneNumber.length() == 0) {
				ToastUtil.showToast(this, "请输入设备内的SIM卡号");
			} else {
				// Created on the first confirm and reused afterwards.
				if (loadingDialog == null) {
					loadingDialog = new LoadingDialog(this, v);
				}
				loadingDialog.showLoading();
				// The task is a GET request, and its response goes to responseCallback.
				RequestQueue.executeIfOnline(new HttpTask(this.buildRequest(),
						212, responseCallback, "get"));
			}
			break;
		default:
			break;
		}

	}

	@Override
	protected void onPause() {
		ToastUtil.resetState();
		super.onPause();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.finish();
		}
		// Returns false for every key, including back after finishing.
		return false;
	}
}
