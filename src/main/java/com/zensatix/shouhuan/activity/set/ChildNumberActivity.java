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
import com.zensatix.shouhuan.http.HttpHelper;
import com.zensatix.shouhuan.http.RequestTask;
import com.zensatix.shouhuan.http.task.TaskExecutor;
import com.zensatix.shouhuan.model.MyApplication;
import com.zensatix.shouhuan.util.ParamEncoder;
import com.zensatix.shouhuan.util.Utils;
import com.zensatix.shouhuan.view.LoadingView;

/**
 * 子女设置界面
 */
public class ChildNumberActivity extends Activity implements View.OnClickListener {

	private TextView okButton;
	EditText phoneEdit;
	private String phoneNumber;
	ChildNumberHandler responseCallback;
	LoadingView loadingDialog;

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
		Bracelet bracelet = MyApplication.instance.getBracelet();
		String phoneNumber = bracelet.getSimNumber();
		int admin = bracelet.getAdmin();
		if (phoneNumber != null) {
			phoneEdit.setText(phoneNumber);
		} else {
			if (admin == 0) {
				phoneEdit.setText("未设置手机号码");
			}
		}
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
		sb.append("uid=").append(MyApplication.instance.user.getUid())
				.append("&eid=").append(MyApplication.instance.getBracelet().getEid())
				.append("&phone=").append(Utils.getText(phoneEdit));

		return HttpHelper.buildUrl(212, ParamEncoder.encode(sb.toString(), 212));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.childNumReturn:
			this.finish();
			break;
		case R.id.childNumOK:
			phoneNumber = Utils.getText(phoneEdit);
			if (phoneNumber == null || phoneNumber.length() == 0) {
				Utils.showToast(this, "请输入设备内的SIM卡号");
			} else {
				if (loadingDialog == null) {
					loadingDialog = new LoadingView(this, v);
				}
				loadingDialog.showLoading();
				TaskExecutor.execute(new RequestTask(this.buildRequest(),
						212, responseCallback, "get"));
			}
			break;
		default:
			break;
		}

	}

	@Override
	protected void onPause() {
		Utils.cancelToast();
		super.onPause();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.finish();
		}
		return false;
	}
}
