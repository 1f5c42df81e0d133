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
		ChildItemViewHolder viewHolder;

		if (convertView == null) {
			viewHolder = new ChildItemViewHolder();
			convertView = inflater.inflate(R.layout.offline_localmap_list, null);
			viewHolder.actionButton = (Button)convertView.findViewById(R.id.display);
			viewHolder.deleteButton = (Button)convertView.findViewById(R.id.remove);
			viewHolder.nameText = (TextView)convertView.findViewById(R.id.title);
			viewHolder.timeText = (TextView)convertView.findViewById(R.id.update);
			viewHolder.statusText = (TextView)convertView.findViewById(R.id.ratio);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ChildItemViewHolder)convertView.getTag();
		}
		
		viewHolder.statusText.setText(element.ratio + "%");
		viewHolder.nameText.setText(element.cityName);
		if (element.update) {
			viewHolder.timeText.setText("可更新");
		} else {
			viewHolder.timeText.setText("最新");
		}

		viewHolder.deleteButton.setOnClickListener(new OfflineRemoveClickListener(this, element));
		viewHolder.actionButton.setOnClickListener(new OfflineMapDownloadListener(this, element));
		
		return convertView;
	}
}
