/*
 * Deletes one offline city map through the OfflineMap activity's offlineMap field, using the
 * element's cityID, then calls refreshLocalMaps on the activity.
 */
package com.zensatix.shouhuan.activity.set;

import android.view.View;

import com.baidu.mapapi.map.offline.MKOLUpdateElement;

class OfflineRemoveClickListener implements View.OnClickListener {
	
	private final MKOLUpdateElement element;
	final OfflineMapAdapter adapter;
	
	
	OfflineRemoveClickListener(OfflineMapAdapter adapter, MKOLUpdateElement element) {
		this.adapter = adapter;
		this.element = element;
	}
	

	@Override
	public void onClick(View v) {
		adapter.offlineMap.offlineMap.remove(element.cityID);
		adapter.offlineMap.refreshLocalMaps();
	}
}
