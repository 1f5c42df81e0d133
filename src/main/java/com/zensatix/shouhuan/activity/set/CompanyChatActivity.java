/*
 * Shows the app version name, the logged-in user's uid and a ten-digit code made from the current
 * time. onCreate wires the return button and then fills the three text views in initViews. Both
 * the return button and the back key finish the activity.
 */
package com.zensatix.shouhuan.activity.set;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.zensatix.shouhuan.R;
import com.zensatix.shouhuan.model.MyApplication;
import com.zensatix.shouhuan.util.ToastUtil;

import java.util.Calendar;

/**
 * 显示版本号、用户账号和构建编号的界面
 */
public class CompanyChatActivity extends Activity implements View.OnClickListener {

	/**
	 * 显示当前版本号。
	 */
	private TextView versionCodeTextView;
	
	/**
	 * 显示用户的账号。
	 */
	private TextView userIdTextView;
	
	/**
	 * 初始化控件。
	 */
	private void initViews() {
		versionCodeTextView = (TextView) findViewById(R.id.company_chat_version_code);
		versionCodeTextView.setText(ToastUtil.getVersionName(this));
		userIdTextView = (TextView) findViewById(R.id.company_chat_user_id);
		MyApplication application = (MyApplication) getApplication();
		userIdTextView.setText(application.user.getUid());
		Calendar calendar = Calendar.getInstance();
		TextView buildingCodeTextView = (TextView) findViewById(R.id.company_chat_building_code);
		// The code reflects the time the screen is opened: a four-digit year, then a two-digit
		// month, day and hour. MONTH gets 1 added because Calendar counts months from 0.
		String buildingCode = String.format("%04d%02d%02d%02d", calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, 
				calendar.get(Calendar.DAY_OF_MONTH), calendar
				.get(Calendar.HOUR_OF_DAY));
		buildingCodeTextView.setText(buildingCode);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 退出
		case R.id.company_chat_return:
			finish();
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.company_chat);
		findViewById(R.id.company_chat_return).setOnClickListener(this);
		initViews();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return false;
	}
}
