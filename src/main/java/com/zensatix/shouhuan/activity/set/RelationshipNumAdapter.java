/*
 * Supplies the relatives list rows, each showing one Contact's phone and name. Row views are
 * inflated once and recycled through a holder kept in the view's tag. A new list is installed with
 * setItems and shows only after notifyDataSetChanged, which RelationshipNumLoader calls.
 */
package com.zensatix.shouhuan.activity.set;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zensatix.shouhuan.R;
import com.zensatix.shouhuan.bean.Contact;

import java.util.List;

public class RelationshipNumAdapter extends BaseAdapter {
	final RelationshipNumActivity activity;

	private LayoutInflater inflater;
	/**
	 * Elements are cast to Contact in getView, so any other type throws ClassCastException.
	 */
	private List items;

	public RelationshipNumAdapter(RelationshipNumActivity activity,
			Context context, List items) {
		this.activity = activity;
		inflater = LayoutInflater.from(context);
		this.items = items;
	}

	public void setItems(List items) {
		this.items = items;
	}

	@Override
	public int getCount() {
		// A null list counts as empty; getItem and getView rely on the list view asking only for
		// indices below this count.
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int index) {
		return items.get(index);
	}

	@Override
	public long getItemId(int index) {
		// The id is just the position, so ids shift after a removal.
		return index;
	}

	@Override
	public View getView(int index, View convertView, ViewGroup parent) {
		RelationshipNumViewHolder holder;
		if (convertView == null) {
			holder = new RelationshipNumViewHolder(activity);
			convertView = inflater.inflate(R.layout.relationship_num_list_view,
					null);
			holder.phoneView = (TextView) convertView
					.findViewById(R.id.rela_num_pho);
			holder.nameView = (TextView) convertView
					.findViewById(R.id.rela_num_name);
			convertView.setTag(holder);
		} else {
			holder = (RelationshipNumViewHolder) convertView.getTag();
		}
		// Concatenating with "" turns a null phone or name into the text "null" instead of
		// throwing.
		holder.phoneView.setText(""
				+ ((Contact) items.get(index)).getPhone());
		holder.nameView.setText(""
				+ ((Contact) items.get(index)).getName());
		return convertView;
	}
}
