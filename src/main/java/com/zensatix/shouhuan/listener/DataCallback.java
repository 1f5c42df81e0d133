/*
 * Callback for changes to individual settings: line color, width and visibility, running state,
 * LBS display, time range and play interval, each delivered as its new value.
 */
package com.zensatix.shouhuan.listener;

public interface DataCallback {

	void onLineColorChanged(int lineColor);

	void onStateChanged(boolean running);
	
	void onShowLbsChanged(boolean showLbs);

	void onTimeRangeChanged(int startHour,int startMinute,int endHour,int endMinute);

	public void onPlayIntervalChanged(int playInterval);

	public void onLineWidthChanged(int lineWidth);

	public void onShowLineChanged(boolean showLine);

}
