/*
 * Shows the current bracelet's device number, its SIM number and a QR code made from the device
 * number. Nothing is filled in when there is no bracelet or no eid, and both the back view and the
 * back key close the screen.
 */
package com.zensatix.shouhuan.activity.set;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zensatix.shouhuan.R;
import com.zensatix.shouhuan.bean.Bracelet;
import com.zensatix.shouhuan.model.MyApplication;
import com.zensatix.shouhuan.util.ToastUtil;

/**
 * 显示设备详情
 */
public class BaraceletInfoActivity extends Activity implements View.OnClickListener {
	private TextView eidText;
	private TextView simText;
	private final String deviceNumberLabel = "设备号：";
	private final String simNumberLabel = "设备内SIM卡号：";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.baracelet_info);

		eidText = (TextView) findViewById(R.id.bara_info_eid);
		simText = (TextView) findViewById(R.id.bara_info_sim);
		findViewById(R.id.bara_info_back).setOnClickListener(this);

		showInfo();
	}

	private void showInfo() {
		MyApplication app = (MyApplication) this.getApplication();
		Bracelet bara = app.getCurrentBracelet();
		if (bara != null) {
			if (bara.getEid() != null) {
				eidText.setText(deviceNumberLabel + bara.getEid().toString());
				String sim = bara.getPhone();
				// The QR image encodes the eid and is drawn into bara_info_img.
				ToastUtil.generateQrCode(bara.getEid(), (ImageView)this.findViewById(R.id.bara_info_img));
				if (sim != null) {
					simText.setText(simNumberLabel + sim);
				} else {
					// Placeholder shown when the bracelet has no SIM number stored.
					simText.setText("设备未设置SIM卡号");
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bara_info_back:
			this.finish();
			break;

		default:
			break;
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK){
			this.finish();
		}
		// Returns false for every key, including back after finishing.
		return false;
	}

}
