/*
 * Supplies the safe-zone list rows. Each row shows one SafeZone's name, radius in metres,
 * longitude and latitude, plus the activity's adminName. Row views are inflated once and recycled
 * through a SafeZoneViewHolder kept in the view's tag. A new list is installed with setItems and
 * shows after notifyDataSetChanged.
 */
package com.zensatix.shouhuan.activity.set;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zensatix.shouhuan.R;
import com.zensatix.shouhuan.bean.SafeZone;

import java.util.List;

public class SafeZoneAdapter extends BaseAdapter {
	final SafeZoneActivity activity;

	private LayoutInflater inflater;
	/**
	 * Non-null elements are cast to SafeZone in getView, so any other type throws
	 * ClassCastException.
	 */
	private List items;

	public SafeZoneAdapter(SafeZoneActivity activity, Context context,
			List items) {
		this.activity = activity;
		inflater = LayoutInflater.from(context);
		this.items = items;
	}

	public void setItems(List items) {
		this.items = items;
	}

	@Override
	public int getCount() {
		// A null list counts as empty; getItem and getView rely on indices staying below this
		// count.
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int index) {
		return items.get(index);
	}

	@Override
	public long getItemId(int index) {
		return index;
	}

	@Override
	public View getView(int index, View view, ViewGroup group) {
		SafeZoneViewHolder holder;
		if (view == null) {
			holder = new SafeZoneViewHolder();
			view = inflater.inflate(R.layout.safe_zone_list_items, null);
			holder.nameView = (TextView) view
					.findViewById(R.id.safe_zone_list_item_name);
			holder.radiusView = (TextView) view
					.findViewById(R.id.safe_zone_list_item_radio);
			holder.latView = (TextView) view
					.findViewById(R.id.safe_zone_list_item_lat);
			holder.adminView = (TextView) view
					.findViewById(R.id.safe_zone_list_item_admin);
			holder.lonView = (TextView) view
					.findViewById(R.id.safe_zone_list_item_lon);
			view.setTag(holder);
		} else {
			holder = (SafeZoneViewHolder) view.getTag();
		}
		// A null entry is skipped, leaving whatever text the recycled views already hold.
		if (!(items.get(index) == null)) {
			// A radius of 500 is shown as "500米"; the "" concatenation also turns coordinates into
			// text.
			holder.radiusView.setText("" + ((SafeZone) items.get(index)).getRadius()
					+ "米");
			holder.nameView.setText(((SafeZone) items.get(index)).getName());
			holder.lonView.setText(""
					+ ((SafeZone) items.get(index)).getLongitude());
			holder.latView.setText(""
					+ ((SafeZone) items.get(index)).getLatitude());
			// adminName is read at bind time, so every row shows the same admin name, or an empty
			// field while it is null.
			if (activity.adminName != null) {
				holder.adminView.setText(activity.adminName);
			} else {
				holder.adminView.setText("");
			}
		}
		return view;
	}
}
