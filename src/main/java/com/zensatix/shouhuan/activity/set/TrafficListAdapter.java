/*
 * List adapter that shows network usage per app from the activity's trafficData: icon, label, and
 * received, sent and total bytes formatted by Android's Formatter.formatFileSize. It reads
 * trafficData on every call, so the data must be loaded before the adapter is attached;
 * TrafficLoadThread does this before it sends message 0 to the handler.
 */
package com.zensatix.shouhuan.activity.set;

import android.text.format.Formatter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zensatix.shouhuan.R;
import com.zensatix.shouhuan.bean.AppTrafficInfo;

/**
 * 流量列表适配器
 */
class TrafficListAdapter extends BaseAdapter {

	final TrafficInfoActivity activity;

	TrafficListAdapter(TrafficInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public int getCount() {
		return activity.trafficData.size();
	}

	@Override
	public Object getItem(int position) {
		return activity.trafficData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TrafficViewHolder holder = new TrafficViewHolder();

		AppTrafficInfo item = (AppTrafficInfo) activity.trafficData.get(position);
		// New rows get their views looked up and stored in the tag; recycled rows take the holder
		// back from the tag.
		if (convertView == null) {
			convertView = View.inflate(activity.getApplicationContext(), R.layout.traffic_item, null);
			holder.icon = (ImageView) convertView.findViewById(R.id.iv_traffic_icon);
			holder.nameText = (TextView) convertView.findViewById(R.id.tv_traffic_name);
			holder.rxText = (TextView) convertView.findViewById(R.id.tv_traffic_rx);
			holder.txText = (TextView) convertView.findViewById(R.id.tv_traffic_tx);
			holder.totalText = (TextView) convertView.findViewById(R.id.tv_traffic_total);

			convertView.setTag(holder);
		} else {
			holder = (TrafficViewHolder) convertView.getTag();
		}

		holder.icon.setImageDrawable(item.getIcon());
		holder.nameText.setText(item.getLabel());

		long rx = item.getRxBytes();
		long tx = item.getTxBytes();
		// Negative byte counts are clamped to zero. For example, rx -1 and tx 2048 show rx as 0
		// and a total of 2048 bytes.
		if (rx < 0L) {
			rx = 0L;
		}
		if (tx < 0L) {
			tx = 0L;
		}

		holder.rxText.setText(Formatter.formatFileSize(activity.getApplicationContext(), rx));
		holder.txText.setText(Formatter.formatFileSize(activity.getApplicationContext(), tx));
		// The total uses the clamped values, so a negative count never lowers it.
		holder.totalText.setText(Formatter.formatFileSize(activity.getApplicationContext(), rx + tx));

		return convertView;
	}
}
