/*
 * Lets the owner of the current bracelet pick one of three positioning-rate levels and submit it.
 * onCreate attaches the radio-group listener, restores the stored rate and disables every control
 * when the bracelet's admin flag is 0. A change in the radio group sets interval to 1–3 and
 * recolours the three labels. The OK button shows a loading dialog and sends an encrypted request
 * with code 201, and resultHandler receives the reply.
 */
package com.zensatix.shouhuan.activity.set;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.zensatix.shouhuan.R;
import com.zensatix.shouhuan.model.MyApplication;
import com.zensatix.shouhuan.net.HttpUtil;
import com.zensatix.shouhuan.util.ColorConstants;
import com.zensatix.shouhuan.util.DeviceCalculator;
import com.zensatix.shouhuan.util.ToastUtil;
import com.zensatix.shouhuan.view.LoadingDialog;

public class RateSetActivity extends Activity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {
	private RadioButton rateButton1;// 频繁
	private RadioButton rateButton2;// 正常
	private RadioButton rateButton3;// 较少
	private TextView ouerLabel;
	private TextView normalLabel;// 正常
	private TextView oftenLabel;// 频繁
	private Button okButton;
	/**
	 * The level sent to the server: 1 for frequent, 2 for normal, 3 for fewer. It is sent as this
	 * level, not as the stored rate value.
	 */
	int interval = 2;// 记录当前选择的定位频率级别,默认为2
	RateSetHandler resultHandler;
	com.zensatix.shouhuan.view.LoadingDialog loadingDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rate_set);

		// 得到RadioGroup并监听选择
		RadioGroup group = (RadioGroup) findViewById(R.id.rate_set_rgro);
		group.setOnCheckedChangeListener(this);
		
		okButton = (Button) findViewById(R.id.rate_set_ok);
		okButton.setOnClickListener(this);
		findViewById(R.id.rate_set_return).setOnClickListener(this);
		
		rateButton1 = (RadioButton) findViewById(R.id.rate_set_1);
		rateButton2 = (RadioButton) findViewById(R.id.rate_set_2);
		rateButton3 = (RadioButton) findViewById(R.id.rate_set_3);
		
		ouerLabel = (TextView) findViewById(R.id.tv_ouer);
		normalLabel = (TextView) findViewById(R.id.tv_normal);
		oftenLabel = (TextView) findViewById(R.id.tv_ofen);
		
		// The group listener is already attached, so checking a button here also runs
		// onCheckedChanged, and interval then matches the restored level.
		restoreSelectedRate();// 恢复已选项并高亮显示
		
		resultHandler = new RateSetHandler(this);
		// 判断是否是宝贝拥有者,不是则按钮不触发
		MyApplication app = (MyApplication) getApplication();
		// An admin value of 0 makes the screen read-only: all options and the OK button are
		// disabled.
		if (app.getCurrentBracelet().getAdmin() == 0) {
			rateButton1.setEnabled(false);
			rateButton2.setEnabled(false);
			rateButton3.setEnabled(false);
			okButton.setClickable(false);
			okButton.setEnabled(false);
		}
	}

	/**
	 * 从缓存数据中恢复已选的选项
	 */
	private void restoreSelectedRate() {
		MyApplication app = (MyApplication) getApplication();
		String lastRate = app.getCurrentBracelet().getPositionRate();
		// With no stored rate, interval stays at its default of 2 and no label is highlighted.
		if (lastRate == null)
			return;

		// 恢复选择的数据
		switch (Integer.parseInt(lastRate)) {

		// A stored rate of 10 maps to level 1, 300 to level 2 and 1800 to level 3; any other value
		// leaves nothing checked. parseInt throws if the stored rate is not numeric.
		case 10:
			rateButton1.setChecked(true);
			highlightRate(1);
			break;
		case 300:
			rateButton2.setChecked(true);
			highlightRate(2);
			break;
		case 1800:
			rateButton3.setChecked(true);
			highlightRate(3);
			break;
		}
	}


	/**
	 * 对当前选择的Rate进行高亮显示
	 * @param interval
	 */
	private void highlightRate(int interval) {

		// Level 1 highlights oftenLabel, level 2 normalLabel and level 3 ouerLabel, and the other
		// two labels are set to black; any other value leaves the colours unchanged.
		switch (interval) {
		case 1:
			oftenLabel.setTextColor(ColorConstants.COLOR_SKY_BLUE);
			ouerLabel.setTextColor(Color.rgb(0x0, 0x0, 0x0));
			normalLabel.setTextColor(Color.rgb(0x0, 0x0, 0x0));
			break;
		case 2:
			oftenLabel.setTextColor(Color.rgb(0x0, 0x0, 0x0));
			ouerLabel.setTextColor(Color.rgb(0x0, 0x0, 0x0));
			normalLabel.setTextColor(ColorConstants.COLOR_SKY_BLUE);
			break;
		case 3:
			oftenLabel.setTextColor(Color.rgb(0x0, 0x0, 0x0));
			ouerLabel.setTextColor(ColorConstants.COLOR_SKY_BLUE);
			normalLabel.setTextColor(Color.rgb(0x0, 0x0, 0x0));
			break;
		}
	}
	
	// 组织Http请求的url
	private String buildRequest() {
		// Builds, for example, uid=U&eid=E&interval=2. This query is encrypted with code 201 and
		// wrapped by buildUrl under the same code, so the two codes must match.
		StringBuffer param = new StringBuffer();
		param.append("uid=").append(MyApplication.instance.user.getUid()).append("&eid=")
				.append(MyApplication.instance.getCurrentBracelet().getEid()).append("&interval=").append(interval);

		return HttpUtil.buildUrl(201,
				DeviceCalculator.encryptString(param.toString(), 201));
	}
	
	/**
	 * 单选框选择监听
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// 针对不同的id执行不同的操作
		switch (checkedId) {
		case R.id.rate_set_3:
			interval = 3;
			break;
		case R.id.rate_set_2:
			interval = 2;
			break;
		case R.id.rate_set_1:
			interval = 1;
			break;
		}

		highlightRate(interval);
	}
	
	/**
	 * 点击事件监听
	 */
	@Override
	public void onClick(View v) {
		// 1.提交定位频率按钮
		if (v.getId() == R.id.rate_set_ok) {
			// The dialog is created on the first submit and reused after that.
			if (loadingDialog == null) {
				loadingDialog = new LoadingDialog(this, v);
			}
			loadingDialog.showLoading();
			// The request runs asynchronously and its result goes to resultHandler; the dialog is
			// not hidden here.
			HttpUtil.getAsync(buildRequest(), 201, resultHandler);
		// 2.返回事件监听
		} else if (v.getId() == R.id.rate_set_return) {
			finish();
		}

	}
	
	/**
	 * 屏蔽键盘返回键
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {// 后退键
            finish();
		}
		// Returns false for every key, and the back key also closes the activity.
		return false;
	}

	@Override
	protected void onPause() {
		ToastUtil.resetState();
		super.onPause();
	}
	
}
