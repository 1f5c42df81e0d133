/*
 * Click handler tied to one offline map element; a click starts the download of that element's
 * city through the adapter's offlineMap instance.
 */
package com.zensatix.shouhuan.activity.set;

import android.view.View;

import com.baidu.mapapi.map.offline.MKOLUpdateElement;

class OfflineMapDownloadListener implements View.OnClickListener {

	final OfflineMapAdapter adapter;

	private final MKOLUpdateElement element;
	
	OfflineMapDownloadListener(OfflineMapAdapter adapter, MKOLUpdateElement element) {
		this.adapter = adapter;
		this.element = element;
	}

	/**
	 * 离线城市下载
	 */
	@Override
	public void onClick(View v) {
		adapter.offlineMap.start(element.cityID);
	}
}
