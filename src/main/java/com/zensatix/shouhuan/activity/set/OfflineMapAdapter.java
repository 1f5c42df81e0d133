/*
 * Shows the offline map entries, one MKOLUpdateElement per row, read straight from
 * OfflineMap.updateInfoList, so the rows change with that list whenever the adapter is notified.
 * Each row shows the ratio as a percentage, the city name and whether an update is available. Its
 * delete and download buttons get listeners bound to that row's element.
 */
package com.zensatix.shouhuan.activity.set;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.mapapi.map.offline.MKOLUpdateElement;
import com.zensatix.shouhuan.R;

public class OfflineMapAdapter extends BaseAdapter {
	
	final OfflineMap offlineMap;
	private LayoutInflater inflater;


	public OfflineMapAdapter(OfflineMap offlineMap) {
		super();
		this.offlineMap = offlineMap;
		inflater = LayoutInflater.from(offlineMap);
	}


	@Override
	public int getCount() {
		return offlineMap.updateInfoList.size();
	}


	@Override
	public Object getItem(int position) {
		return offlineMap.updateInfoList.get(position);
	}


	@Override
	public long getItemId(int position) {
		return position;
	}


	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MKOLUpdateElement element = (MKOLUpdateElement)getItem(position);
		LocalMapViewHolder viewHolder;

		if (convertView == null) {
			viewHolder = new LocalMapViewHolder();
			convertView = inflater.inflate(R.layout.offline_localmap_list, null);
			viewHolder.downloadButton = (Button)convertView.findViewById(R.id.display);
			viewHolder.deleteButton = (Button)convertView.findViewById(R.id.remove);
			viewHolder.nameText = (TextView)convertView.findViewById(R.id.title);
			viewHolder.updateText = (TextView)convertView.findViewById(R.id.update);
			viewHolder.ratioText = (TextView)convertView.findViewById(R.id.ratio);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (LocalMapViewHolder)convertView.getTag();
		}
		
		// A ratio of 45 is shown as 45%.
		viewHolder.ratioText.setText(element.ratio + "%");
		viewHolder.nameText.setText(element.cityName);
		// The update flag picks the label: true shows 可更新 (can update), false shows 最新 (latest).
		if (element.update) {
			viewHolder.updateText.setText("可更新");
		} else {
			viewHolder.updateText.setText("最新");
		}

		// New listeners are attached on every bind, so a recycled row's buttons act on the element
		// it now shows, not the one it first held.
		viewHolder.deleteButton.setOnClickListener(new OfflineRemoveClickListener(this, element));
		viewHolder.downloadButton.setOnClickListener(new OfflineMapDownloadListener(this, element));
		
		return convertView;
	}
}
