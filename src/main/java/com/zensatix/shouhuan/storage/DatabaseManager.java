/*
 * Single access point to the band's SQLite store, which holds step records and location samples
 * keyed by device id. getInstance returns one shared manager. open must run before any query or
 * write, because it sets the static database handle. Every data method is synchronized on the
 * manager. Column t is compared in seconds, while day boundaries come from Calendar in local time.
 * Query methods move the returned cursor to its first row and leave it with the caller.
 */
package com.zensatix.shouhuan.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.Calendar;

public class DatabaseManager {
	private final Context context;

	private DatabaseHelper helper;

	/**
	 * Static, so one opened handle is shared by all callers. It stays null until open succeeds,
	 * and every data method dereferences it.
	 */
	private static SQLiteDatabase database;

	private static DatabaseManager instance;

	public final static String tag = DatabaseManager.class.getSimpleName();

	private DatabaseManager(Context ctx) {
		this.context = ctx;
	}

	/**
	 * The first caller's context is kept. Contexts passed on later calls are ignored.
	 */
	public static DatabaseManager getInstance(Context ctx) {
		if (instance == null) {
			instance = new DatabaseManager(ctx);
		}
		return instance;
	}

	/**
	 * Local midnight at the start of today, in milliseconds. This unit differs from the seconds
	 * stored in t.
	 */
	public static long getTodayStartMillis() {
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		return calendar.getTimeInMillis();
	}

	/**
	 * Deletes the records of the local day that contains timestamp, given in milliseconds, and
	 * returns how many rows were removed. Both bounds are exclusive, so a row stamped exactly at
	 * midnight is kept. Example: a day starting at 1000000 s removes rows where 1000000 < t <
	 * 1086400.
	 */
	public synchronized int deleteRecordsOfDay(String eid, long timestamp) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(timestamp);
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		return database.delete("records", "eid = ? and t> ? and t < ?",
				new String[] { eid, calendar.getTimeInMillis() / 1000l + "",
						(calendar.getTimeInMillis() / 1000l + 86400l) + "" });
	}

	/**
	 * Returns distinct (step, t) pairs for one device. On an empty result moveToFirst returns
	 * false and the cursor is still returned.
	 */
	public synchronized Cursor queryRecords(String eid) {
		Cursor cursor = database.query(true, "records", new String[] {
				"step",
				"t" }, "eid = ? ", new String[] { eid }, null, null, null, null);
		if (cursor != null) {
			cursor.moveToFirst();
		}
		return cursor;
	}

	/**
	 * Values are stored as the given strings. Returns the new row id, or -1 if the insert fails.
	 */
	public synchronized long insertRecord(String eid, String timestamp,
			String stepCount) {
		ContentValues values = new ContentValues();
		values.put("eid", eid);
		values.put("t", timestamp);
		values.put("step", stepCount);
		return database.insert("records", null, values);
	}

	/**
	 * params must hold eight values in this order: t, lon, lat, lonfix, latfix, ele, step, ltype.
	 * Fewer values throw ArrayIndexOutOfBoundsException, and extra values are ignored.
	 */
	public synchronized long insertBaraData(String eid, String... params) {
		ContentValues values = new ContentValues();
		values.put("eid", eid);
		values.put("t", params[0]);
		values.put("lon", params[1]);
		values.put("lat", params[2]);
		values.put("lonfix", params[3]);
		values.put("latfix", params[4]);
		values.put("ele", params[5]);
		values.put("step", params[6]);
		values.put("ltype", params[7]);
		// created gets today's midnight in milliseconds rather than the sample time, so every row
		// written on the same day shares it.
		values.put("created",
				getTodayStartMillis());
		return database.insert("baradatas", null, values);
	}

	/**
	 * Distinct location fields for one device where fromTimestamp < t < toTimestamp. Both bounds
	 * are exclusive and are bound as strings.
	 */
	public synchronized Cursor queryBaraLocations(String eid,
			String fromTimestamp, String toTimestamp) {
		Cursor cursor = database.query(true, "baradatas", new String[] {
				"lonfix",
				"latfix",
				"t",
				"ltype",
				"ele" }, "eid = ? and t > ? and t< ?",
				new String[] { eid, fromTimestamp, toTimestamp }, null, null,
				null, null);

		if (cursor != null) {
			cursor.moveToFirst();
		}
		return cursor;
	}

	/**
	 * Returns only the step column over the same exclusive range. DISTINCT collapses equal values,
	 * so a repeated step count appears once.
	 */
	public synchronized Cursor queryBaraSteps(String eid,
			String fromTimestamp, String toTimestamp) {
		Cursor cursor = database.query(true, "baradatas", new String[] {
				"step" }, "eid = ? and t > ? and t< ?",
				new String[] { eid, fromTimestamp, toTimestamp }, null, null,
				null, null);

		if (cursor != null) {
			cursor.moveToFirst();
		}
		return cursor;
	}

	/**
	 * Same columns, filter and DISTINCT rule as queryBaraLocations.
	 */
	public synchronized Cursor queryBaraDatas(String eid, String fromTimestamp,
			String toTimestamp) {
		Cursor cursor = database.query(true, "baradatas", new String[] {
				"lonfix",
				"latfix",
				"t",
				"ltype",
				"ele" }, "eid = ? and t > ? and t< ?",
				new String[] { eid, fromTimestamp, toTimestamp }, null, null,
				null, null);

		if (cursor != null) {
			cursor.moveToFirst();
		}
		return cursor;
	}

	/**
	 * Returns the number of rows removed. Both bounds are exclusive, as in the queries.
	 */
	public synchronized int deleteBaraDatas(String eid, String fromTimestamp,
			String toTimestamp) {
		return database.delete("baradatas", "eid = ? and t > ? and t< ?",
				new String[] { eid, fromTimestamp, toTimestamp });
	}

	/**
	 * Creates the helper once and reuses it. getWritableDatabase creates or upgrades the schema on
	 * first use. A failure is only printed and leaves database unchanged, which means null if no
	 * open has succeeded yet.
	 */
	public void open() {
		try {
			if (helper == null) {
				helper = new DatabaseHelper(context);
			}
			database = helper.getWritableDatabase();
			// Write-ahead logging lets readers proceed while a writer is active on the same file.
			database.enableWriteAheadLogging();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
