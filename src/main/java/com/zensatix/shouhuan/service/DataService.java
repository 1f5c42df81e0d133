/*
 * Runs as a foreground service that keeps bracelet locations and device state in step with the
 * server through two request chains that share one handler. The track chain starts from a
 * 15-second timer tick and fetches new points for the bracelet at currentIndex (code 303). It then
 * converts their coordinates (code 0), checks fences, and stores the points in the database and in
 * memory. It fetches again from the newest timestamp until a response is empty, then requests code
 * 312 and moves to the next bracelet. The 307 chain walks bracelets by requestIndex; past the last
 * one it resets, runs the one-time fence replay and broadcasts a UI refresh. Worker threads and
 * the handler read and write the package fields below.
 */
package com.zensatix.shouhuan.service;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import com.baidu.mapapi.model.LatLng;
import com.zensatix.shouhuan.R;
import com.zensatix.shouhuan.activity.addbrace.LookAroundActivity;
import com.zensatix.shouhuan.bean.Bracelet;
import com.zensatix.shouhuan.bean.NotificationSender;
import com.zensatix.shouhuan.model.MyApplication;
import com.zensatix.shouhuan.net.HttpTask;
import com.zensatix.shouhuan.net.HttpUtil;
import com.zensatix.shouhuan.net.executor.RequestQueue;
import com.zensatix.shouhuan.util.DeviceCalculator;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class DataService extends Service {

	private static String refreshAction = "refreshInfo";

	/**
	 * Last parsed 307 and 312 responses, written by the fetch threads and read by UploadSyncThread
	 * and UploadFixThread.
	 */
	JSONObject result307 = new JSONObject();
	JSONObject result312 = new JSONObject();
	/**
	 * currentIndex is the bracelet of the track chain and requestIndex the bracelet of the 307
	 * chain. result307Index is the index carried by a 307 response, and updateIndex is the index
	 * the 307 upload applies to.
	 */
	int currentIndex, requestIndex, result307Index, updateIndex;
	/**
	 * Copied from currentIndex when a track response is parsed, and read by the handler's 1001
	 * case.
	 */
	int lastIndex = 0;
	boolean mapNotice, lookAroundNotice;// 记录刷新的按钮状态

	private Timer timer;// 定时器
	private TimerTask timerTask;// 定时任务
	private NotificationSender pointStore;// 地点助手

	BroadcastReceiver actionReceiver = new DataActionReceiver(this);
	/**
	 * Raw points from the latest 303 response, set by FetchTrackThread and read by applyPoints on
	 * another worker thread.
	 */
	List pointList;// 当前请求得到的定位点

	ServiceHandler handler;
	public MyApplication app;// 记录应用，和application进行交互
	/**
	 * requestDone is set true when a 307 request is sent and false when the chain runs past the
	 * last bracelet. Receivers restart polling only while it is false.
	 */
	boolean idle = true, // 是否闲置中
			requestDone = true; // 是否仍在轮询307请求

	/**
	 * Scratch coordinates for the point applyPoints is handling.
	 */
	Number lon = null, lat = null;

	/**
	 * 绑定时的生命周期
	 */
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * 创建服务时的周期
	 */
	@Override
	public void onCreate() {
		super.onCreate();
		pointStore = new NotificationSender(getApplicationContext());
		app = (MyApplication) getApplication();
		app.firstLoad = true;
		// Makes the first 307 round that runs past the last bracelet replay fence checks over the
		// stored points.
		pendingInit = true;
	}

	private boolean pendingInit;

	/**
	 * 销毁服务时的生命周期
	 */
	@Override
	public void onDestroy() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		unregisterReceiver(actionReceiver);
		super.onDestroy();
	}

	/**
	 * 开始服务后的生命周期
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Cancelling the old timer keeps one 15-second tick per start.
		if (timer != null) {
			timer.cancel();
		}
		timer = new Timer();
		mapNotice = true;
		lookAroundNotice = true;
		IntentFilter filter = new IntentFilter("MyMapFragment");
		filter.addAction("LookAround");
		filter.addAction("request307");
		// Delivers UI switch changes and 307 restart requests to DataActionReceiver.
		registerReceiver(actionReceiver, filter);
		// Must run before any track request, because the track URLs read timeList by bracelet
		// index.
		initTimestamps();
		Notification notification = new Notification(R.drawable.ic_launcher,
				"Watchman", System.currentTimeMillis());
		Intent notificationIntent = new Intent(this, LookAroundActivity.class);
		PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
				notificationIntent, 0);
		notification.setLatestEventInfo(this, "Watchman", "", pendingIntent);
		// Shows the notification with id 1; tapping it opens LookAroundActivity.
		startForeground(1, notification);
		// The handler is created before the timer task and the first dispatch use it.
		handler = new ServiceHandler(DataService.this);
		currentIndex = 0;
		requestIndex = 0;
		timerTask = new RefreshTimerTask(this);
		// The first tick fires at once, then one fires every 15000 ms.
		timer.schedule(timerTask, 0, 15000);
		dispatchRequest(requestIndex);
		return super.onStartCommand(intent, flags, startId);
	}

	/**
	 * Stores pointList for the bracelet at index, and returns early when the index is out of range
	 * or pointList is null or empty. With no converted list, each point's raw lon and lat are
	 * reused as its fixed position. Otherwise converted points are paired with pointList by
	 * position, so only the shorter length is processed: 5 raw and 3 converted points give 3. Each
	 * processed point is fence-checked and inserted into the database. An exception ends the loop
	 * for the rest of the points.
	 */
	void applyPoints(List list, final int index) {
		if (app.bracelets != null
				&& ((app.bracelets != null && index < app.bracelets.size() && app.bracelets.size() != 0))) {
			if (pointList == null)
				return;
			int cnt = pointList.size();
			if (cnt == 0)
				return;
			if (list == null || list.size() == 0) {
				try {
					HashMap point;
					for (int i = 0; i < cnt; i++) {
						point = (HashMap) pointList.get(i);
						lon = ((Number) point.get("lon"));
						lat = ((Number) point.get("lat"));

						// The events list is created on first use so checkFences has a list to add
						// to.
						if (app.bracelets.get(index).getEvents() == null) {
							app.bracelets.get(index).setEvents(new ArrayList());
						}
						pointStore.checkFences(
								((Number) point.get("ele")).intValue(),
								new LatLng(lat.floatValue(), lon.floatValue()),
								app.bracelets.get(index).getEvents(), point.get("t") + "",
								app.bracelets.get(index));

						point.put("lonfix", lon);
						point.put("latfix", lat);

						app.db.insertBaraData(app.bracelets.get(index).getEid(), point.get("t") + "",
								lon + "", lat + "", lon + "", lat + "",
								point.get("ele") + "", point.get("step") + "",
								point.get("ltype") + "");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				try {
					for (int i = 0; i < cnt && i < list.size(); i++) {
						lon = ((LatLng) list.get(i)).longitude;
						lat = ((LatLng) list.get(i)).latitude;

						if (app.bracelets.get(index).getEvents() == null) {
							app.bracelets.get(index).setEvents(new ArrayList());
						}
						pointStore.checkFences(
								((Number) ((HashMap) pointList.get(i))
										.get("ele")).intValue(), new LatLng(lon
										.floatValue(), lat.floatValue()), app.bracelets
										.get(index).getEvents(),
								((HashMap) pointList.get(i)).get("t") + "",
								app.bracelets.get(index));

						((HashMap) pointList.get(i)).put("lonfix", lat);
						((HashMap) pointList.get(i)).put("latfix", lon);

						app.db.insertBaraData(app.bracelets.get(index).getEid(),
								((HashMap) pointList.get(i)).get("t") + "",
								((HashMap) pointList.get(i)).get("lon") + "",
								((HashMap) pointList.get(i)).get("lat") + "",
								lat + "", lon + "",
								((HashMap) pointList.get(i)).get("ele") + "",
								((HashMap) pointList.get(i)).get("step") + "",
								((HashMap) pointList.get(i)).get("ltype") + "");
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			// 更新内存里的记录
			if (app.bracelets.get(index).getPoints() != null && pointList != null)
				app.bracelets.get(index).getPoints().addAll(pointList);
			// The newest timestamp only moves forward: a batch ending at t=500 raises a stored 400
			// but leaves a stored 600. The last point's t, scaled by 1000, also selects the day
			// whose record is replaced with this point's step count.
			if (pointList != null && pointList.size() > 0) {
				long lastTime = (Long) ((HashMap) pointList
						.get(pointList.size() - 1)).get("t");
				if (lastTime >= (Long) app.timeList.get(index).get("t"))
					app.timeList.get(index).put("t", lastTime);
				app.db.deleteRecordsOfDay(app.bracelets.get(index).getEid(),
						(Long) ((HashMap) pointList.get(pointList.size() - 1))
								.get("t") * 1000);
				app.db.insertRecord(
						app.bracelets.get(index).getEid(),
						((HashMap) pointList.get(pointList.size() - 1)).get("t")
								+ "",
						((HashMap) pointList.get(pointList.size() - 1))
								.get("step") + "");
			}
			// Fetching again from the updated timestamp keeps the track chain going until the
			// server returns no points.
			fetchTrack(index, (Long) app.timeList.get(index).get("t"));
		}

	}

	/**
	 * Builds one map per bracelet in the same order, so timeList positions match bracelet
	 * positions. A null bracelet or a null points list gets an empty map with no t. Empty points
	 * give t 0; otherwise t is the last point's t, so points at t 100 then 200 give 200.
	 */
	private void initTimestamps() {
		app.timeList = new ArrayList<HashMap>();
		if (app.bracelets != null) {
			int cnt = app.bracelets.size();
			if (cnt == 0)
				return;
			HashMap ts;
			Bracelet b;
			List points;
			int pointCount;
			for (int i = 0; i < cnt; i++) {
				ts = new HashMap();
				b = app.bracelets.get(i);
				if (b != null) {
					points = b.getPoints();
					if (points != null) {
						pointCount = points.size();
						if (pointCount == 0) {
							ts.put("t", 0L);
						} else if (pointCount > 0) {
							ts.put("t", (Long) ((HashMap) points.get(pointCount - 1))
									.get("t"));
						}
					}
				}
				app.timeList.add(ts);
			}
		}
	}

	/**
	 * Sends the 307 request for the bracelet at index, passing the index along, and marks polling
	 * active. An out-of-range index ends the round: requestIndex returns to 0 and polling is
	 * marked done. The first round after onCreate then replays fence checks over each bracelet's
	 * stored points, and a refresh broadcast goes out when lookAroundNotice is on.
	 */
	void dispatchRequest(int index) {
		if (app.bracelets != null) {
			if (index >= 0 && index < app.bracelets.size()) {
				requestDone = true;
				Bracelet b = app.bracelets.get(index);
				HttpUtil.getAsyncWithArg(buildEidUrl(b.getEid()), 307, handler,
						index);
			} else {
				requestIndex = 0;
				requestDone = false;
				if (pendingInit) {
					if (app.bracelets != null) {
						int cnt = app.bracelets.size();
						if (cnt > 0) {
							List<HashMap> list;
							HashMap point;
							Bracelet b;
							for (int i = 0; i < cnt; i++) {
								b = app.bracelets.get(i);
								list = b.getPoints();
								for (int k = 0; k < list.size(); k++) {
									point = list.get(k);
									if (b.getEvents() == null) {
										b.setEvents(new ArrayList());
									}
									pointStore.checkFences(
											((Number) point.get("ele"))
													.intValue(),
											new LatLng(((Number) point
													.get("latfix")).floatValue(),
													((Number) point
															.get("lonfix"))
															.floatValue()), b
													.getEvents(), point.get("t") + "",
											b);
								}
							}
						}
					}
				}
				pendingInit = false;
				if (lookAroundNotice) {
					Intent intent = new Intent(refreshAction); // 刷新界面

					sendBroadcast(intent);
				}
			}
		}
	}

	/**
	 * The uid and eid query is encrypted with code 307 before it goes into the URL.
	 */
	private String buildEidUrl(String eid) {
		String params = "uid=" + app.user.getUid() + "&eid=" + eid;
		final String encrypted = DeviceCalculator.encryptString(params, 307);
		return HttpUtil.buildUrl(307, encrypted);
	}

	/**
	 * Sent only while the map refresh switch is on. The index extra carries the current time in
	 * milliseconds.
	 */
	private void broadcastNoticeRefresh(int extra) {
		if (mapNotice == true) {
			Intent i = new Intent("com.zensatix.shouhuan.view.addbra.noticeRefresh");
			i.putExtra("index", Calendar.getInstance().getTimeInMillis());
			sendBroadcast(i);
			app.firstLoad = false;
		}
	}

	/**
	 * Timer entry point: requests track data for currentIndex when it is in range.
	 */
	public void requestCurrent() {
		if (app.bracelets != null) {
			if (currentIndex >= 0 && currentIndex < app.bracelets.size())
				requestTrack(currentIndex);
		}
	}

	/**
	 * Takes the timestamp explicitly, so applyPoints can pass the value it just updated.
	 */
	private void fetchTrack(final int index, Long timestamp) {
		String url = buildTrackUrl(index, timestamp);
		HttpTask task = new HttpTask(url, 303, handler, "get");
		RequestQueue.executeConditionally(task, false);
	}

	/**
	 * Returns null when there is no bracelet at index. The lt parameter carries the given
	 * timestamp.
	 */
	private String buildTrackUrl(final int index, long timestamp) {
		String url = null;
		if (app.bracelets != null && app.bracelets.size() == 0 || app.bracelets.size() <= index
				|| app.bracelets == null) {
		} else {
			final String encrypted = DeviceCalculator.encryptString("uid="
					+ app.user.getUid() + "&eid=" + app.bracelets.get(index).getEid() + "&lt="
					+ timestamp, 303);

			url = HttpUtil.buildUrl(303, encrypted);
		}
		return url;
	}

	/**
	 * When the list yields no coordinates, fetches track data for the current bracelet instead.
	 * Otherwise it sends a coordinate-conversion request whose response returns with code 0.
	 */
	private void requestGeocode(final List list) {
		if (app.bracelets != null) {
			String coords = buildGeoconvUrl(list);
			if (coords == null) {
				if (currentIndex >= 0 && currentIndex < app.bracelets.size()
						&& currentIndex < app.timeList.size()) {
					if (app.timeList.get(currentIndex) != null) {
						fetchTrack(currentIndex,
								(Long) app.timeList.get(currentIndex).get("t"));
					}
				}
			} else {
				HttpTask task = new HttpTask(coords, 0, handler, "get");
				RequestQueue.executeConditionally(task, false);
			}
		}
	}

	/**
	 * Joins points as lon,lat pairs separated by semicolons and drops the trailing one, so (116.1,
	 * 39.2) and (116.3, 39.4) give coords=116.1,39.2;116.3,39.4. An empty list leaves the buffer
	 * shorter than 2, so null is returned.
	 */
	private String buildGeoconvUrl(final List list) {
		final String coordUrlBase = HttpUtil.baiduApi() + "/geoconv/v1/?coords=";
		final String coordUrlTail = "&from=1&to=5&ak=YOUR_BAIDU_AK";
		String coordsUrl = null;
		if (list != null) {
			List<HashMap> pointList = (List) list;
			StringBuffer sb = new StringBuffer();
			HashMap point;
			for (int i = 0; i < pointList.size(); i++) {
				point = pointList.get(i);
				sb.append(point.get("lon"));
				sb.append(",");
				sb.append(point.get("lat"));
				sb.append(";");
			}
			if (sb.length() >= 2)
				coordsUrl = coordUrlBase
						+ sb.toString().substring(0, sb.length() - 1)
						+ coordUrlTail;
		}
		return coordsUrl;
	}

	/**
	 * An empty result means the bracelet has no new points, so its 312 data is requested next.
	 * Otherwise the points go to coordinate conversion.
	 */
	public void processPoints(final List list) {
		if (app.bracelets != null) {
			if (list == null || list.size() == 0) {
				if (currentIndex >= 0 && currentIndex < app.bracelets.size()) {
					if (app.bracelets.get(currentIndex) != null) {
						String params = "eid="
								+ app.bracelets.get(currentIndex).getEid();
						final String encrypted = DeviceCalculator
								.encryptString(params, 312);
						HttpUtil.getAsync(
								HttpUtil.buildUrl(312, encrypted), 312, handler);
					}
				}
			} else {
				requestGeocode(list);
			}
		}
	}

	/**
	 * Moves the track chain to the next bracelet and requests its data. Past the last bracelet it
	 * wraps to 0 and broadcasts the map refresh: with 3 bracelets, index 2 becomes 3, then resets
	 * to 0 and the refresh is sent.
	 */
	final void nextTrack() {
		if (app.bracelets != null) {
			int length = app.bracelets.size();
			if (length != 0) {
				currentIndex++;
				if (currentIndex < length) {
					HttpTask task = new HttpTask(buildTrackRequest(currentIndex),
							303, handler, "get");
					RequestQueue.executeConditionally(task, false);
				} else {
					currentIndex = 0;
					broadcastNoticeRefresh(-1);
				}
			}
		}
	}

	private void requestTrack(final int index) {
		String url = buildTrackRequest(index);
		if (url != null) {
			HttpTask task = new HttpTask(url, 303, handler, "get");
			RequestQueue.executeConditionally(task, false);// get请求
		}
	}

	/**
	 * Like buildTrackUrl, but takes lt from timeList at index. Returns null when the bracelet or
	 * its timestamp map is missing.
	 */
	private String buildTrackRequest(final int index) {
		String url = null;

		if (app.bracelets != null) {
			if (app.bracelets.size() == 0 || app.bracelets.size() <= index) {
			} else {

				if (app.timeList.size() != 0 && app.bracelets != null) {
					if (app.timeList.get(index) != null) {
						String params = "uid=" + app.user.getUid() + "&eid="
								+ app.bracelets.get(index).getEid() + "&lt="
								+ app.timeList.get(index).get("t");
						final String encrypted = DeviceCalculator
								.encryptString(params, 303);
						url = HttpUtil.buildUrl(303, encrypted);
					}
				}
			}

		}
		return url;
	}

	/**
	 * 解除绑定
	 */
	@Override
	public boolean onUnbind(Intent intent) {
		return super.onUnbind(intent);
	}

}
