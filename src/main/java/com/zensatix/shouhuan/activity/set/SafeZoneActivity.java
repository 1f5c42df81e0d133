/*
 * Shows the current bracelet's safe zones in a list and routes the admin actions on them. onCreate
 * copies the zones from the application's current bracelet, binds them to SafeZoneAdapter and
 * registers a receiver for "notify_data_change". onResume posts SafeZoneLoader to the UI thread on
 * every return. Tapping a row opens SafeZoneSetActivity with that zone's data, and for admins the
 * add button opens it with no data; this screen finishes when either opens the editor. A long
 * press by an admin (admin flag 1) opens a confirmation dialog whose two buttons share one
 * listener, and deleteItem sends an asynchronous request whose reply goes to responseHandler.
 */
package com.zensatix.shouhuan.activity.set;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.zensatix.shouhuan.R;
import com.zensatix.shouhuan.bean.Bracelet;
import com.zensatix.shouhuan.bean.GuardianInfo;
import com.zensatix.shouhuan.bean.SafeZone;
import com.zensatix.shouhuan.net.HttpUtil;
import com.zensatix.shouhuan.model.MyApplication;
import com.zensatix.shouhuan.util.DeviceCalculator;
import com.zensatix.shouhuan.util.ToastUtil;
import com.zensatix.shouhuan.view.DeleteConfirmDialog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 安全区域界面类
 * @see android.app.Activity
 * 
 */
public class SafeZoneActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener
{
	private static final String logTag = SafeZoneActivity.class.getSimpleName();

	ListView listView;

	/**
	 * Shallow copy of the bracelet's zone list made by loadZones; list view positions index into
	 * it.
	 */
	ArrayList zones;

	View.OnClickListener dialogClickListener = new SafeZoneClickListener(this);

	/**
	 * Cleared by deleteItem as a request starts; while false, long presses show a toast instead of
	 * the dialog.
	 */
	boolean canDelete = true;

	DeleteConfirmDialog deleteDialog;

	SafeZoneAdapter zoneAdapter;

	String adminName;

	/**
	 * Row the delete dialog was opened for, recorded on long press before the dialog is shown.
	 */
	int selectedPosition;

	BroadcastReceiver dataChangeReceiver = new SafeZoneReceiver(this);

	SafeZoneHandler responseHandler;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		switch (keyCode)
		{
		case KeyEvent.KEYCODE_BACK:
			finish();
			break;
		}
		// Returning false leaves the key unconsumed; for back, finish has already been called.
		return false;
	}

	final void refreshList()
	{
		runOnUiThread(new SafeZoneLoader(this));
	}

	final void deleteItem(int index)
	{
		// Set before the request goes out, so another long press can't open a second dialog in the
		// meantime.
		canDelete = false;
		String url = buildDeleteRequest(index);
		if (url != null)
		{
			// Request code 205 matches the code used to encrypt the query and build the URL.
			HttpUtil.getAsync(url, 205, responseHandler);
		}
	}

	private String buildDeleteRequest(int index)
	{
		String url = null;
		// Needs a current bracelet and an index below the list size whose entry isn't null;
		// otherwise a failure toast is shown and null is returned.
		if (((MyApplication) getApplication()).getCurrentBracelet() != null && index < zones.size() && zones.get(index) != null)
		{
			StringBuffer sb = new StringBuffer();
			sb.append("uid=").append(MyApplication.instance.user.getUid()).append("&eid=").append(MyApplication.instance.getCurrentBracelet().getEid());
			// For example, uid 7, eid 12 and fence id 3 give "uid=7&eid=12&id=3", which is
			// encrypted with code 205 before buildUrl wraps it.
			sb.append("&id=").append(((SafeZone) zones.get(index)).getFenceId());
			url = HttpUtil.buildUrl(205, DeviceCalculator.encryptString(sb.toString(), 205));
		}
		else
		{
			ToastUtil.showToast(this, "\u5220\u9664\u64cd\u4f5c\u5931\u8d25");
		}
		return url;
	}

	private void loadZones()
	{
		// clone gives a new list holding the same SafeZone objects, so later changes to the
		// bracelet's list don't shift rows here.
		zones = (ArrayList) ((MyApplication) this.getApplication()).getCurrentBracelet().getSafeZones().clone();
		TextView notify = (TextView) findViewById(R.id.safe_zone_notify);
		String content = getResources().getString(R.string.safezone_notification);
		// The notice view, its text and the copied list are passed to ToastUtil.setTextOrHide
		// together.
		ToastUtil.setTextOrHide(notify, content, zones);

		adminName = findAdminName();
	}

	private String findAdminName()
	{
		// Returns the id of the first guardian whose admin flag is 1. It returns null when there
		// is no bracelet, no guardians or no admin; for example, flags 0, 1, 1 pick the second
		// guardian.
		String name = null;
		Bracelet braceletInfo = ((MyApplication) getApplication()).getCurrentBracelet();
		List guardians = null;
		if (braceletInfo != null)
		{
			guardians = braceletInfo.getGuardians();
			GuardianInfo guardian = null;
			if (guardians != null && guardians.size() != 0)
			{
				Iterator iterator = guardians.iterator();
				while (iterator.hasNext())
				{
					guardian = (GuardianInfo) iterator.next();
					if (guardian.getAdmin() == 1)
					{
						name = guardian.getId();
						break;
					}
				}
			}
		}
		return name;
	}

	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.safe_zone_add:
			// Only admin flag 1 may add; SafeZoneSetActivity gets no "data" extras, which it
			// treats as a new zone.
			if (((MyApplication) getApplication()).getCurrentBracelet().getAdmin() == 1)
			{
				Intent show = new Intent(SafeZoneActivity.this, SafeZoneSetActivity.class);
				startActivity(show);
				// Paired with SafeZoneSetActivity starting this screen again when it returns.
				finish();
			}
			else
			{
				// A non-admin's first refused tap turns the button off.
				findViewById(R.id.safe_zone_add).setClickable(false);
				// The message is read from the resources returned by ToastUtil.setLocale with 1.
				Resources resources = ToastUtil.setLocale(this, 1);
				ToastUtil.showToast(this, resources.getString(R.string.admin_not));
			}
			break;
		case R.id.safe_zone_return:
			finish();
			break;
		}
	}

	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.safety_zone);
		// Must be set before the role check below reads the current bracelet through it.
		app = (MyApplication) SafeZoneActivity.this.getApplication();

		IntentFilter filter = new IntentFilter("notify_data_change");
		// Paired with unregisterReceiver in onDestroy.
		this.registerReceiver(dataChangeReceiver, filter);
		responseHandler = new SafeZoneHandler(this);

		loadZones();

		findViewById(R.id.safe_zone_add).setOnClickListener(this);
		// 副管理不能增加安全区域
		int role = app.getCurrentBracelet().getAdmin();
		if (role != 1)
		{
			this.findViewById(R.id.safe_zone_add).setClickable(false);
			this.findViewById(R.id.safe_zone_add).setEnabled(false);
		}

		findViewById(R.id.safe_zone_return).setOnClickListener(this);
		listView = (ListView) findViewById(R.id.safe_zone_list);

		zoneAdapter = new SafeZoneAdapter(this, this, zones);
		listView.setAdapter(zoneAdapter);
		listView.setOnItemLongClickListener(this);
		listView.setOnItemClickListener(this);

	}

	protected void onDestroy()
	{
		if (deleteDialog != null)
		{
			if (deleteDialog.isShowing())
			{
				// A dialog still showing when the activity is destroyed is cancelled so its window
				// isn't left attached.
				deleteDialog.cancel();
			}
			deleteDialog = null;
		}

		unregisterReceiver(dataChangeReceiver);
		super.onDestroy();
	}

	public void onItemClick(AdapterView parent, View view, int position, long id)
	{
		Intent intent = new Intent(this, SafeZoneSetActivity.class);
		Bundle data = new Bundle();
		// Index 0 holds longitude and index 1 holds latitude; SafeZoneSetActivity rebuilds the
		// LatLng as (data[1], data[0]).
		double[] location = new double[2];
		location[0] = ((SafeZone) zones.get(position)).getLongitude();
		location[1] = ((SafeZone) zones.get(position)).getLatitude();
		data.putDoubleArray("data", location);
		// The fence id, radius and name open the editor in update mode with this zone's values.
		data.putInt("id", ((SafeZone) zones.get(position)).getFenceId());
		data.putInt("radius", ((SafeZone) zones.get(position)).getRadius());
		data.putString("name", ((SafeZone) zones.get(position)).getName());
		intent.putExtra("data", data);
		startActivity(intent);
		finish();
	}

	public boolean onItemLongClick(AdapterView parent, View view, final int position, long id)
	{
		int role = ((MyApplication) getApplication()).getCurrentBracelet().getAdmin();
		if (role == 1)
		{
			// Only one delete runs at a time; the dialog's buttons use dialogClickListener, which
			// holds this activity.
			if (canDelete)
			{
				selectedPosition = position;
				deleteDialog = new DeleteConfirmDialog(this);
				deleteDialog.getCancelButton().setOnClickListener(dialogClickListener);
				deleteDialog.getOkButton().setOnClickListener(dialogClickListener);
				deleteDialog.show();
			}
			else
			{
				ToastUtil.showToast(this, "\u5220\u9664\u64cd\u4f5c\u6b63\u5728\u5904\u7406\u2026\u2026");
			}
		}
		else
		{
			Resources resources = ToastUtil.setLocale(this, 1);
			ToastUtil.showToast(this, resources.getString(R.string.admin_not));
		}

		// Returning true consumes the long press, so onItemClick doesn't also fire.
		return true;
	}

	MyApplication app;

	@Override
	protected void onPause()
	{
		// ToastUtil's state is reset whenever this screen leaves the foreground.
		ToastUtil.resetState();
		super.onPause();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Reloads on each return to the foreground, including the first one after onCreate.
		refreshList();
	}
}
