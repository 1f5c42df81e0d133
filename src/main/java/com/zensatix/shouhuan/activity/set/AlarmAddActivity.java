/*
 * Collects a time, a name of up to five characters and a set of weekdays for a new bracelet alarm,
 * then sends them to the server. The TimePicker listener and the checkboxes in a weekday dialog,
 * built on first use, write into hour, minute and selectedDays. On confirm, buildAddRequest
 * validates these, packs the days into a bit mask, picks the lowest free alarm id from 0 to 2 and
 * returns an encrypted URL, which onClick hands to HttpUtil.getAsync with AlarmAddHandler as the
 * callback. Leaving the screen restarts AlarmSetActivity, which finished itself when it opened
 * this one.
 */
package com.zensatix.shouhuan.activity.set;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.TimePicker;

import com.zensatix.shouhuan.R;
import com.zensatix.shouhuan.bean.Alarm;
import com.zensatix.shouhuan.net.HttpUtil;
import com.zensatix.shouhuan.model.MyApplication;
import com.zensatix.shouhuan.util.DeviceCalculator;
import com.zensatix.shouhuan.util.ToastUtil;
import com.zensatix.shouhuan.view.LoadingDialog;

import java.util.ArrayList;

/**
 * 添加闹钟界面
 */
public class AlarmAddActivity extends Activity implements View.OnClickListener {
	private TimePicker timePicker;
	TextView repeatText;
	private TextView nameText;
	int hour;
	int minute;
	String alarmName;
	/**
	 * Index 0 is Monday and index 6 is Sunday; the same index is the bit position in repeatMask
	 * and the argument to dayName.
	 */
	boolean[] selectedDays = new boolean[7];
	int repeatMask;
	int alarmId;
	Dialog cycleDialog;
	AlarmAddHandler requestCallback;
	LoadingDialog loadingDialog;
	static final String tag = AlarmAddActivity.class.getSimpleName();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.alarm_add);

		timePicker = (TimePicker) this.findViewById(R.id.tp_time);
		timePicker.setIs24HourView(true);// Hour in 24
		timePicker.setCurrentHour(8);
		timePicker.setCurrentMinute(0);
		// Mirror the picker's initial 08:00 here, because onTimeChanged fires only when the user
		// moves the picker.
		hour = 8;
		minute = 0;
		timePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {

			@Override
			public void onTimeChanged(TimePicker view, int hourOfDay, int minuteOfHour) {
				hour = hourOfDay;
				minute = minuteOfHour;
			}
		});

		requestCallback = new AlarmAddHandler(this);
		findViewById(R.id.remind_back).setOnClickListener(this);
		repeatText = (TextView) this.findViewById(R.id.textview2);
		nameText = (TextView) this.findViewById(R.id.alarm_add_et_name);
		// Whether the confirm button and the weekday row get click listeners depends on how many
		// alarms the bracelet already has.
		this.updateButtonState();
	}

	/**
	 * Maps 0 to 6 onto the Chinese weekday characters Monday to Sunday; any other value yields an
	 * empty string.
	 */
	private String dayName(int day) {
		StringBuffer sb = new StringBuffer();
		switch (day) {
		case 0:
			sb = sb.append("一");
			break;
		case 1:
			sb = sb.append("二");
			break;
		case 2:
			sb = sb.append("三");
			break;
		case 3:
			sb = sb.append("四");
			break;
		case 4:
			sb = sb.append("五");
			break;
		case 5:
			sb = sb.append("六");
			break;
		case 6:
			sb = sb.append("日");
			break;
		default:
			break;
		}
		return sb.toString();
	}

	/**
	 * Shared by all seven checkboxes in the cycle dialog; maps each checkbox id to its slot in
	 * selectedDays, so the array follows the boxes whether the dialog is later confirmed or
	 * cancelled.
	 */
	private CompoundButton.OnCheckedChangeListener checkedListener = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			switch (buttonView.getId()) {
			case R.id.monday:
				selectedDays[0] = isChecked;
				break;
			case R.id.tuesday:
				selectedDays[1] = isChecked;
				break;
			case R.id.wednesday:
				selectedDays[2] = isChecked;
				break;
			case R.id.thursday:
				selectedDays[3] = isChecked;
				break;
			case R.id.friday:
				selectedDays[4] = isChecked;
				break;
			case R.id.saturday:
				selectedDays[5] = isChecked;
				break;
			case R.id.sunday:
				selectedDays[6] = isChecked;
				break;
			}
		}
	};

	/**
	 * Concatenates the characters of the chosen days in Monday-first order, e.g. Monday and Friday
	 * give 一五; empty when nothing is chosen.
	 */
	final String selectedDaysText() {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i <= 6; i++) {
			if (selectedDays[i]) {
				sb = sb.append(this.dayName(i));
			}
		}
		return sb.toString();
	}

	/**
	 * 构造添加闹钟请求
	 */
	private String buildAddRequest() {
		// Returns null after showing a toast when validation fails; onClick treats null as nothing
		// to send.
		String request = null;
		alarmName = ToastUtil.getTextViewValue(nameText);
		// 只支持最多添加三个闹钟
		if (alarmName == null || alarmName.length() == 0) {
			ToastUtil.showToast(this, "请输入闹钟名称");
		} else if (alarmName.length() > 5) {
			ToastUtil.showToast(this, "闹钟名不能超过5个字");
		} else {
			repeatMask = this.buildRepeatMask();
			// Zero means no weekday is ticked, so an alarm without repeat days is refused.
			if (repeatMask == 0) {
				ToastUtil.showToast(this, "请选择新的周期");
			} else {
				ArrayList list = MyApplication.instance.getCurrentBracelet().getAlarms(); // 获取闹钟列表
				if (list != null) { // 存在已有的闹钟,跳过列表里面已经存在的id
					boolean flag = false;
					// Finds the lowest id in 0..2 that no existing alarm uses. flag becomes true
					// when id i is taken and is then inverted, so the loop goes on only while the
					// id was taken. With ids {0} in the list, i=0 is taken, the loop continues,
					// and i=1 ends it with alarmId 1. With {0,1,2} all taken, alarmId is left at
					// 2.
					for (int i = 0; i < 3 && !flag; i++) {
						flag = false;
						for (int j = 0; j < list.size(); j++) {
							if (((Alarm) list.get(j)).getId() == i) {
								flag = true;
							}
						}
						flag = !flag;
						alarmId = i;
					}
				} else { // 不存在,从0开始记
					// 为空先给他赋值为一个空列表
					MyApplication.instance.getCurrentBracelet().setAlarms(new ArrayList());
					alarmId = 0;
				}
				// 构造添加闹钟请求参数
				StringBuffer sb = new StringBuffer();
				// The time field is hour followed by minute, each passed through padTwoDigits. The
				// name is URL-encoded, and the whole query string is encrypted with the same code
				// 209 that buildUrl and getAsync receive.
				sb.append("uid=").append(MyApplication.instance.user.getUid()).append("&eid=")
						.append(MyApplication.instance.getCurrentBracelet().getEid()).append("&id=")
						.append(alarmId).append("&name=").append(ToastUtil.urlEncode(alarmName))
						.append("&time=").append(ToastUtil.padTwoDigits(hour))
						.append(ToastUtil.padTwoDigits(minute)).append("&repeat=")
						.append(repeatMask);
				request = HttpUtil.buildUrl(209, DeviceCalculator.encryptString(sb.toString(), 209));
			}
		}

		return request;
	}

	private int buildRepeatMask() {
		int ret = 0;
		for (int i = 0; i <= 6; i++) {
			if (selectedDays[i]) {
				// Sets bit i for day i, e.g. Monday and Wednesday give 1 + 4 = 5 and all seven
				// days give 127. Math.pow returns a double, which += narrows back to int.
				ret += Math.pow(2, i);
			}
		}
		return ret;
	}

	private void showCycleDialog() {
		if (this.selectedDays == null) {
			this.selectedDays = new boolean[7];
		}

		// 显示已设置的周期
		repeatText.setText(this.selectedDaysText());

		// Built once and reused, so the checkboxes keep their ticked state between openings and
		// stay in step with selectedDays.
		if (cycleDialog == null) {
			cycleDialog = new Dialog(this);
			cycleDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			cycleDialog.setContentView(R.layout.remind_cycle_dialog);
			Window dialogWindow = cycleDialog.getWindow();
			WindowManager.LayoutParams lp = dialogWindow.getAttributes();
			// Stretches the dialog to the full display width.
			lp.width = (int) (this.getWindowManager().getDefaultDisplay().getWidth()); // 宽度
			dialogWindow.setAttributes(lp);
			cycleDialog.setCanceledOnTouchOutside(true);
			
			// Cancel only closes the dialog; days already toggled stay in selectedDays.
			cycleDialog.findViewById(R.id.cycle_cancel).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							cycleDialog.cancel();
						}
					});
			cycleDialog.findViewById(R.id.cycle_ok).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							repeatText.setText(selectedDaysText());
							cycleDialog.cancel();
						}
					});
			((CheckBox) cycleDialog.findViewById(R.id.monday))
					.setOnCheckedChangeListener(checkedListener);
			((CheckBox) cycleDialog.findViewById(R.id.tuesday))
					.setOnCheckedChangeListener(checkedListener);
			((CheckBox) cycleDialog.findViewById(R.id.thursday))
					.setOnCheckedChangeListener(checkedListener);
			((CheckBox) cycleDialog.findViewById(R.id.wednesday))
					.setOnCheckedChangeListener(checkedListener);
			((CheckBox) cycleDialog.findViewById(R.id.friday))
					.setOnCheckedChangeListener(checkedListener);
			((CheckBox) cycleDialog.findViewById(R.id.saturday))
					.setOnCheckedChangeListener(checkedListener);
			((CheckBox) cycleDialog.findViewById(R.id.sunday))
					.setOnCheckedChangeListener(checkedListener);
		}

		cycleDialog.show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.remind_back:
			// AlarmSetActivity finished itself when it opened this screen, so going back must
			// start it again rather than just finishing.
			this.startActivity(new Intent(this, AlarmSetActivity.class));
			this.finish();
			break;
		case R.id.alarm_add_layout07:
			// Reachable only when updateButtonState attached this activity as the row's listener.
			this.showCycleDialog();
			break;
		case R.id.time_ok:
			String request = this.buildAddRequest();
			// A null request means buildAddRequest has already shown a validation toast.
			if (request != null) {
				if (loadingDialog == null) {
					// Created on first submission and reused for later ones.
					loadingDialog = new LoadingDialog(this, v);
				}
				loadingDialog.showLoading();
				HttpUtil.getAsync(request, 209, requestCallback);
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
			this.startActivity(new Intent(this, AlarmSetActivity.class));
			this.finish();
		}
		// Returns false for every key, including back after finishing.
		return false;
	}

	@Override
	protected void onDestroy() {
		// Closes a dialog that is still showing and drops the reference before the activity goes
		// away.
		if (cycleDialog != null) {
			if (cycleDialog.isShowing()) {
				cycleDialog.cancel();
			}
			cycleDialog = null;
		}
		super.onDestroy();
	}

	/**
	 * 更新按钮状态 闹钟总共3个，达到3个后按钮不可用
	 */
	private void updateButtonState() {
		// With fewer than three alarms, the three views get this activity as click listener; with
		// three or more they are disabled. When the list is null, neither branch runs and no
		// listener is attached here.
		ArrayList list = MyApplication.instance.getCurrentBracelet().getAlarms();
		if (list != null) {
			if (list.size() < 3) {
				findViewById(R.id.time_ok).setOnClickListener(this);
				// alarm_add_layout06 has no case in onClick, so its clicks fall to default.
				findViewById(R.id.alarm_add_layout06).setOnClickListener(this);
				findViewById(R.id.alarm_add_layout07).setOnClickListener(this);
			} else {
				findViewById(R.id.time_ok).setEnabled(false);
				findViewById(R.id.alarm_add_layout06).setEnabled(false);
				findViewById(R.id.alarm_add_layout07).setEnabled(false);
			}
		}
	}
}
