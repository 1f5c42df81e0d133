package com.zensatix.shouhuan.history;

import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.zensatix.shouhuan.R;
import com.zensatix.shouhuan.bean.Bracelet;
import com.zensatix.shouhuan.bean.DeviceEvent;
import com.zensatix.shouhuan.model.MyApplication;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

class BackupInfoListAdapter implements ExpandableListAdapter {
	final InfoCenterFragment fragment;
	LayoutInflater inflater;
	private final ArrayList<Bracelet> groups;

	BackupInfoListAdapter(InfoCenterFragment fragment, ArrayList<Bracelet> groups) {
		this.fragment = fragment;
		this.groups = groups;
		inflater = LayoutInflater.from(MyApplication.instance);
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return groups.get(groupPosition).getEvents().get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition,int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

		if (convertView == null) {
			InfoItemViewHolder viewHolder = new InfoItemViewHolder();
			convertView = LayoutInflater.from(MyApplication.instance).inflate(R.layout.info_center_listview_items, null);
			viewHolder.nameView = (TextView) convertView.findViewById(R.id.info_center_items_name);
			viewHolder.typeView = (TextView) convertView.findViewById(R.id.info_center_items_type);
			viewHolder.timeView = (TextView)convertView.findViewById(R.id.info_center_items_time);
			viewHolder.iconView = (ImageView)convertView.findViewById(R.id.Info_center_items_iv_type);
			convertView.setTag(viewHolder);
		}
		InfoItemViewHolder holder = (InfoItemViewHolder) convertView.getTag();
		ArrayList<DeviceEvent> events = groups.get(groupPosition).getEvents();
		if (events != null && events.size() > childPosition) {
			int type = events.get(childPosition).getType();
			if (type == 0) {
				holder.typeView.setText("安全到达");
				holder.iconView.setImageResource(fragment.iconResIds[0]);
			} else if (1 == type) {
				holder.typeView.setText("离开安全区");
				holder.iconView.setImageResource(fragment.iconResIds[1]);
			} else if (2 == type) {
				holder.typeView.setText("低电提示");
				holder.iconView.setImageResource(fragment.iconResIds[2]);
			} else if (3 == type) {
				holder.typeView.setText("绑定验证");
				holder.iconView.setImageResource(fragment.iconResIds[3]);
			} else if (4 == type) {
				holder.typeView.setText("SOS求助");
				holder.iconView.setImageResource(fragment.iconResIds[4]);
			}
			holder.nameView.setText(events.get(childPosition).getValue());
			if (2 == type) {
				String message = events.get(childPosition).getValue();
				String[] temp = message.split("%");
				if (Integer.parseInt(temp[0].trim()) == 0) {
					holder.nameView.setText("电量已用完，请及时充电");
				} else {
					holder.nameView.setText("剩余电量" + message +"，请及时充电");
				}
			}
			long timeLong = Long.parseLong(events.get(childPosition).getTime()) * 1000L;
			holder.timeView.setText(new SimpleDateFormat("HH:mm").format(new Date(timeLong)));
		}
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return groups.get(groupPosition).getEvents().size();
	}

	@Override
	public long getCombinedChildId(long groupId,long childId) {
		return ExpandableListView.getPackedPositionForChild((int) groupId, (int) childId);
	}

	@Override
	public long getCombinedGroupId(long groupId) {
		return ExpandableListView.getPackedPositionForGroup((int) groupId);
	}

	@Override
	public Object getGroup(int groupPosition) {

		return groups.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return groups.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition,boolean isExpanded, View convertView, ViewGroup parent) {
		GroupViewHolder holder;
		if (convertView == null) {
			holder = new GroupViewHolder();
			convertView = inflater.inflate(R.layout.wear_items, null);
			holder.titleView = (TextView) convertView.findViewById(R.id.wear_item_tv);
			holder.iconView = (ImageView) convertView.findViewById(R.id.wear_item_iv);
			convertView.setTag(holder);
		}else {
			holder = (GroupViewHolder) convertView.getTag();
		}
		if (isExpanded){
			holder.iconView.setImageDrawable(fragment.getResources().getDrawable(R.drawable.you));
		}else{
			holder.iconView.setImageDrawable(fragment.getResources().getDrawable(R.drawable.xia));
		}

		String title = groups.get(groupPosition).getWearer().getName();
		if (title == null || title.equals("")) {
			title = groups.get(groupPosition).getEid();
		}
		holder.titleView.setText(title);
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	@Override
	public boolean isEmpty() {
		return false;
	}

	@Override
	public void onGroupCollapsed(int groupPosition) {
		fragment.expandableListView.expandGroup(groupPosition);
	}

	@Override
	public void onGroupExpanded(int groupPosition) {

	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
	}
}
