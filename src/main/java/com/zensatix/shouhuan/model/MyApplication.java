/*
 * Application object holding the session state shared by all screens and the background service:
 * the logged-in account, its bands, the current band, the per-band sync times, the database and the
 * network flag. instance and session both point at this object once onCreate has run.
 */
package com.zensatix.shouhuan.model;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Vibrator;

import com.baidu.mapapi.model.LatLng;
import com.zensatix.shouhuan.bean.Bracelet;
import com.zensatix.shouhuan.entity.UserInfo;
import com.zensatix.shouhuan.net.HttpUtil;
import com.zensatix.shouhuan.storage.DatabaseManager;

import java.util.ArrayList;
import java.util.HashMap;

public class MyApplication extends Application {

	public static MyApplication instance;

	public static MyApplication session;

	public static Config config;

	/**
	 * Sent as lang= in every request: 1 for Chinese, else 0.
	 */
	public static int language;

	public UserInfo user;

	public ArrayList<Bracelet> bracelets = new ArrayList<Bracelet>();

	public Bracelet currentBracelet;

	/**
	 * One entry per band, at the same index as bracelets; key "t" holds the last sync time (Long).
	 */
	public ArrayList<HashMap> timeList = new ArrayList<HashMap>();

	public DatabaseManager db;

	public boolean networkConnected;

	public LatLng myLocation;

	public Vibrator vibrator;

	public boolean silentMode;

	public boolean needStartService = true;

	public boolean loggedIn;

	public boolean firstLoad;

	public static class Config {
		public boolean loadingEnabled;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		session = this;
		config = new Config();
		language = HttpUtil.getLanguageCode();
		db = DatabaseManager.getInstance(this);
		db.open();
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		networkConnected = info != null && info.isConnected();
		vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
	}

	/**
	 * The selected band, or the first one when none has been selected yet.
	 */
	public Bracelet getCurrentBracelet() {
		if (currentBracelet == null && !bracelets.isEmpty()) {
			return bracelets.get(0);
		}
		return currentBracelet;
	}
}
