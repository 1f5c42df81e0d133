/*
 * Lists the current bracelet's alarms and lets an administrator add or delete them. The list shows
 * a copy of the bracelet's alarm list through AlarmListAdapter. A long press opens a
 * DeleteConfirmDialog whose buttons go to AlarmSetClickListener, which works with
 * selectedPosition; deleteAlarm sends an encrypted delete request to DeleteCallback, and canDelete
 * blocks further deletes meanwhile. A broadcast receiver registered in onCreate and unregistered
 * in onDestroy handles data-change notices, and refreshList redraws on the UI thread. Adding
 * finishes this screen and opens AlarmAddActivity, which restarts it on back.
 */
package com.zensatix.shouhuan.activity.set;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.zensatix.shouhuan.R;
import com.zensatix.shouhuan.bean.Alarm;
import com.zensatix.shouhuan.bean.Bracelet;
import com.zensatix.shouhuan.net.HttpUtil;
import com.zensatix.shouhuan.model.MyApplication;
import com.zensatix.shouhuan.util.DeviceCalculator;
import com.zensatix.shouhuan.util.ToastUtil;
import com.zensatix.shouhuan.view.DeleteConfirmDialog;

import java.util.ArrayList;

/**
 * 闹钟设置界面
 */
public class AlarmSetActivity extends Activity implements View.OnClickListener,
		AdapterView.OnItemLongClickListener {
	ListView alarmList;
	private TextView addButton;
	MyApplication app;
	/**
	 * A shallow clone of the bracelet's list, taken in onCreate; the adapter and
	 * buildDeleteRequest index into this copy, not the bracelet's own list.
	 */
	ArrayList alarms;
	// 锁住删除操作标记
	boolean canDelete = true;
	/**
	 * Position of the last long-pressed row, stored before the delete dialog opens.
	 */
	int selectedPosition;
	DeleteCallback deleteCallback;
	DeleteConfirmDialog optionsDialog = null; // 删除修改提示对话框
	AlarmListAdapter listAdapter;

	/**
	 * One listener instance serves both the cancel and OK buttons of every delete dialog.
	 */
	View.OnClickListener optionClickListener = new AlarmSetClickListener(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alarm_show);

		// 获得全局总变量
		app = (MyApplication) getApplication();

		IntentFilter filter = new IntentFilter(
				"alarm_notify_data_changed");
		// The receiver field is set by its initializer before onCreate runs, so it is non-null
		// here; onDestroy unregisters it.
		registerReceiver(dataChangedReceiver, filter);

		deleteCallback = new DeleteCallback(this);

		alarmList = (ListView) this.findViewById(R.id.alarm_show_list);

		addButton = (TextView) this.findViewById(R.id.alarm_show_add);
		addButton.setOnClickListener(this);
		// Only admin value 1 may add; 0 and any other value disable the button.
		if (app.getCurrentBracelet().getAdmin() == 1) {
		} else if (app.getCurrentBracelet().getAdmin() == 0) {
			addButton.setClickable(false);
			addButton.setEnabled(false);
		} else {
			addButton.setClickable(false);
			addButton.setEnabled(false);
		}

		this.findViewById(R.id.alarm_show_back).setOnClickListener(this);
		// clone() throws if getAlarms() returns null, so a list must exist on the bracelet before
		// this screen opens.
		alarms = (ArrayList) app.getCurrentBracelet().getAlarms().clone();

		ToastUtil.setTextOrHide(((TextView) this.findViewById(R.id.add_alarm_notify)),
				this.getResources().getString(R.string.notification_alarm_add),
				alarms);

		alarmList.setOnItemLongClickListener(this);
		listAdapter = new AlarmListAdapter(this, this, alarms);
		alarmList.setAdapter(listAdapter);
	}

	/**
	 * Turns a 1 to 4 digit HHMM string into HH：MM with a full-width colon, padding zeros on the
	 * left: 1015 gives 10：15, 915 gives 09：15, 10 gives 00：10 and 5 gives 00：05. Null, empty or
	 * longer input gives an empty string.
	 */
	String formatTime(String origin) {
		if (origin != null) {
			if (origin.length() == 4) {// 1015
				return origin.substring(0, 2) + "："
						+ origin.substring(2);
			} else if (origin.length() == 3) {// 915
				return "0" + origin.substring(0, 1) + "："
						+ origin.substring(1);
			} else if (origin.length() == 2) {// 10
				return "00" + "：" + origin;
			} else if (origin.length() == 1) {// 0
				return "00" + "：" + "0" + origin;
			} else if (origin.length() == 0) {
				return "";
			}
		}
		return "";
	}

	private String weekdayName(int index) {
		StringBuffer sb = new StringBuffer();
		switch (index) {
		case 0:
			sb.append("一");
			break;
		case 1:
			sb.append("二");
			break;
		case 2:
			sb.append("三");
			break;
		case 3:
			sb.append("四");
			break;
		case 4:
			sb.append("五");
			break;
		case 5:
			sb.append("六");
			break;
		case 6:
			sb.append("日");
			break;
		}
		return sb.toString();
	}

	

	/**
	 * Decodes a repeat mask into weekday characters by reversing the binary digits so that index i
	 * is bit i. Mask 6 is 110, reversed 011, which gives 二三. Zero gives an empty string, and bits
	 * above 6 add nothing because weekdayName returns empty for them.
	 */
	String repeatMaskToText(int mask) {
		String ret = "";
		if (mask != 0) {
			StringBuffer sb = new StringBuffer();
			String s = Integer.toBinaryString(mask);
			StringBuffer newS = new StringBuffer();
			for (int i = s.length() - 1; i >= 0; i--) {
				newS = newS.append(s.charAt(i));
			}
			int size = newS.length();
			for (int i = 0; i < size; i++) {
				if (newS.charAt(i) == '1') {
					sb.append(this.weekdayName(i));
				}
			}

			ret = sb.toString();
		}

		return ret;
	}

	/**
	 * 构建删除闹钟请求
	 * 
	 * @param position
	 *            闹钟在列表中的位置
	 */
	private String buildDeleteRequest(int position) {
		// Returns null when there is no bracelet or the position holds no alarm in the copied
		// list; code 211 is used both for encryption and for the URL.
		String request = null;
		Bracelet bara = app.getCurrentBracelet();
		if (bara != null && position < alarms.size()
				&& alarms.get(position) != null) {
			StringBuffer sb = new StringBuffer();
			sb.append("uid=").append(app.user.getUid()).append("&eid=")
					.append(bara.getEid()).append("&id=")
					.append(((Alarm) alarms.get(position)).getId());
			request = HttpUtil.buildUrl(211, DeviceCalculator.encryptString(sb.toString(), 211));
		}
		return request;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.alarm_show_add: {
			// Admin status and the limit of three are checked again against the bracelet's own
			// list, not the copy shown here.
			if (app.getCurrentBracelet().getAdmin() == 1) {
				ArrayList list = app.getCurrentBracelet().getAlarms();
				if (list != null && list.size() >= 3) {
					ToastUtil.showToast(this, "闹钟不能超过3个");
				} else {
					// This screen finishes once AlarmAddActivity opens; AlarmAddActivity starts it
					// again on back.
					this.startActivity(new Intent(this, AlarmAddActivity.class));
					this.finish();
				}
			} else if (app.getCurrentBracelet().getAdmin() == 0) {
				addButton.setClickable(false);
				ToastUtil.showToast(this,
						this.getResources().getString(R.string.admin_not));
			} else {
				addButton.setClickable(false);
				ToastUtil.showToast(this,
						this.getResources().getString(R.string.admin_not));
			}

			break;
		}
		case R.id.alarm_show_back:
			this.finish();
			break;
		default:
			break;
		}

	}

	/**
	 * 接收其他页面发来的闹钟数据变化广播
	 */
	BroadcastReceiver dataChangedReceiver = new AlarmDataReceiver(this);

	/**
	 * 执行删除闹钟操作
	 */
	final void deleteAlarm(int selectedPosition) {
		// 锁住删除标记
		canDelete = false;
		// 构建删除请求
		String request = buildDeleteRequest(selectedPosition);
		// 如果成功构建参数则发起请求
		if (request != null) {
			// canDelete was cleared above, so while this request is pending a long press shows the
			// in-progress toast instead of a new dialog.
			HttpUtil.getAsync(request, 211, deleteCallback);
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		selectedPosition = position;

		// Non-admins only get a toast, whose text comes from the resources returned by
		// ToastUtil.setLocale with argument 1.
		if (app.getCurrentBracelet().getAdmin() == 1) {
			// 判断操作标志位
			if (canDelete) {
				// 创建删除修改提示对话框
				optionsDialog = new DeleteConfirmDialog(this);
				// 为删除修改提示对话框按钮加监听事件
				optionsDialog.getCancelButton().setOnClickListener(optionClickListener);
				optionsDialog.getOkButton().setOnClickListener(optionClickListener);
				// Each accepted long press builds a new dialog and replaces the previous
				// reference.
				optionsDialog.show();
			} else {
				ToastUtil.showToast(this, "删除操作正在处理……");
			}
		} else {
			ToastUtil.showToast(this, ToastUtil.setLocale(this, 1).getString(
					R.string.admin_not));
		}
		// Returning false leaves the long press unconsumed.
		return false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.finish();
		}
		return false;
	}

	@Override
	protected void onDestroy() {
		if (optionsDialog != null) {
			if (optionsDialog.isShowing()) {
				optionsDialog.cancel();
			}
			optionsDialog = null;
		}
		unregisterReceiver(dataChangedReceiver);
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		ToastUtil.resetState();
		super.onPause();
	}

	/**
	 * 刷新闹钟列表
	 */
	final void refreshList() {
		// Posts an AlarmListRefresher with runOnUiThread, so the refresh runs on the UI thread
		// whichever thread calls this.
		AlarmSetActivity.this.runOnUiThread(new AlarmListRefresher(
				AlarmSetActivity.this));
	}
}
