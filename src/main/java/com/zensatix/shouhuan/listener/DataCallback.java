package com.zensatix.shouhuan.listener;

public interface DataCallback {

	void onLevelChanged(int current);

	void onStateChanged(boolean running);
	
	void onFlagChanged(boolean connected);

	void onTrackUpdate(int stepCount,int recostep,int distance,int calories);

	public void onIndexChanged(int indexNum);

	public void onRangeChanged(int isMetric);

	public void onRangeFlagChanged(boolean updated);

}
