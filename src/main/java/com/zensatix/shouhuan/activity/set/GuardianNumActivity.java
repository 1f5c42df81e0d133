/*
 * Lists the current bracelet's guardians. onCreate registers a receiver for the
 * "guardian_number_notify_data_changed" broadcast and shows a clone of the bracelet's guardian
 * list through GuardianNumAdapter. refreshGuardianList posts GuardianNumLoader to the UI thread,
 * and onDestroy unregisters the receiver registered in onCreate.
 */
package com.zensatix.shouhuan.activity.set;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

import com.zensatix.shouhuan.R;
import com.zensatix.shouhuan.model.MyApplication;

import java.util.List;

/**大人列表
 */
public class GuardianNumActivity extends Activity implements View.OnClickListener {
	ListView listView;
	
	List guardianList;
	
	GuardianNumAdapter adapter;
	
	MyApplication app;
	
	BroadcastReceiver dataChangedReceiver = new GuardianNumReceiver(this);
	
	/**
	 * Posting to the UI thread lets this be called from a receiver or a background thread.
	 */
	final void refreshGuardianList() {
		runOnUiThread(new GuardianNumLoader(this));
	}
	
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.guard_num_return) {
			finish();
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guardian_number);
		app = (MyApplication) getApplication();
		IntentFilter intentFilter = new IntentFilter("guardian_number_notify_data_changed");
		// Must be paired with the unregisterReceiver call in onDestroy.
		registerReceiver(dataChangedReceiver, intentFilter);
		findViewById(R.id.guard_num_return).setOnClickListener(this);
		listView = (ListView) findViewById(R.id.guar_num_list);
		// The adapter gets a clone of the bracelet's guardian list rather than the list itself.
		guardianList = (List) app.getCurrentBracelet().getGuardians().clone();
		adapter = new GuardianNumAdapter(this, this, guardianList);
		listView.setAdapter(adapter);
	}
	
	@Override
	protected void onDestroy() {
		unregisterReceiver(dataChangedReceiver);
		super.onDestroy();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return false;
	}
}
