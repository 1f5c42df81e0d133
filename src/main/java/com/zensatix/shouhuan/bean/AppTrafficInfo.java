/*
 * Per-application record holding a label, package name, icon, and install and update times. Times
 * are plain longs stored as given, and fields stay null or 0 until set.
 */
package com.zensatix.shouhuan.bean;

import android.graphics.drawable.Drawable;

public class AppTrafficInfo {
	/**
	 * 程序名
	 */
	private String label;
	/**
	 * 包名
	 */
	private String packageName;
	/**
	 * 应用程序图标
	 */
	private Drawable icon;
	/**
	 * 安装时间
	 */
	private long installTime;
	/**
	 * 最后一次更新时间
	 */
	private long updateTime;
	/**
	 * 接收和发送的字节数
	 */
	private long rxBytes;
	private long txBytes;
	public  String getLabel() {
		return label;
	}
	public  void setInstallTime(long installTime) {
		this.installTime = installTime;
	}
	public  void setIcon(Drawable icon) {
		this.icon = icon;
	}
	public  void setPackageName(String packageName) {
		this.packageName = packageName;
	}
	
	public  long getInstallTime() {
		return installTime;
	}
	public  void setUpdateTime(long updateTime) {
		this.updateTime = updateTime;
	}
	public  void setLabel(String label) {
		this.label = label;
	}
	public  long getUpdateTime() {
		return updateTime;
	}
	public  Drawable getIcon() {
		return icon;
	}
	public  long getRxBytes() {
		return rxBytes;
	}
	public  void setRxBytes(long rxBytes) {
		this.rxBytes = rxBytes;
	}
	public  long getTxBytes() {
		return txBytes;
	}
	public  void setTxBytes(long txBytes) {
		this.txBytes = txBytes;
	}
}
