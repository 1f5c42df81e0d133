/*
 * Decides when to vibrate and append an event to a device's event log, based on battery level and
 * on position relative to the safe zones. checkFences runs the battery check first, then walks the
 * profile's zones. Entering a zone adds a done type-0 event when the newest non-battery event is
 * not done or doesn't exist. Being outside a zone adds a type-1 event only when the newest
 * non-battery event is a done entry for that same zone, older than the point. Battery events are
 * type 2. Dates are epoch seconds held as strings and compared with today's local midnight in
 * milliseconds.
 */
package com.zensatix.shouhuan.bean;

import android.content.Context;
import android.os.Vibrator;
import android.util.Log;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.zensatix.shouhuan.model.MyApplication;
import com.zensatix.shouhuan.util.ToastUtil;

import java.util.ArrayList;
import java.util.Iterator;

public class NotificationSender {

	private static final String tag = NotificationSender.class.getSimpleName();
	/**
	 * Taken from the application object. The constructor's context argument is not used.
	 */
	private Vibrator vibrator = null;

	public NotificationSender(Context context) {
		vibrator = MyApplication.instance.vibrator;
	}

	/**
	 * Skipped in the application's silent mode. Callers still add the log entry.
	 */
	private void vibrateAlert() {
		if (!MyApplication.instance.silentMode) {
			vibrator.vibrate(1000);
		}
	}

	/**
	 * Vibrates unless silent and always appends, with no check for duplicates.
	 */
	public void alertAndAdd(String valueStr, ArrayList<DeviceEvent> log,
			String date, int type) {
		vibrateAlert();
		addEntry(log, valueStr, type, date);
	}

	// Type 0 (entered a fence) is stored as done, every other type as not done.
	private void addEntry(ArrayList<DeviceEvent> log, String valueStr,
			int type, String date) {
		// With a null log, the entry goes into a new list that only this method sees.
		if (log == null) {
			log = new ArrayList<DeviceEvent>();
		}
		if (type == 0) {
			log.add(new DeviceEvent(this, valueStr, type, date).setDone(true));
		} else if (type == 1) {
			log.add(new DeviceEvent(this, valueStr, type, date).setDone(false));
		} else if (type == 3) {
			log.add(new DeviceEvent(this, valueStr, type, date).setDone(false));
		} else {
			log.add(new DeviceEvent(this, valueStr, type, date).setDone(false));
		}
	}

	/**
	 * True when the position lies within the zone's radius and the date is today or later. If the
	 * log has non-battery entries, the date must also be strictly later than the newest one's time.
	 * Example: a last entry at 500 with date 500 gives false, while date 501 passes that test.
	 */
	private boolean isWithinFenceAndTime(LatLng selfPosition,
			SafeZone safeZone, ArrayList<DeviceEvent> log, String timestampStr) {
		if (log.size() == 0) {
			if (selfPosition == null || safeZone == null) {
				return false;
			}
			double distance = DistanceUtil.getDistance(
					selfPosition,
					new LatLng(safeZone.getLatitude(), safeZone.getLongitude()));
			if (safeZone.getRadius() < distance) {
				return false;
			}
			// Seconds times 1000 gives milliseconds for the comparison with midnight. A
			// non-numeric date throws NumberFormatException.
			if (Long.parseLong(timestampStr) * 1000 < ToastUtil
					.getTodayStartMillis()) {
				return false;
			}
		} else {
			if (selfPosition == null || safeZone == null) {
				return false;
			}
			double distance = DistanceUtil.getDistance(
					selfPosition,
					new LatLng(safeZone.getLatitude(), safeZone.getLongitude()));
			if (safeZone.getRadius() < distance) {
				return false;
			}
			if (Long.parseLong(timestampStr) * 1000 < ToastUtil
					.getTodayStartMillis()) {
				return false;
			}

			// battery reminders are skipped
			for (int i = log.size() - 1; i >= 0; i--) {
				if (log.get(i).getType() != 2) {
					if (Long.parseLong(timestampStr) <= Long.parseLong(log
							.get(i).getTime())) {
						return false;
					}
					break;
				}
			}
		}
		return true;
	}

	/**
	 * The battery check runs before any zone test, even when the profile has no zones. Zones are
	 * tried in list order, and the first zone that adds an event ends the scan, so each call adds
	 * at most one fence event.
	 */
	public void checkFences(int battery, LatLng selfPosition,
			ArrayList<DeviceEvent> log, String date, Bracelet profile) {
		if (profile == null) {
			return;
		}

		checkPercentReminder(battery, log, date, 2);

		// The raw list is used as a list of SafeZone. Any other element type throws
		// ClassCastException in the loop.
		ArrayList<SafeZone> safeZones = profile.getSafeZones();
		if (safeZones == null || safeZones.size() <= 0) {
			return;
		}
		Iterator<SafeZone> iterator = safeZones.iterator();
		while (iterator.hasNext()) {
			SafeZone safeZone = iterator.next();
			if (isWithinFenceAndTime(selfPosition, safeZone, log, date)) {
				if (tryAddReminder(log, safeZone.getName(), 0,
						date)) {
					return;
				}
			} else {
				if (tryAddIfLastMatches(log, safeZone.getName(),
						1, date)) {
					return;
				}
			}
		}
	}

	/**
	 * Scans back from the newest entry, skipping battery events, and lets the first other event
	 * decide: not done means insert, done means skip. An empty log, or a log of only battery
	 * events, also inserts. Example: [entry A done, battery 15%] skips, while [exit A not done]
	 * inserts.
	 */
	private boolean tryAddReminder(ArrayList<DeviceEvent> log, String fenceName,
			int type, String date) {
		boolean shouldInsert = false, matchFound = false;
		if (log == null) {
			return false;
		} else {
			int listSize = log.size();
			if (listSize > 0) {
				for (int i = listSize - 1; i >= 0; i--) {
					// battery reminders are skipped
					if (log.get(i).getType() == 2) {
						continue;
					}
					if (!log.get(i).isDone()) {
						shouldInsert = true;
					}
					matchFound = true;
					break;
				}
				if (!matchFound) {
					shouldInsert = true;
				}
			} else {
				shouldInsert = true;
			}
		}
		if (shouldInsert) {
			vibrateAlert();
			addEntry(log, fenceName, type, date);
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Adds an exit event only when the newest non-battery event is done, its value equals compare
	 * and its time is before date. An empty log, or one with only battery events, adds nothing.
	 * Example: [entry Home done] inserts for compare Home but not for School.
	 */
	private boolean tryAddIfLastMatches(ArrayList<DeviceEvent> log,
			String compare, int type, String date) {
		boolean shouldInsert = false;
		if (log == null) {
			return shouldInsert;
		}
		int listSize = log.size();
		if (listSize > 0) {
			for (int i = listSize - 1; i >= 0; i--) {
				DeviceEvent last = log.get(i);
				// battery reminders are skipped
				if (last.getType() == 2) {
					continue;
				}
				if (last.isDone()
						&& Long.parseLong(date) > Long.parseLong(last.getTime())) {
					String fenceName = last.getValue();
					if (compare.equals(fenceName)) {
						shouldInsert = true;
					}
				}
				break;
			}
		}
		if (shouldInsert) {
			vibrateAlert();
			addEntry(log, compare, type, date);
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Adds a battery event when the date is today and the newest battery event shows a different
	 * percentage or there is none. Example: a last battery event of 15% with percent 15 adds
	 * nothing, while percent 14 adds one.
	 */
	public void checkPercentReminder(int percent, ArrayList<DeviceEvent> log,
			String date, int type) {
		// Values above 20 or below 0 are ignored. 20 itself triggers a reminder.
		if (percent > 20 || percent < 0) {
			return;
		}

		if (Long.parseLong(date) * 1000 < ToastUtil.getTodayStartMillis()) {
			Log.d(tag, "提醒的时间不是今天的");
			return;
		}
		if (log == null) {
			vibrateAlert();
			addEntry(log, percent + "%", type, date);
			return;
		}
		int listSize = log.size();
		if (listSize > 0) {
			boolean shouldInsert = false, noAction = false;
			for (int i = listSize - 1; i >= 0; i--) {
				DeviceEvent deviceEvent = log.get(i);
				if (deviceEvent.getType() != 2) {
					continue;
				}
				String info = deviceEvent.getValue();
				// Battery values are written as percent + "%", so dropping the last character
				// leaves the number. Any other form would throw when parsed.
				String percentStr = info.substring(0, info.length() - 1);
				int percentOfLast = Integer.parseInt(percentStr);
				if (percentOfLast != percent) {
					shouldInsert = true;
				} else {
					noAction = true;
				}
				break;
			}

			if (!noAction || shouldInsert) {
				vibrateAlert();
				addEntry(log, percent + "%", type, date);
			}
		} else {
			vibrateAlert();
			addEntry(log, percent + "%", type, date);
		}
	}
}
