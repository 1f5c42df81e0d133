/*
 * Lists a bracelet's guardians in GuardianNumActivity with one row per GuardianInfo, and reuses
 * rows through a GuardianViewHolder kept as the view tag. An admin flag of 1 marks the row with
 * the administrator label and a checked box, while 0 clears both. The phone column shows the
 * guardian id, and the name column falls back to that id when no nickname is set.
 */
package com.zensatix.shouhuan.activity.set;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.zensatix.shouhuan.R;
import com.zensatix.shouhuan.bean.GuardianInfo;

import java.util.List;

public class GuardianNumAdapter extends BaseAdapter {
	
	final GuardianNumActivity activity;
	private List list;
	private LayoutInflater inflater;


	public GuardianNumAdapter(GuardianNumActivity activity, Context context, List list) {
		super();
		this.activity = activity;
		inflater = LayoutInflater.from(context);
		this.list = list;
	}


	/**
	 * Swapping the list does not redraw anything; the caller must follow with
	 * notifyDataSetChanged, as GuardianNumLoader does.
	 */
	public void setList(List list) {
		this.list = list;
	}


	@Override
	public int getCount() {
		// A null list shows as empty instead of failing.
		return list == null ? 0 : list.size();
	}


	@Override
	public Object getItem(int position) {
		return list.get(position);
	}


	@Override
	public long getItemId(int position) {
		return position;
	}


	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GuardianViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new GuardianViewHolder();
			convertView = inflater.inflate(R.layout.guar_num_list_view, null);
			viewHolder.checkBox = (CheckBox)convertView.findViewById(R.id.guar_num_img);
			viewHolder.labelText = (TextView)convertView.findViewById(R.id.guar_num_id);
			viewHolder.phoneText = (TextView)convertView.findViewById(R.id.guar_num_pho);
			viewHolder.nameText = (TextView)convertView.findViewById(R.id.guar_num_name);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (GuardianViewHolder)convertView.getTag();
		}
		
		// 设置name或phone
		GuardianInfo guardianInfo = (GuardianInfo)list.get(position);
		// Admin values other than 0 or 1 set neither the label nor the box, so a recycled row
		// keeps whatever the previous guardian showed.
		if (guardianInfo.getAdmin() == 1) {
			viewHolder.labelText.setText("管理员");
			viewHolder.checkBox.setChecked(true);

		} else if (guardianInfo.getAdmin() == 0) {
			viewHolder.checkBox.setChecked(false);
			viewHolder.labelText.setText("");
		}

		viewHolder.phoneText.setText(guardianInfo.getId());
		String display = guardianInfo.getNickname();
		if (display != null && !display.equals("")) {
			viewHolder.nameText.setText(guardianInfo.getNickname());
		} else {
			viewHolder.nameText.setText(guardianInfo.getId());
		}
		
		return convertView;
	}
}
