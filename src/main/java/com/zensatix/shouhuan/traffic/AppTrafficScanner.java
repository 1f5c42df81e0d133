/*
 * Lists installed apps that request the INTERNET permission. Each entry holds the package name,
 * icon, label, and the received and sent byte counts the system keeps for the app's uid.
 */
package com.zensatix.shouhuan.traffic;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.TrafficStats;

import com.zensatix.shouhuan.bean.AppTrafficInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用流量数据查询工具类
 */
public class AppTrafficScanner {

	private PackageManager packageManager;

	public AppTrafficScanner(Context context) {
		packageManager = context.getPackageManager();
	}

	/**
	 * 返回需要使用网络的应用列表
	 */
	public List listInternetApps() {
		// GET_PERMISSIONS is what fills requestedPermissions for each package.
		List<PackageInfo> packages = packageManager.getInstalledPackages(PackageManager.GET_PERMISSIONS);
		List appTrafficInfos = new ArrayList();
		for (PackageInfo packageInfo : packages) {
			String[] permissions = packageInfo.requestedPermissions;
			if (permissions != null && permissions.length > 0) {
				for (String permission : permissions) {
					if (Manifest.permission.INTERNET.equals(permission)) {
						AppTrafficInfo appTrafficInfo = new AppTrafficInfo();
						appTrafficInfo.setPackageName(packageInfo.packageName);
						appTrafficInfo.setIcon(packageInfo.applicationInfo.loadIcon(packageManager));
						appTrafficInfo.setLabel(packageInfo.applicationInfo.loadLabel(packageManager).toString());
						// Counts are kept per uid, so apps sharing a uid report the same totals.
						int uid = packageInfo.applicationInfo.uid;
						appTrafficInfo.setRxBytes(TrafficStats.getUidRxBytes(uid));
						appTrafficInfo.setTxBytes(TrafficStats.getUidTxBytes(uid));
						appTrafficInfos.add(appTrafficInfo);
						// Stopping at the first match means an app that lists INTERNET twice is
						// added only once.
						break;
					}
				}
			}
		}
		return appTrafficInfos;
	}
}
