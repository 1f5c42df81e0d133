/*
 * Runs the main screen with four tabs: live device locations on a Baidu map, a day's track history
 * on the same map, an info fragment and a step-summary fragment. onCreate wires the views, loads
 * stored raw points for today into each bracelet, builds the two map controllers and registers
 * broadcast receivers, which onDestroy unregisters. Tab clicks update currentPage and currentTab,
 * which decide which of mapView or the fragment container is shown. A device refresh fetches the
 * day's track, converts it in batches of 100 points through a geoconv request and
 * fixCoordinates/syncPage, then stores it in the database and hands it to the history controller.
 */
package com.zensatix.shouhuan.activity.addbrace;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.zensatix.shouhuan.R;
import com.zensatix.shouhuan.activity.set.SetAllActivity;
import com.zensatix.shouhuan.adapter.BraceletListAdapter;
import com.zensatix.shouhuan.bean.BodyInfo;
import com.zensatix.shouhuan.bean.Bracelet;
import com.zensatix.shouhuan.bluetooth.BluetoothConnector;
import com.zensatix.shouhuan.history.HistoryMapController;
import com.zensatix.shouhuan.history.InfoCenterFragment;
import com.zensatix.shouhuan.history.MapController;
import com.zensatix.shouhuan.history.StepSummaryFragment;
import com.zensatix.shouhuan.listener.DataCallback;
import com.zensatix.shouhuan.model.MyApplication;
import com.zensatix.shouhuan.net.HttpTask;
import com.zensatix.shouhuan.net.HttpUtil;
import com.zensatix.shouhuan.net.executor.RequestQueue;
import com.zensatix.shouhuan.service.DataService;
import com.zensatix.shouhuan.util.ColorConstants;
import com.zensatix.shouhuan.util.DeviceCalculator;
import com.zensatix.shouhuan.util.ToastUtil;
import com.zensatix.shouhuan.view.PlayPathSettingDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;

import org.json.JSONObject;

/**
 * Serves as click listener for its own controls and as the DataCallback that receives the playback
 * settings chosen in PlayPathSettingDialog, forwarding each one to historyController.
 */
@SuppressLint("NewApi") @TargetApi(11) public class LookAroundActivity extends FragmentActivity
		implements View.OnClickListener, DataCallback {
	static final String TAG = LookAroundActivity.class.getSimpleName();
	/**
	 * Time of the previous key press, handed to ToastUtil.handleBackKey together with the current
	 * time.
	 */
	private long lastKeyTime;
	private ImageView refreshButton;
	private ImageView locEndButton;
	private ImageView playButton;
	private TextView historyTabText;
	/**
	 * tabTexts, tabIcons and both drawable arrays are indexed by the same page number as
	 * currentPage: 0 map, 1 history, 2 info, 3 common.
	 */
	private TextView[] tabTexts;
	private ImageView[] tabIcons;
	private Drawable[] normalTabDrawables;
	private Drawable[] selectedTabDrawables;
	TextView dateText;
	private LinearLayout listenBar;
	TextView messageCountText;
	private TextView commonTabText;
	public CheckBox bleCheckBox;
	private FragmentManager fragmentManager;
	ListView listView;
	BraceletListAdapter listAdapter;
	LookAroundHandler responseHandler;
	private ImageView mapTabIcon;
	private ImageView historyTabIcon;
	private ImageView infoTabIcon;
	private ImageView commonTabIcon;
	private TextView mapTabText;
	private TextView infoTabText;
	public HistoryMapController historyController;
	public MapController locationController;
	InfoCenterFragment infoFragment;
	StepSummaryFragment commonFragment;
	MyApplication app;
	private BluetoothConnector bleScanner;
	private FrameLayout pagerContainer;
	private TextView triangleView;
	private String mapTitle;
	private String infoTitle;
	private String commonTitle;
	/**
	 * Which fragment was last put into R.id.m_pager (2 info, 3 common). It can differ from
	 * currentPage, because the map pages hide the container without removing its fragment.
	 */
	private int currentTab;
	/**
	 * startTime and endTime bound the selected day in seconds, not milliseconds; they are set to
	 * today in onCreate and when the history tab opens.
	 */
	long startTime;
	long endTime;
	private String currentTitle;
	long todayStart = getTodayStartMillis();
	long tomorrowStart = getTomorrowStartMillis();
	private int selectedColor = ColorConstants.COLOR_DEEP_BLUE;
	private int normalColor = Color.BLACK;
	/**
	 * Index in app.bracelets of the device whose track is being synced; syncPage uses it to save
	 * the results and cache them.
	 */
	int selectedIndex;
	/**
	 * The track rows being converted; each entry is a HashMap with keys such as t, lon, lat,
	 * lonfix, latfix, ele, step and ltype.
	 */
	List dataList;
	JSONObject statusJson = new JSONObject();
	long loadStartTime = 0L;
	ProgressDialog progressDialog;
	private Timer timer;
	int page;
	/**
	 * Number of the next 100-point batch to convert; refreshDevice resets it to 0 and
	 * fixCoordinates increments it after each batch.
	 */
	int pageCounter;
	/**
	 * Unread messages shown on the info tab's badge.
	 */
	int messageCount;
	/**
	 * Currently shown tab: 0 location map, 1 history, 2 info, 3 common.
	 */
	public int currentPage = 0;
	String lastBindUser;
	String lastBindCode;
	public BaiduMap baiduMap;
	public MapView mapView;
	public int pendingIndex;
	/**
	 * lonValue and latValue hold the coordinates of the last point copied in fixCoordinates.
	 */
	Number lonValue;
	Number latValue;
	private LookAroundReceiver refreshReceiver;
	public int selectedDay = 0;

	/**
	 * Midnight of the given date in the default time zone, with the month zero-based as Calendar
	 * expects.
	 */
	long getDayStartMillis(int year, int month, int day) {
		Calendar calendar = Calendar.getInstance();
		calendar.set(year, month, day, 0, 0, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		return calendar.getTimeInMillis();
	}

	/**
	 * Zeroes HOUR_OF_DAY, MINUTE, SECOND and MILLISECOND of the current
	 * time, giving local midnight today in milliseconds.
	 */
	public static long getTodayStartMillis() {
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		return calendar.getTimeInMillis();
	}

	private long getTomorrowStartMillis() {
		// Adds a fixed 24 hours in milliseconds to today's midnight rather than a calendar day.
		return getTodayStartMillis() + 86400000L;
	}

	/**
	 * Builds today's date as year, month and day with Chinese unit characters; the month is
	 * shifted by one because Calendar months start at 0.
	 */
	private String formatToday() {
		Calendar calendar = Calendar.getInstance();
		return new StringBuilder(
				String.valueOf(calendar.get(Calendar.YEAR)))
				.append("年").append(calendar.get(Calendar.MONTH) + 1).append("月")
				.append(calendar.get(Calendar.DATE)).append("日").toString();
	}

	/**
	 * Chooses the controls from currentPage rather than from the argument, so callers set
	 * currentPage first. Page 0 shows only the listen bar, page 1 only the refresh, end and play
	 * buttons, and the other pages hide all of them.
	 */
	private void updateTabVisibility(int tab) {
		if (currentPage == 0) {
			listenBar.setVisibility(View.VISIBLE);
			refreshButton.setVisibility(View.GONE);
			locEndButton.setVisibility(View.GONE);
			playButton.setVisibility(View.GONE);
		} else if (currentPage == 1) {
			refreshButton.setVisibility(View.VISIBLE);
			locEndButton.setVisibility(View.VISIBLE);
			playButton.setVisibility(View.VISIBLE);
			listenBar.setVisibility(View.GONE);
		} else {
			refreshButton.setVisibility(View.GONE);
			locEndButton.setVisibility(View.GONE);
			playButton.setVisibility(View.GONE);
			listenBar.setVisibility(View.GONE);
		}
	}

	/**
	 * The adapter is always built, but it is attached only when there is at least one bracelet;
	 * the list starts invisible and the add-bracelet button toggles it.
	 */
	private void initListView() {
		listView = (ListView) findViewById(R.id.look_list_view);
		listView.setOnItemClickListener(new LookAroundItemClickListener(this));
		ArrayList devices = app.bracelets;
		listAdapter = null;
		listAdapter = new BraceletListAdapter(this, devices);
		if (devices != null && devices.size() > 0) {
			listView.setAdapter(listAdapter);
		}
		listView.setVisibility(View.INVISIBLE);
	}

	/**
	 * Every array is filled in tab order map, history, info, common, so one page index selects the
	 * matching icon, label and drawables.
	 */
	private void initTabs() {
		findViewById(R.id.look_ard_map).setOnClickListener(this);
		findViewById(R.id.look_ard_his).setOnClickListener(this);
		findViewById(R.id.look_ard_info).setOnClickListener(this);
		findViewById(R.id.look_ard_com).setOnClickListener(this);
		mapTabIcon = (ImageView) findViewById(R.id.look_ard_img_map);
		historyTabIcon = (ImageView) findViewById(R.id.look_ard_img_his);
		infoTabIcon = (ImageView) findViewById(R.id.look_ard_img_info);
		commonTabIcon = (ImageView) findViewById(R.id.look_ard_img_com);
		mapTabText = (TextView) findViewById(R.id.look_ard_tx_map);
		historyTabText = (TextView) findViewById(R.id.look_ard_tx_his);
		infoTabText = (TextView) findViewById(R.id.look_ard_tx_info);
		commonTabText = (TextView) findViewById(R.id.look_ard_tx_com);
		tabIcons = new ImageView[] { mapTabIcon, historyTabIcon, infoTabIcon,
				commonTabIcon };
		tabTexts = new TextView[] { mapTabText, historyTabText, infoTabText,
				commonTabText };
		Resources resources = getResources();
		normalTabDrawables = new Drawable[] {
				resources.getDrawable(R.drawable.tab_map1),
				resources.getDrawable(R.drawable.tab_history1),
				resources.getDrawable(R.drawable.tab_massage1),
				resources.getDrawable(R.drawable.tab_oil1) };
		selectedTabDrawables = new Drawable[] {
				resources.getDrawable(R.drawable.tab_map),
				resources.getDrawable(R.drawable.tab_history),
				resources.getDrawable(R.drawable.tab_massage),
				resources.getDrawable(R.drawable.tab_oil) };
	}

	/**
	 * Needs the tab views from initTabs, because it marks the map tab as selected. It then starts
	 * the live-location controller, since page 0 is shown first.
	 */
	@SuppressLint("NewApi") @TargetApi(11) private void initManagers() {
		historyController = new HistoryMapController(this);
		locationController = new MapController(this);
		infoFragment = new InfoCenterFragment();
		commonFragment = new StepSummaryFragment();
		fragmentManager = getFragmentManager();
		currentTab = 0;
		currentPage = 0;
		updateTab(mapTabIcon, mapTabText,
				getResources().getDrawable(R.drawable.tab_map), selectedColor);
		locationController.init();
		locationController.refresh();
	}

	/**
	 * Reads the stored points of one device between two times, each row becoming a HashMap of
	 * latfix, lonfix, t, ltype and ele. Returns null when deviceId is null and an empty list when
	 * nothing matches.
	 */
	List queryLocations(long startTime, long endTime, String deviceId) {
		List list = null;
		if (deviceId != null) {
			list = new ArrayList();
			Cursor cursor = app.db.queryBaraLocations(deviceId, "" + startTime, ""
					+ endTime);
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					do {
						HashMap map = new HashMap();
						float latFix = cursor.getFloat(cursor
								.getColumnIndex("latfix"));
						float lonFix = cursor.getFloat(cursor
								.getColumnIndex("lonfix"));
						long t = cursor.getLong(cursor.getColumnIndex("t"));
						int type = cursor.getInt(cursor
								.getColumnIndex("ltype"));
						int ele = cursor.getInt(cursor.getColumnIndex("ele"));
						map.put("lonfix", Float.valueOf(lonFix));
						map.put("latfix", Float.valueOf(latFix));
						map.put("ltype", Integer.valueOf(type));
						map.put("t", Long.valueOf(t));
						map.put("ele", Integer.valueOf(ele));
						list.add(map);
					} while (cursor.moveToNext());
				}
				cursor.close();
			}
		}

		return list;
	}

	/**
	 * The index is sent as a string extra; this activity's own receiver also listens for this
	 * action.
	 */
	final void sendRefreshBroadcast(int index) {
		Intent intent = new Intent("com.zensatix.shouhuan.view.addbra.noticeRefresh");
		intent.putExtra("index", String.valueOf(index));
		sendBroadcast(intent);
	}

	void showDate(int year, int month, int day) {
		dateText.setText(new StringBuilder(String.valueOf(year)).append("年")
				.append(month + 1).append("月").append(day).append("日")
				.toString());
	}

	private void updateTab(ImageView icon, TextView text, Drawable drawable,
			int color) {
		icon.setImageDrawable(drawable);
		text.setTextColor(color);
	}

	/**
	 * Returns true once a conversion task has been handed to RequestQueue; the reply is delivered
	 * to responseHandler, not returned here. False when there are no bracelets or no URL could be
	 * built.
	 */
	private boolean convertCoordinates(List locations) {
		boolean success = false;
		if (app.bracelets != null) {
			String url = buildConvertUrl(locations);
			if (url != null) {
				RequestQueue.executeIfOnline(new HttpTask(url, 0, responseHandler, "get"));
				success = true;
			}
		}
		return success;
	}

	private void callPhone(String phone) {
		startActivity(new Intent("android.intent.action.CALL", Uri
				.parse("tel:" + phone)));
	}

	/**
	 * Builds request 313 for the selected day: the query of uid, eid and the yyMMdd date from
	 * formatStartDate is encrypted with the same code before being turned into a URL.
	 */
	private String buildRequestParams(String eid) {
		return HttpUtil.buildUrl(313, DeviceCalculator
				.encryptString("uid=" + app.user.getUid() + "&eid=" + eid
						+ "&date=" + formatStartDate(), 313));
	}

	/**
	 * Joins every point as lon,lat followed by a semicolon into the coords parameter of the Baidu
	 * geoconv request. Returns null for a null list, or when the joined text has fewer than two
	 * characters, as it does for an empty list.
	 */
	private String buildConvertUrl(List locations) {
		if (locations != null) {
			String url = "";
			for (HashMap location : (List<HashMap>) locations) {
				url = new StringBuilder(String.valueOf(url))
						.append(location.get("lon")).append(",")
						.append(location.get("lat")).append(";")
						.toString();
			}
			int length = url.length();
			if (length >= 2) {
				length -= 1;
				return HttpUtil.baiduApi() + "/geoconv/v1/?coords="
						+ url.substring(0, length)
						+ "&from=1&to=5&ak=YOUR_BAIDU_AK";
			}
		}
		return null;
	}

	/**
	 * Same row shape as queryLocations but read from the raw-location query; returns null only for
	 * a null deviceId.
	 */
	private List queryRawLocations(long startTime, long endTime, String deviceId) {
		List list = null;
		if (deviceId != null) {
			list = new ArrayList();
			Cursor cursor = app.db.queryBaraDatas(deviceId, "" + startTime, ""
					+ endTime);
			if (cursor != null && cursor.moveToFirst()) {
				do {
					HashMap map = new HashMap();
					float lonFix = cursor.getFloat(cursor
							.getColumnIndex("lonfix"));
					float latFix = cursor
							.getFloat(cursor.getColumnIndex("latfix"));
					long t = cursor.getLong(cursor.getColumnIndex("t"));
					int type = cursor.getInt(cursor.getColumnIndex("ltype"));
					int ele = cursor.getInt(cursor.getColumnIndex("ele"));
					map.put("lonfix", Float.valueOf(lonFix));
					map.put("latfix", Float.valueOf(latFix));
					map.put("t", Long.valueOf(t));
					map.put("ltype", Integer.valueOf(type));
					map.put("ele", Integer.valueOf(ele));
					list.add(map);
				} while (cursor.moveToNext());
			}
			cursor.close();
		}
		return list;
	}

	/**
	 * Finds the current bracelet in app.bracelets by title and, on the first match, resets the
	 * batch counter, remembers its index and requests its track for the selected day. Nothing
	 * happens when there is no current bracelet or no title matches.
	 */
	private void refreshDevice() {
		if (app.getCurrentBracelet() != null && app.bracelets != null && app.bracelets.size() > 0) {
			Bracelet device = app.getCurrentBracelet();
			if (device != null) {
				String title = device.getEid();
				if (title != null) {
					for (int i = 0; i < app.bracelets.size(); i++) {
						if (title.equals(app.bracelets.get(i).getEid())) {
							pageCounter = 0;
							selectedIndex = i;
							showProgress();
							HttpUtil.getAsync(buildRequestParams(title), 313,
									responseHandler);
							break;
						}
					}

				}
			}
		}
	}

	private void refreshMap() {
		// The history controller is reloaded only while the history tab is shown.
		if (currentPage == 1) {
			historyController.filterByTimeRange();
		}
	}

	private void showDatePicker() {
		Calendar calendar = Calendar.getInstance();
		// The picker opens on today; the choice goes to dateSetListener.
		new DatePickerDialog(this, dateSetListener, calendar.get(Calendar.YEAR),
				calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
	}

	private void toggleBle() {
		// The connector is created on first use and kept for reuse; onDestroy releases it.
		if (bleScanner == null) {
			bleScanner = new BluetoothConnector(this, bleCheckBox);
		}
		// By now the click has already flipped the box. When it has become checked, it is set back
		// to unchecked before registering and connecting, otherwise the connection is closed.
		if (bleCheckBox.isChecked()) {
			bleCheckBox.setChecked(false);
			bleScanner.register(this);
			bleScanner.startSearch();
		} else {
			bleScanner.reset();
		}
	}

	/**
	 * Reads currentPage while it still holds the previous page. Coming from info or common, the
	 * fragment container is hidden and the map shown again; the track is refreshed unless history
	 * was already open.
	 */
	private void showHistoryTab() {
		triangleView.setVisibility(View.VISIBLE);
		if (currentPage != 1) {
			if (currentPage > 1) {
				pagerContainer.setVisibility(View.GONE);
				mapView.setVisibility(View.VISIBLE);
			}
			historyController.refresh();
		}
	}

	private void showInfoTab() {
		triangleView.setVisibility(View.INVISIBLE);
		if (currentPage != 2) {
			// Coming from the common page, or when the container does not already hold the info
			// fragment, the fragment is replaced with a fade; otherwise the info fragment already
			// in the container is shown again.
			if (currentPage == 3) {
				FragmentTransaction transaction = fragmentManager
						.beginTransaction();
				transaction.replace(R.id.m_pager, infoFragment);
				transaction
						.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
				transaction.commit();
			} else if (currentTab != 2) {
				FragmentTransaction transaction = fragmentManager
						.beginTransaction();
				transaction.replace(R.id.m_pager, infoFragment);
				transaction
						.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
				transaction.commit();
			}
			currentTab = 2;
			mapView.setVisibility(View.GONE);
			pagerContainer.setVisibility(View.VISIBLE);
		}
	}

	private void showCommonTab() {
		triangleView.setVisibility(View.INVISIBLE);
		// Mirrors showInfoTab for the step-summary fragment, with currentTab set to 3.
		if (currentPage != 3) {
			if (currentPage == 2) {
				FragmentTransaction transaction = fragmentManager
						.beginTransaction();
				transaction.replace(R.id.m_pager, commonFragment);
				transaction
						.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
				transaction.commit();
			} else if (currentTab != 3) {
				FragmentTransaction transaction = fragmentManager
						.beginTransaction();
				transaction.replace(R.id.m_pager, commonFragment);
				transaction
						.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
				transaction.commit();
			}
			currentTab = 3;
			mapView.setVisibility(View.GONE);
			pagerContainer.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Leaving history calls historyController.stopPlayback before the live-location controller restarts;
	 * coming from a fragment page, the map is made visible again.
	 */
	private void showLocationTab() {
		triangleView.setVisibility(View.INVISIBLE);
		if (currentPage != 0) {
			if (currentPage > 1) {
				pagerContainer.setVisibility(View.GONE);
				mapView.setVisibility(View.VISIBLE);
			} else if (currentPage == 1) {
				historyController.stopPlayback();
			}
			locationController.init();
			locationController.refresh();
		}
	}

	/**
	 * Uses the goal name of the current bracelet, falling back to its title only when a goal
	 * exists. With no bracelet or no goal, the location-map title is used.
	 */
	final String resolveTitle() {
		currentTitle = null;
		Bracelet device = app.getCurrentBracelet();
		if (device != null) {
			BodyInfo bodyInfo = device.getWearer();
			if (bodyInfo != null) {
				currentTitle = bodyInfo.getName() != null ? bodyInfo.getName()
						: null;
				currentTitle = currentTitle == null ? device.getEid()
						: currentTitle;
			}
		}
		return currentTitle == null ? mapTitle : currentTitle;
	}

	@Override public void onClick(View view) {
		switch (view.getId()) {
			// Tapping the date text hides the device list and opens the date picker; it is
			// clickable only on the history tab.
			case R.id.lookArdTime:
				ToastUtil.hideView(listView);
				showDatePicker();
				break;

			case R.id.lookArdAddBaracelet:
				ToastUtil.toggleVisibility(listView);
				break;

			case R.id.lookArdSet_bt:
				startActivity(new Intent(this, SetAllActivity.class));
				ToastUtil.hideView(listView);
				break;

			case R.id.lookArdRefresh:
				//刷新设备位置
				refreshDevice();
				break;

			case R.id.lookArdLocEnd:
				sendBroadcast(new Intent("hislocEnd"));
				break;

			case R.id.btn_history_play:
				// Opens the playback dialog with the history controller's current settings; the
				// chosen values come back through the DataCallback methods below.
				PlayPathSettingDialog playPathDialog = new PlayPathSettingDialog(this,
						historyController.getStartHour(), historyController.getStartMinute(),
						historyController.getEndHour(), historyController.getEndMinute(),
						historyController.isShowLbs(), historyController.getPlayInterval(),
						historyController.isShowLine(), historyController.getLineWidth(),
						historyController.getLineColor());
				// Widens the dialog to the activity window's width while keeping its own height.
				playPathDialog.getWindow().setLayout(
						this.getWindow().getAttributes().width,
						playPathDialog.getWindow().getAttributes().height);
				playPathDialog.show();
				break;

			case R.id.lookArdDial:
				handleAction(4);
				break;

			case R.id.lookArdListen:
				handleAction(5);
				break;

			case R.id.lookArdBle:
				toggleBle();
				break;

			// Each tab case follows the same order: restore the old tab's normal look using the
			// previous currentPage, run the show method, which also compares against the previous
			// page, then set currentPage and select the new tab. Setting currentPage earlier would
			// make the show methods think the tab was already open.
			case R.id.look_ard_map:
				ToastUtil.resetState();
				ToastUtil.hideView(listView);
				dateText.setClickable(false);
				dateText.setText(resolveTitle());
				updateTab(tabIcons[currentPage], tabTexts[currentPage],
						normalTabDrawables[currentPage], normalColor);
				showLocationTab();
				currentPage = 0;
				updateTab(tabIcons[currentPage], tabTexts[currentPage],
						selectedTabDrawables[currentPage], selectedColor);
				updateTabVisibility(currentPage);
				break;

			case R.id.look_ard_his:
				ToastUtil.resetState();
				ToastUtil.hideView(listView);
				dateText.setClickable(true);
				dateText.setText(formatToday());
				// Opening history always resets the selected day to today, in seconds.
				startTime = getTodayStartMillis() / 1000L;
				endTime = getTomorrowStartMillis() / 1000L;
				selectedDay = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
				updateTab(tabIcons[currentPage], tabTexts[currentPage],
						normalTabDrawables[currentPage], normalColor);
				showHistoryTab();
				currentPage = 1;
				updateTab(tabIcons[currentPage], tabTexts[currentPage],
						selectedTabDrawables[currentPage], selectedColor);
				updateTabVisibility(currentPage);
				break;

			case R.id.look_ard_info:
				ToastUtil.hideView(listView);
				dateText.setClickable(false);
				dateText.setText(infoTitle);
				updateTab(tabIcons[currentPage], tabTexts[currentPage],
						normalTabDrawables[currentPage], normalColor);
				showInfoTab();
				currentPage = 2;
				updateTab(tabIcons[currentPage], tabTexts[currentPage],
						selectedTabDrawables[currentPage], selectedColor);
				updateTabVisibility(currentPage);
				break;

			case R.id.look_ard_com:
				ToastUtil.hideView(listView);
				dateText.setClickable(false);
				dateText.setText(commonTitle);
				updateTab(tabIcons[currentPage], tabTexts[currentPage],
						normalTabDrawables[currentPage], normalColor);
				showCommonTab();
				currentPage = 3;
				updateTab(tabIcons[currentPage], tabTexts[currentPage],
						selectedTabDrawables[currentPage], selectedColor);
				updateTabVisibility(currentPage);
				break;

			default:
				break;
		}
	}

	/**
	 * Appends each bracelet's stored raw points for the startTime to endTime window to its items
	 * list; onCreate calls it after startTime and endTime have been set to today.
	 */
	private void loadDeviceRecords() {
		if (app.bracelets != null) {
			int count = app.bracelets.size();
			if (count > 0) {
				for (int i = 0; i < count; i++) {
					Bracelet device = app.bracelets.get(i);
					device.getPoints().addAll(queryRawLocations(startTime, endTime, device.getEid()));
				}
			}
		}
	}

	/**
	 * A dismissible dialog that says no bracelet is bound and that the feature cannot be used;
	 * the title is centred and the message left-aligned.
	 */
	private void showNotBoundDialog() {
		AlertDialog dialog = new AlertDialog.Builder(this).create();
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setButton(getResources().getString(R.string.ok),
				new LookAroundDialogCancelListener(this));
		TextView titleView = new TextView(this);
		titleView.setGravity(Gravity.CENTER);
		titleView.setLayoutParams(new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT));
		titleView.setPadding(0, 25, 0, 25);
		titleView.setText(getResources().getString(R.string.not_bind_brace));
		titleView.setTextSize(18.0F);
		dialog.setCustomTitle(titleView);
		TextView message = new TextView(this);
		message.setGravity(Gravity.LEFT);
		message.setLayoutParams(new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT));
		message.setPadding(50, 25, 50, 25);
		message.setText(getResources().getString(R.string.fundation_not_useful));
		message.setTextSize(16.0F);
		dialog.setView(message);
		dialog.show();
	}

	DatePickerDialog.OnDateSetListener dateSetListener = new LookAroundDateSetListener(this);

	/**
	 * Builds request 308 to listen to the current bracelet, or returns null when there are no
	 * bracelets.
	 */
	private String buildListenRequest() {
		return app.bracelets.size() == 0 ? null : HttpUtil.buildUrl(308,
				DeviceCalculator.encryptString(
						"uid=" + app.user.getUid() + "&eid="
								+ app.getCurrentBracelet().getEid(), 308));
	}

	/**
	 * Shown only when loading is enabled in the config; loadStartTime marks the start and a Timer
	 * runs LookAroundTimeoutTask every second from now on.
	 */
	private void showProgress() {
		if (MyApplication.config.loadingEnabled) {
			loadStartTime = System.currentTimeMillis();
			progressDialog = new ProgressDialog(this);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setMessage("正在加载……");
			progressDialog.setIndeterminate(false);
			progressDialog.setCancelable(true);
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.show();
			if (timer != null) {
				timer.cancel();
			}
			timer = new Timer();
			timer.schedule(new LookAroundTimeoutTask(this), 0L, 1000L);
		}
	}

	/**
	 * The timer is cancelled only when a dialog exists, which matches showProgress creating both
	 * together.
	 */
	public void dismissProgress() {
		if (progressDialog != null) {
			if (progressDialog.isShowing()) {
				progressDialog.cancel();
			}
			progressDialog = null;
			if (timer != null) {
				timer.cancel();
				timer = null;
			}
		}
	}

	/**
	 * Action 4 dials the number kept in the current bracelet's summary, or shows a toast when it
	 * is empty. Action 5 sends the listen request. Both show the not-bound dialog when there is no
	 * current bracelet.
	 */
	public void handleAction(int action) {
		switch (action) {
			case 4:
				Bracelet bracelet = app.getCurrentBracelet();
				if (app.bracelets.size() > 0 && bracelet != null) {
					String phone = bracelet.getPhone();
					if (phone == null || phone.length() < 1) {
						ToastUtil.showToast(this, "未设置设备的电话号码");
					} else {
						callPhone(phone);
					}
				} else {
					showNotBoundDialog();
				}
				break;

			case 5:
				Bracelet device = app.getCurrentBracelet();
				if (app.bracelets.size() > 0 && device != null) {
					String request = buildListenRequest();
					if (request != null)
						HttpUtil.getAsync(request, 308, responseHandler);
				} else {
					showNotBoundDialog();
				}
				break;

			default:
				break;
		}
	}

	@Override public void onTimeRangeChanged(int startHour, int startMinute,
			int endHour, int endMinute) {
		historyController.setTimeRange(startHour, startMinute, endHour, endMinute);
	}

	@Override public void onPlayIntervalChanged(int playInterval) {
		historyController.setPlayInterval(playInterval);
	}

	@Override public void onShowLbsChanged(boolean showLbs) {
		historyController.setShowLbs(showLbs);
	}

	@Override public void onLineWidthChanged(int lineWidth) {
		historyController.setLineWidth(lineWidth);
	}

	@Override public void onShowLineChanged(boolean showLine) {
		historyController.setShowLine(showLine);
	}

	@Override public void onLineColorChanged(int lineColor) {
		historyController.setLineColor(lineColor);
	}

	/**
	 * Any state change reloads the history track, but only while the history tab is shown.
	 */
	@Override public void onStateChanged(boolean state) {
		refreshMap();
	}

	/**
	 * startTime is in seconds, so it is multiplied by 1000 before formatting as yyMMdd.
	 */
	@SuppressLint("SimpleDateFormat") public String formatStartDate() {
		SimpleDateFormat format = new SimpleDateFormat("yyMMdd");
		return format.format(new Date(startTime * 1000L));
	}

	// Stores the converted coordinates of the current page (100 points) in
	// dataList, or the raw ones when no conversion result came back, then
	// continues with the next page.
	final void fixCoordinates(List locations, int offset) {
		// Proceeds only with bracelets present, offset below their count, and a non-empty
		// dataList.
		if (app.bracelets != null
				&& (app.bracelets == null || offset < app.bracelets.size())
				&& dataList != null && dataList.size() > 0) {
			int count = dataList.size();
			if (count != 0) {
				if (locations != null && locations.size() != 0) {
					try {
						// Batch pageCounter covers dataList indices pageCounter*100 up to the
						// smaller of (pageCounter+1)*100 and the list size. With 250 entries and
						// pageCounter 2, it copies indices 200 to 249 from locations 0 to 49.
						if (count > pageCounter * 100) {
							int endIndex = count < (pageCounter + 1) * 100 ? count
									: (pageCounter + 1) * 100;
							for (int k = pageCounter * 100; k < endIndex
									&& k < locations.size() + pageCounter * 100; k++) {
								lonValue = ((LatLng) locations
										.get(k - pageCounter * 100)).longitude;
								latValue = ((LatLng) locations
										.get(k - pageCounter * 100)).latitude;
								((HashMap) dataList.get(k)).put("lonfix",
										latValue);
								((HashMap) dataList.get(k)).put("latfix",
										lonValue);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					// With no conversion reply, the raw lon and lat of the batch are copied into
					// lonfix and latfix, so the track can still be shown.
					try {
						if (count > pageCounter * 100) {
							int endIndex = count < (pageCounter + 1) * 100 ? count
									: (pageCounter + 1) * 100;
							for (int k = pageCounter * 100; k < endIndex; k++) {
								lonValue = (Number) ((HashMap) dataList.get(k))
										.get("lon");
								latValue = (Number) ((HashMap) dataList.get(k))
										.get("lat");
								((HashMap) dataList.get(k)).put("lonfix",
										lonValue);
								((HashMap) dataList.get(k)).put("latfix",
										latValue);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				// The counter is raised before syncPage, which then requests the next batch or
				// finishes the track.
				syncPage(dataList, ++pageCounter);
			}
		}
	}

	/**
	 * Returns one HashMap per stored row holding only its step value; null for a null deviceId.
	 */
	@SuppressLint("NewApi") @TargetApi(11) final List querySteps(long startTime, long endTime,
			String deviceId) {
		List list = null;
		if (deviceId != null) {
			list = new ArrayList();
			Cursor cursor = app.db.queryBaraSteps(deviceId, "" + startTime,
					"" + endTime);
			if (cursor != null && cursor.moveToFirst()) {
				do {
					HashMap map = new HashMap();
					float step = cursor.getFloat(cursor.getColumnIndex("step"));
					map.put("step", Float.valueOf(step));
					list.add(map);
				} while (cursor.moveToNext());
			}
			cursor.close();
		}
		return list;
	}

	// Converts the next page of 100 points; once all pages are done, the
	// track is saved to the database and handed to the map.
	public void syncPage(List list, int index) {
		// A null list or no bracelets ends loading with a no-data toast posted to the UI thread.
		if (app.bracelets == null || list == null) {
			runOnUiThread(new NoDataToastRunnable(this));
			dismissProgress();
			return;
		}
		int size = list.size();
		// Batch index covers list entries index*100 up to (index+1)*100 or the end of the list.
		// With 250 entries, index 2 converts 200 to 249, and index 3 finds nothing left and saves
		// the track.
		if (size > index * 100) {
			if (size < (index + 1) * 100) {
				convertCoordinates(list.subList(index * 100, size));
			} else {
				convertCoordinates(list.subList(index * 100, (index + 1) * 100));
			}
		} else {
			try {
				// The last-entry lookups index dataList with list.size() - 1, so list is expected
				// to be dataList itself, as fixCoordinates passes it. The last point's t is in
				// seconds and is stored as milliseconds for the last time.
				if (dataList != null && dataList.size() > 0) {
					app.db.deleteRecordsOfDay(
							app.bracelets.get(selectedIndex).getEid(),
							((Long) ((HashMap) dataList.get(list.size() - 1))
									.get("t")).longValue() * 1000L);
					app.db.insertRecord(
							app.bracelets.get(selectedIndex).getEid(),
							""
									+ ((HashMap) dataList.get(list.size() - 1))
											.get("t"),
							""
									+ ((HashMap) dataList.get(list.size() - 1))
											.get("step"));
				}
				// Clears the stored day, from startTime to startTime plus 86400 seconds, before
				// inserting every converted point, so a refresh replaces the day's points rather
				// than adding to them.
				app.db.deleteBaraDatas(
						app.bracelets.get(selectedIndex).getEid(),
						String.valueOf(startTime),
						String.valueOf(startTime + 86400L));
				for (HashMap map : (List<HashMap>) dataList) {
					app.db.insertBaraData(
							app.bracelets.get(selectedIndex).getEid(),
							"" + map.get("t"), "" + map.get("lon"),
							"" + map.get("lat"), "" + map.get("lonfix"),
							"" + map.get("latfix"), "" + map.get("ele"),
							"" + map.get("step"), "" + map.get("ltype"));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The track is cached on the bracelet, and its last time in app.timeList, only when
			// its last point is later than today's midnight, compared in seconds.
			if (dataList != null
					&& dataList.size() > 0
					&& ((Long) ((HashMap) dataList.get(list.size() - 1))
							.get("t")).longValue() > getTodayStartMillis() / 1000L) {
				app.bracelets.get(selectedIndex)
						.setPoints((ArrayList) dataList);
				if (dataList != null && dataList.size() > 0) {
					app.timeList.get(selectedIndex).put("t",
							(Long) ((HashMap) dataList.get(list.size() - 1))
									.get("t"));
				}
			}
			// The history controller receives the day's data in every finishing case, even when
			// saving failed or the track was not cached.
			historyController.onTrackLoaded(startTime, dataList);
		}
	}

	/**
	 * The order matters: views and the response handler exist before any request, startTime is set
	 * before loadDeviceRecords, and initTabs runs before initManagers, which uses the tab views.
	 */
	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.look_around);
		app = (MyApplication) getApplication();
		mapView = (MapView) findViewById(R.id.bmapView);
		mapView.showZoomControls(false);
		mapView.showScaleControl(true);
		baiduMap = mapView.getMap();
		pagerContainer = (FrameLayout) findViewById(R.id.m_pager);
		responseHandler = new LookAroundHandler(this);
		mapTitle = getResources().getString(R.string.location_map);
		infoTitle = getResources().getString(R.string.info_center);
		commonTitle = getResources().getString(R.string.common);
		lastKeyTime = 0L;
		pageCounter = 0;
		page = 0;
		startTime = getTodayStartMillis() / 1000L;
		endTime = getTomorrowStartMillis() / 1000L;
		// One receiver handles all of these actions, including the refresh broadcast this activity
		// sends itself; onDestroy unregisters it.
		IntentFilter filter = new IntentFilter();
		filter.addAction("permission check error");
		filter.addAction("network error");
		filter.addAction("hidden_progressBar");
		filter.addAction("com.zensatix.shouhuan.view.addbra.noticeRefresh");
		filter.addAction("refreshInfo");
		filter.addAction("updateTime");
		filter.addAction("center_info_message_acount_update");
		filter.addAction("center_info_message_acount_decrease");
		refreshReceiver = new LookAroundReceiver(this);
		registerReceiver(refreshReceiver, filter, InfoCenterFragment.NOTICE_PERMISSION, null);
		findViewById(R.id.lookArdAddBaracelet).setOnClickListener(this);
		findViewById(R.id.lookArdListen).setOnClickListener(this);
		findViewById(R.id.lookArdSet_bt).setOnClickListener(this);
		findViewById(R.id.lookArdDial).setOnClickListener(this);
		triangleView = (TextView) findViewById(R.id.tv_sanjiao);
		dateText = (TextView) findViewById(R.id.lookArdTime);
		dateText.setOnClickListener(this);
		dateText.setText(formatToday());
		dateText.setClickable(false);
		listenBar = (LinearLayout) findViewById(R.id.look_ard_bt_bt_listen);
		refreshButton = (ImageView) findViewById(R.id.lookArdRefresh);
		refreshButton.setOnClickListener(this);
		locEndButton = (ImageView) findViewById(R.id.lookArdLocEnd);
		locEndButton.setOnClickListener(this);
		playButton = (ImageView) findViewById(R.id.btn_history_play);
		playButton.setOnClickListener(this);
		bleCheckBox = (CheckBox) findViewById(R.id.lookArdBle);
		bleCheckBox.setOnClickListener(this);
		messageCountText = (TextView) findViewById(R.id.look_ard_message_acount);
		initListView();
		initTabs();
		loadDeviceRecords();
		initManagers();
		locationController.registerRefreshReceiver();
		historyController.registerReceiver();
		// The flag is cleared before starting DataService, so it is started only once, while the
		// flag stays false.
		if (app.needStartService) {
			app.needStartService = false;
			startService(new Intent(this, DataService.class));
		}
	}

	@Override protected void onResume() {
		super.onResume();
		// Tells listeners, through the LookAround broadcast with notice true, that the screen is
		// visible; the live-location controller is notified only on page 0.
		Intent intent = new Intent("LookAround");
		intent.putExtra("notice", true);
		sendBroadcast(intent);
		if (currentPage == 0) {
			dateText.setText(resolveTitle());
		} else if (currentPage != 1 && currentPage != 2) {
		}
		if (currentPage == 0) {
			locationController.sendNotice(this, true);
		}
		// The Baidu MapView needs the activity's resume, pause and destroy calls forwarded to it.
		mapView.onResume();
	}

	@Override protected void onPause() {
		// Mirrors onResume with notice false before the activity pauses.
		Intent intent = new Intent("LookAround");
		intent.putExtra("notice", false);
		sendBroadcast(intent);
		if (currentPage == 0) {
			locationController.sendNotice(this, false);
		}
		mapView.onPause();
		ToastUtil.resetState();
		super.onPause();
	}

	@Override public void onDestroy() {
		// The dialog and its timeout timer are cancelled together.
		dismissProgress();
		// Undoes every registration made in onCreate before the map view is destroyed.
		unregisterReceiver(refreshReceiver);
		if (bleScanner != null) {
			bleScanner.reset();
		}
		locationController.unregisterRefreshReceiver();
		historyController.unregisterReceiver();
		mapView.onDestroy();
		super.onDestroy();
	}

	@Override public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Arguments are evaluated left to right, so ToastUtil receives the previous press time and
		// then the current one, which is also saved for the next press. Returning false leaves the
		// key for default handling.
		ToastUtil.handleBackKey(keyCode, lastKeyTime,
				lastKeyTime = System.currentTimeMillis(), this);
		return false;
	}
}
